/*
 * Carries a picked word back to the main thread, where it starts the play screen with that word
 * and the hint from the theme WordPickerTask holds.
 */
package com.ralvinex.apps.abs.Activities.GameZone.WordGuess;

public class InitiateFragmentRunnable implements Runnable {
    public final WordPickerTask wordPickerTask;
    public final String word;

    public InitiateFragmentRunnable(WordPickerTask wordPickerTask, String word) {
        this.wordPickerTask = wordPickerTask;
        this.word = word;
    }

    @Override
    public void run() {
        wordPickerTask.mainActivity.initiateFragment(word, wordPickerTask.model.getHint());
    }
}
