package com.ralvinex.apps.abs.Activities.AudioBook.MP3;

import H2.C_2;
import H2.E1_2;
import H2.H0_2;
import H2.b1_2;
import H2.c1_2;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.ralvinex.apps.abs.Models.Books;
import com.ralvinex.apps.abs.Models.SummaryModel;
import com.google.android.exoplayer2.ui.PlayerControlView;

import h3.H_2;
import h3.h_2;
import h3.u_2;

import java.util.ArrayList;

import w3.k_2;
import w3.t_2;

/**
 * After release() the player is null, so every other method here throws.
 */
public class AbsExoPlayer {
    private C_2 player;
    private k_2.a_2 dataSourceFactory;
    private ExoplayerNotification exoplayerNotification;
    AbsExoPlayerCallback absExoPlayerCallback;

    private u_2 buildMediaSource(Uri uri) {
        return new H_2.b_2(dataSourceFactory).b(H0_2.d(uri));
    }

    public void initializePlayer(PlayerControlView controlView) {
        controlView.setPlayer(player);
        // A timeout of 0 keeps the controls visible instead of hiding them after inactivity.
        controlView.setShowTimeoutMs(0);
    }

    public void setPlaybackParameters(b1_2 playbackParameters) {
        player.c(playbackParameters);
    }

    /**
     * Each call builds a new notification and registers one more listener.
     */
    public void initializePlayer(PlayerControlView controlView, ArrayList<SummaryModel> summaryModelArrayList, Books booksFromDB) {
        controlView.setVisibility(View.VISIBLE);
        controlView.setPlayer(player);
        controlView.setShowTimeoutMs(0);
        exoplayerNotification.createNotification(summaryModelArrayList, booksFromDB.getBook_title());
        exoplayerNotification.attachToPlayer(player);
        // Needs a non-null callback from the constructor, or this throws on the first track
        // change.
        player.S(new c1_2.d_2() {

            // Reports the current item index whenever the tracks change
            @Override
            public void e0(E1_2 tracks) {
                int index = player.J();
                absExoPlayerCallback.trackChanged(index);
            }

        });
    }


    public boolean getPlayWhenReady() {
        return player.l();
    }

    public boolean isPlaying() {
        return player.G();
    }

    public void modifyPlaybackSpeed(float playbackspeed) {
        b1_2 playbackParameters = new b1_2(playbackspeed);
        player.c(playbackParameters);
    }

    public AbsExoPlayer(Context context, AbsExoPlayerCallback absExoPlayerCallback) {
        player = new C_2.b_2(context).e();
        this.absExoPlayerCallback = absExoPlayerCallback;
        exoplayerNotification = new ExoplayerNotification(context);
        dataSourceFactory = new t_2.b_2();
    }

    /**
     * Sources play in list order as one concatenated playlist; an empty list gives an empty
     * playlist.
     */
    public void prepareMediaSource(ArrayList<String> mediaUrlArr) {
        h_2 concatenatingMediaSource = new h_2();
        for (int i = 0; i < mediaUrlArr.size(); i++) {
            u_2 mediaSource = buildMediaSource(Uri.parse(mediaUrlArr.get(i)));
            concatenatingMediaSource.N(mediaSource);
        }
        player.a(concatenatingMediaSource);
        player.f();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.y(playWhenReady);
    }

    /**
     * A second call does nothing, since player is already null. The notification is detached
     * before the player it points at is released.
     */
    public void release() {
        if (player != null) {
            if (exoplayerNotification != null) {
                exoplayerNotification.release();
            }
            player.release();
            player = null;
        }
    }

    public interface AbsExoPlayerCallback {
        void trackChanged(int index);
    }
}
