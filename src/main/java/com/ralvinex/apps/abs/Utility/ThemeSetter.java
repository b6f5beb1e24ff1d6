/*
 * Reads the theme choice from the default preferences written by the settings screen and applies
 * the matching style to an activity.
 */
package com.ralvinex.apps.abs.Utility;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ralvinex.apps.abs.R;

public class ThemeSetter {

    /**
     * Applies the theme chosen in settings: "deus" is the light theme, "darcula" (the default)
     * and any unknown value the dark one. Must run before setContentView to affect the views.
     */
    public static void setTheme(Activity activity) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        String selectedTheme = sharedPreferences.getString("selected_theme", "darcula");
        // Only the exact value "deus" picks the light theme; e.g. "Deus" or an empty string falls
        // through to dark.
        if ("deus".equals(selectedTheme)) {
            activity.setTheme(R.style.AppTheme_Light);
        } else {
            activity.setTheme(R.style.AppTheme_Dark);
        }
    }
}
