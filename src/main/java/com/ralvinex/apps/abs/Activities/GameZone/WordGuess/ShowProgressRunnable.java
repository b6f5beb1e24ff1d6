/*
 * Posted from WordPickerTask's worker thread so that the activity's progress bar is shown on the
 * main thread.
 */
package com.ralvinex.apps.abs.Activities.GameZone.WordGuess;

public class ShowProgressRunnable implements Runnable {
    public final WordPickerTask wordPickerTask;

    public ShowProgressRunnable(WordPickerTask wordPickerTask) {
        this.wordPickerTask = wordPickerTask;
    }

    @Override
    public void run() {
        wordPickerTask.mainActivity.showProgressBar();
    }
}
