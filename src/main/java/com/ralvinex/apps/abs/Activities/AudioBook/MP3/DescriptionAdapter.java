/*
 * Supplies the media notification's content: the book name as title, the current item's page title
 * as text, no large icon and the library's default sub text. The book name and list can be set
 * after construction, and ExoplayerNotification fills them this way before it builds its manager.
 * Tapping the notification opens TTSActivity, reusing an existing instance at the top of the
 * stack.
 */
package com.ralvinex.apps.abs.Activities.AudioBook.MP3;

import com.google.android.exoplayer2.Player;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import com.ralvinex.apps.abs.Activities.AudioBook.TTSActivity;
import com.ralvinex.apps.abs.Models.SummaryModel;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;

import java.util.ArrayList;

public class DescriptionAdapter implements PlayerNotificationManager.MediaDescriptionAdapter {

    private static final String TAG = "Player Notification";
    private ArrayList<SummaryModel> summaryModelArrayList;
    private String book_name;
    private Context context;

    /**
     * Leaves the list and book name null, so the title stays null and the text stays empty until
     * the setters run.
     */
    public DescriptionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public String getCurrentContentTitle(Player player) {
        return book_name;
    }

    @Override
    public PendingIntent createCurrentContentIntent(Player player) {
        Intent intent = new Intent(context, TTSActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // From Android 12 (S) a PendingIntent must state its mutability, so FLAG_MUTABLE is used
        // there. Older versions cancel any earlier intent with request code 0 and create an
        // immutable one.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_MUTABLE) : PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
        // Returning null shows no artwork.
        return null;
    }

    private int getIndex(int index) {
        if (index % 2 != 0) index--;
        if (index != 0) index = index - (index / 2);
        return index;

    }

    /**
     * Any failure, such as a null list or an index past its end, yields an empty string instead of
     * throwing, so the notification shows empty text.
     */
    private String getTitle(int index) {
        try {
            return summaryModelArrayList.get(index).getPageTitle();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public CharSequence getCurrentSubText(Player player) {
        return PlayerNotificationManager.MediaDescriptionAdapter.super.getCurrentSubText(player);
    }

    @Override
    public String getCurrentContentText(Player player) {
        // The media item index is used directly as the list position, so the list must be in the
        // same order as the playlist URLs.
        return getTitle(player.getCurrentMediaItemIndex());
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public DescriptionAdapter(Context context, String book_name, ArrayList<SummaryModel> summaryModelArrayList) {
        this.summaryModelArrayList = summaryModelArrayList;
        this.context = context;
        this.book_name = book_name;
    }

    public void setSummaryModelArrayList(ArrayList<SummaryModel> summaryModelArrayList) {
        this.summaryModelArrayList = summaryModelArrayList;
    }
}
