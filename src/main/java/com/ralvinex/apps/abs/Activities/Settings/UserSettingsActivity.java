/*
 * Hosts a preference screen in the activity's content area. The XML loaded depends on whether any
 * RecentBook row exists. When AbsSingleton holds a language map, the fragment replaces everything
 * in the "language" category with a single list preference built from that map. That preference
 * stores the chosen language code under "selected_language".
 */
package com.ralvinex.apps.abs.Activities.Settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.ralvinex.apps.abs.Database.RecentBook;
import com.ralvinex.apps.abs.R;
import com.ralvinex.apps.abs.Utility.AbsSingleton;
import com.activeandroid.query.Select;

import java.util.HashMap;

public class UserSettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces android.R.id.content, so no layout file is needed for the screen.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, new MyPreferenceFragment())
                .commit();

    }

    public static class MyPreferenceFragment extends PreferenceFragmentCompat
    {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
        {
            // Runs a full ActiveAndroid select and uses only its size. Any saved recent book
            // selects root_preferences_lang.
            addPreferencesFromResource(new Select().from(RecentBook.class).execute().size() > 0 ? R.xml.root_preferences_lang : R.xml.root_preferences);

            HashMap<String,String> languages = AbsSingleton.getInstance().getLanguages();

            // With no language map, the screen keeps the categories exactly as inflated from XML.
            if(languages == null)
                return;

            ListPreference lp = new ListPreference(getActivity());
            // Whichever XML was loaded must define a category with key "language", because
            // removeAll is called on the result without a null check.
            final PreferenceCategory languageCategory = findPreference("language");
            languageCategory.removeAll();

            CharSequence[] entries = new CharSequence[languages.size()];
            CharSequence[] entryValues = new CharSequence[languages.size()];

            int i=0;
            // The map's values become the labels shown and its keys the stored values, kept in
            // matching index order. HashMap iteration order is unspecified, so the displayed order
            // can vary.
            for(HashMap.Entry<String,String> entry: languages.entrySet()){
                String key = entry.getKey();
                String value = entry.getValue();
                entries[i] = value;
                entryValues[i] = key;
                i++;
            }

            lp.setKey("selected_language");
            // "en" is what the preference reports until the user picks an entry.
            lp.setDefaultValue("en");
            lp.setEntries(entries);
            lp.setEntryValues(entryValues);
            lp.setTitle(getActivity().getString(R.string.language_settings));
            lp.setSummary(getActivity().getString(R.string.change_lang_summary));

            languageCategory.addPreference(lp);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
