/*
 * Offers two separate word checks. The static check loads the asset dict_words.txt once into a
 * shared lower-case set, after which isValidWord does a case-insensitive lookup. The instance
 * check wraps the platform spell checker: startSpellCheck opens a session that reports to the
 * given listener, checkSpelling sends text to that session, and stopSpellCheck closes it.
 */
package com.ralvinex.apps.abs.Activities.GameZone.WordGuess;

import android.content.Context;
import android.text.TextUtils;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.TextInfo;
import android.view.textservice.TextServicesManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class SpellCheckerHelper {
    /**
     * Shared by all callers; it stays null until loadDictionary runs.
     */
    private static Set<String> dictionary;


    /**
     * Lower-cases the word to match the stored entries. loadDictionary must have run first, since
     * the set is null before then.
     */
    public static boolean isValidWord(String word) {
        return dictionary.contains(word.toLowerCase());
    }
    public static void loadDictionary(Context context) {
        // Loads only on the first call. After an IOException the partly filled set is kept and
        // later calls do not retry.
        if (dictionary == null) {
            dictionary = new HashSet<>();
            try {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(context.getAssets().open("dict_words.txt")));
                String line;
                while ((line = reader.readLine()) != null) {
                    dictionary.add(line.trim().toLowerCase());
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private SpellCheckerSession spellCheckerSession;
    private TextServicesManager textServicesManager;
    private Context context;

    public SpellCheckerHelper(Context context) {
        this.context = context;
        textServicesManager = (TextServicesManager) context.getSystemService(Context.TEXT_SERVICES_MANAGER_SERVICE);
    }

    public void checkSpelling(String text) {
        // Does nothing before startSpellCheck has made a session, or for null or empty text.
        // Results arrive through the listener given to startSpellCheck.
        if (spellCheckerSession != null && !TextUtils.isEmpty(text)) {
            TextInfo[] textInfos = new TextInfo[]{
                    new TextInfo(text)
            };
            spellCheckerSession.getSentenceSuggestions(textInfos,
                    0);
        }
    }

    public void startSpellCheck(SpellCheckerSession.SpellCheckerSessionListener listener) {
        if (textServicesManager != null) {
            spellCheckerSession = textServicesManager.newSpellCheckerSession(
                    null,
                    Locale.getDefault(),
                    listener,
                    true);
        }
    }

    public void stopSpellCheck() {
        if (spellCheckerSession != null) {
            spellCheckerSession.close();
        }
    }

}
