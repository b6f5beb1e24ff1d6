/*
 * Calls a word-guess fragment makes on its host, which GameZoneMainActivity provides since the
 * fragments cast it to this type in onAttach.
 */
package com.ralvinex.apps.abs.Activities.GameZone.WordGuess;

public interface CallbackFragmentToActivity {
    void retryGame();
    void spellCheck(String word);
    void helpClicked(boolean tutorial);
    void wordGuessedLimitReached(String word);
    void wordGuessedSuccess(int attempts);
    void startTimer();
    void stopTimer();
    void howToPlayContinueClicked();
}
