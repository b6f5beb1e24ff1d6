/*
 * Wraps one ExoPlayer that streams a list of HTTP URLs back to back as a single playlist, and ties
 * it to an on-screen control view and a media notification. The constructor builds the player, the
 * notification helper and an HTTP data source factory; prepareMediaSource then turns each URL into
 * a source, joins them in order and prepares the player. The three-argument initializePlayer shows
 * the controls, builds the notification from the book title and summary list, and registers a
 * listener that passes the current playlist index to the callback. After release the player field
 * is null, so any later call other than release throws a NullPointerException.
 */
package com.ralvinex.apps.abs.Activities.AudioBook.MP3;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.ralvinex.apps.abs.Models.Books;
import com.ralvinex.apps.abs.Models.SummaryModel;
import com.google.android.exoplayer2.ui.PlayerControlView;

import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import java.util.ArrayList;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

public class AbsExoPlayer {
    private ExoPlayer player;
    private DataSource.Factory dataSourceFactory;
    private ExoplayerNotification exoplayerNotification;
    AbsExoPlayerCallback absExoPlayerCallback;

    /**
     * Each URL is read as one progressive stream, a plain file fetched through the HTTP factory,
     * with no adaptive-streaming manifest.
     */
    private MediaSource buildMediaSource(Uri uri) {
        return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
    }

    /**
     * Binds the controls only, with no notification or track listener; a show timeout of 0 keeps
     * the controls visible instead of auto-hiding them.
     */
    public void initializePlayer(PlayerControlView controlView) {
        controlView.setPlayer(player);
        controlView.setShowTimeoutMs(0);
    }

    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        player.setPlaybackParameters(playbackParameters);
    }

    /**
     * createNotification must run before attachToPlayer, because attachToPlayer uses the manager
     * that createNotification builds. Each call adds another listener, so calling this twice
     * reports every track change twice.
     */
    public void initializePlayer(PlayerControlView controlView, ArrayList<SummaryModel> summaryModelArrayList, Books book) {
        controlView.setVisibility(View.VISIBLE);
        controlView.setPlayer(player);
        controlView.setShowTimeoutMs(0);
        exoplayerNotification.createNotification(summaryModelArrayList, book.getBook_title());
        exoplayerNotification.attachToPlayer(player);
        player.addListener(new Player.Listener() {

            // Reports the current item index whenever the tracks change
            @Override
            public void onTracksChanged(Tracks tracks) {
                // The index counts from 0 in the order the URLs were passed to prepareMediaSource.
                int index = player.getCurrentMediaItemIndex();
                absExoPlayerCallback.trackChanged(index);
            }

        });
    }


    public boolean getPlayWhenReady() {
        return player.getPlayWhenReady();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * 1.0 is normal speed, and 1.5 plays half again as fast; the one-argument PlaybackParameters
     * leaves pitch at 1.
     */
    public void modifyPlaybackSpeed(float playbackspeed) {
        PlaybackParameters playbackParameters = new PlaybackParameters(playbackspeed);
        player.setPlaybackParameters(playbackParameters);
    }

    public AbsExoPlayer(Context context, AbsExoPlayerCallback absExoPlayerCallback) {
        player = new ExoPlayer.Builder(context).build();
        this.absExoPlayerCallback = absExoPlayerCallback;
        exoplayerNotification = new ExoplayerNotification(context);
        dataSourceFactory = new DefaultHttpDataSource.Factory();
    }

    /**
     * Replaces any earlier playlist; for example, three URLs become items 0, 1 and 2 in list
     * order, and an empty list leaves the player with nothing to play.
     */
    public void prepareMediaSource(ArrayList<String> mediaUrlArr) {
        ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource();
        for (int i = 0; i < mediaUrlArr.size(); i++) {
            MediaSource mediaSource = buildMediaSource(Uri.parse(mediaUrlArr.get(i)));
            concatenatingMediaSource.addMediaSource(mediaSource);
        }
        player.setMediaSource(concatenatingMediaSource);
        // prepare starts loading, but playback begins only when setPlayWhenReady(true) is also
        // set.
        player.prepare();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    /**
     * The null check makes a second call do nothing. The notification is detached before the
     * player is released.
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

    /**
     * Implemented by the owner to learn which playlist item is current.
     */
    public interface AbsExoPlayerCallback {
        void trackChanged(int index);
    }
}
