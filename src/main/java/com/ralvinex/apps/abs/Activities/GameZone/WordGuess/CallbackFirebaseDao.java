/*
 * Callback through which FirebaseDao returns word-guess themes and a theme's words, with a flag
 * saying whether the read worked.
 */
package com.ralvinex.apps.abs.Activities.GameZone.WordGuess;

import com.ralvinex.apps.abs.Models.WordThemeModel;

import java.util.ArrayList;

public interface CallbackFirebaseDao {
    void themesFetched(ArrayList<WordThemeModel> themesList, boolean success);
    void wordsFetched(ArrayList<String> wordsList, WordThemeModel theme, boolean success);
}
