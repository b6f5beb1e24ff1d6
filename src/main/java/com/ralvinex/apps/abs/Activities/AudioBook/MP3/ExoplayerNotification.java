/*
 * Builds and holds the PlayerNotificationManager that shows playback in a notification, with its
 * text supplied by one shared DescriptionAdapter. createNotification must run before
 * attachToPlayer, because the manager is only built there. release detaches the player but keeps
 * the manager object.
 */
package com.ralvinex.apps.abs.Activities.AudioBook.MP3;

import com.google.android.exoplayer2.Player;

import android.content.Context;

import com.ralvinex.apps.abs.Models.SummaryModel;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;

import java.util.ArrayList;

public class ExoplayerNotification {
    private static final String CHANNEL_ID = "exo_channel";
    /**
     * Every manager built here uses this one fixed ID, so each posts to the same notification
     * slot.
     */
    private static final int NOTIFICATION_ID = 100;


    private Context context;
    private DescriptionAdapter descriptionAdapter;
    private PlayerNotificationManager playerNotificationManager;


    public void attachToPlayer(Player player) {
        playerNotificationManager.setPlayer(player);
    }

    public ExoplayerNotification(Context context) {
        this.context = context;
        descriptionAdapter = new DescriptionAdapter(context);
    }

    private void invalidate(String book_name, ArrayList<SummaryModel> summaryModelArrayList){
        descriptionAdapter.setBook_name(book_name);
        descriptionAdapter.setSummaryModelArrayList(summaryModelArrayList);
    }

    /**
     * Updates the shared adapter first so that the new manager reads the current title and list.
     */
    public void createNotification(ArrayList<SummaryModel> summaryModelArrayList, String book_name) {
        invalidate(book_name, summaryModelArrayList);
        playerNotificationManager = new PlayerNotificationManager.Builder(context, NOTIFICATION_ID, CHANNEL_ID).setMediaDescriptionAdapter(descriptionAdapter).build();

    }

    /**
     * Setting the player to null makes the manager stop showing its notification.
     */
    public void release() {
        if (playerNotificationManager != null) {
            playerNotificationManager.invalidate();
            playerNotificationManager.setPlayer(null);
        }
    }
}
