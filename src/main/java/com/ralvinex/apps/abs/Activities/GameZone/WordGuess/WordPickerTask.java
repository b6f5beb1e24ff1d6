/*
 * Picks a random word from a fetched list on a worker thread and passes the result to the main
 * thread through the handler. A word not yet in the activity's wordsUsed is recorded there and
 * starts the play screen. A repeated word shows the progress bar and restarts the theme and word
 * fetch, so another random theme and word are tried.
 */
package com.ralvinex.apps.abs.Activities.GameZone.WordGuess;

import android.os.Handler;

import com.ralvinex.apps.abs.Models.WordThemeModel;

import java.util.ArrayList;
import java.util.Random;

public class WordPickerTask implements Runnable {

    public final GameZoneMainActivity mainActivity;
    public final ArrayList<String> words;
    public final Handler handler;
    public final WordThemeModel model;


    public WordPickerTask(GameZoneMainActivity mainActivity, ArrayList<String> words, Handler handler, WordThemeModel model) {

        this.mainActivity = mainActivity;
        this.words = words;
        this.handler = handler;
        this.model = model;

    }

    @Override
    public void run() {
        Random random = new Random();
        // picking a new word
        int idx = random.nextInt(words.size());
        String word = words.get(idx);
        // checking if word was already used before
        if(mainActivity.wordsUsed.contains(word)){
            handler.post(new ShowProgressRunnable(this));
            // fetching themes again to pick another word
            FirebaseDao.GetThemes(mainActivity, mainActivity.sharedPreference.getWORD_GUESS_LEVEL(), mainActivity.sharedPreference);
        } else {
            mainActivity.wordsUsed.add(word);
            handler.post(new InitiateFragmentRunnable(this, word));
        }
    }
}
