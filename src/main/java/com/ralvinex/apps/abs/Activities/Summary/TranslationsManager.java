/*
 * Turns a map from language keys to BookTranslate entries into a sorted, selectable translation
 * list shown through TranslationsListAdapter. loadTranslations selects the language stored under
 * "selected_language", or English when that language is absent. It then sorts the list and records
 * the selected entry's position after sorting. selectTranslation moves the selection afterwards
 * and must run after loadTranslations, since it uses the adapter.
 */
package com.ralvinex.apps.abs.Activities.Summary;

import android.content.Context;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvinex.apps.abs.Models.BookTranslate;
import com.ralvinex.apps.abs.Models.SummaryTranslations;
import com.ralvinex.apps.abs.Utility.AbsSingleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class TranslationsManager {
    /**
     * Raw map, read as language key to BookTranslate by loadTranslations.
     */
    public HashMap languageMap;
    public RecyclerView recyclerView;
    public ArrayList translations;
    public TranslationsListAdapter adapter;
    public TranslationsListAdapter.TranslationClick listener;
    public Context context;
    /**
     * Index into the sorted list, not an adapter position; the matching adapter row is one higher
     * because of the header.
     */
    public int selectedIndex = 0;

    public TranslationsManager(Context context, RecyclerView recyclerView, HashMap languageMap, TranslationsListAdapter.TranslationClick translationClick) {
        this.recyclerView = recyclerView;
        this.translations = new ArrayList();
        this.listener = translationClick;
        this.languageMap = languageMap;
        this.context = context;
    }

    public void loadTranslations() {
        // A stored "na" counts as no choice and is mapped to "en".
        String selectedLanguage = PreferenceManager.getDefaultSharedPreferences(context).getString("selected_language", "na");
        if (Objects.equals(selectedLanguage, "na")) {
            selectedLanguage = "en";
        }

        boolean isLanguageExist = false;
        int englishIndex = -1;
        int selectedLanguageIndex = -1;
        // Counts entries in the map's iteration order, so the indexes found in this loop refer to
        // the list before sorting.
        int translationPosition = -1;

        for (Map.Entry<String, BookTranslate> entry : (Set<Map.Entry<String , BookTranslate>>)languageMap.entrySet()) {
            String language_key = entry.getKey();
            String translatedName = AbsSingleton.getInstance().getLanguageName(language_key);
            BookTranslate bookTranslate = entry.getValue();
            SummaryTranslations translation = new SummaryTranslations(translatedName, bookTranslate.getName(), bookTranslate.getUrl(), language_key);
            translationPosition ++;
            if(language_key.equals(selectedLanguage)) {
                translation.setSelected(true);
                selectedLanguageIndex = translationPosition;
                isLanguageExist = true;
            }

            if(language_key.equals("en"))
                englishIndex = translationPosition;

            translations.add(translation);
        }

        // fall back to English when the preferred language is not available
        if(!isLanguageExist) {
            ((SummaryTranslations)translations.get(englishIndex)).setSelected(true);
        } else {
            // englishIndex is reused here to hold the index of the selected entry, whether that is
            // English or the preferred language.
            englishIndex = selectedLanguageIndex;
        }

        // The key is read before sorting because sorting changes positions; the loop then finds
        // the same key's new index. For example, key "fr" at index 0 before the sort and index 2
        // after gives selectedIndex 2.
        String selectedLanguageKey = ((SummaryTranslations)translations.get(englishIndex)).getLanguage_key();
        Collections.sort(translations, SummaryTranslations.SortTranslations);
        for(int i = 0; i < translations.size(); i++) {
            if (((SummaryTranslations)translations.get(i)).getLanguage_key().equals(selectedLanguageKey)) {
                selectedIndex = i;
            }
        }

        adapter = new TranslationsListAdapter(context, translations, listener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Unmarks the old row and marks the new one, notifying each at its list index plus one for the
     * header. value is a list index, such as the pos passed to TranslationClick.languageSelected.
     */
    public void selectTranslation(int value) {
        ((SummaryTranslations)translations.get(selectedIndex)).setSelected(false);
        adapter.notifyItemChanged(selectedIndex + 1);

        ((SummaryTranslations)translations.get(value)).setSelected(true);
        adapter.notifyItemChanged(value + 1);

        selectedIndex = value;
        adapter.notifyDataSetChanged();
    }
}
