package com.belvonia.guriqbalsingh;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.belvonia.guriqbalsingh.model.MediaContentList;

import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * The one player of the app, shared by the Home sheet, the player screen and the media
 * notification, so that audio goes on while screens come and go. Its events reach the one
 * listener last added.
 */
public class SharedExoPlayer {

    private static SharedExoPlayer instance;

    public SimpleExoPlayer exoPlayer;
    public int songPosition;
    public String audio_name;
    public List<MediaContentList> playingList;
    private SharedExoPlayerListner listner;

    public interface SharedExoPlayerListner {
        void onTimelineChanged(Timeline timeline, Object manifest);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);
    }

    public static SharedExoPlayer getInstance() {
        if (instance == null) {
            instance = new SharedExoPlayer();
        }
        return instance;
    }

    /**
     * Sets up the media session and its state builder that the players' state changes publish
     * to, unless they are set up already.
     */
    public void checkAudio() {
        if (PlayerNotification.mMediaSession == null) {
            PlayerNotification.setupMediaSession();
        }
    }

    public void addItemListner(SharedExoPlayerListner listner) {
        this.listner = listner;
    }

    /** Stops listner from hearing the player's events, if it is the one that hears them. */
    public void removeItemListner(SharedExoPlayerListner listner) {
        if (this.listner == listner) {
            this.listner = null;
        }
    }

    public void saveClick(int position) {
        songPosition = position;
    }

    /**
     * Plays the track at position of the list, keeping the list, the position and its name.
     */
    public void PlayAudio(List<MediaContentList> contentLists, int position) {
        playingList = contentLists;
        songPosition = position;
        audio_name = contentLists.get(position).getAudioName();
        if (exoPlayer == null) {
            exoPlayer = new SimpleExoPlayer.Builder(ApplicationContext.getContext()).build();
            exoPlayer.addListener(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                    if (listner != null) listner.onTimelineChanged(timeline, manifest);
                }

                @Override
                public void onLoadingChanged(boolean isLoading) {
                    if (listner != null) listner.onLoadingChanged(isLoading);
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    if (listner != null) listner.onPlayerStateChanged(playWhenReady, playbackState);
                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    if (listner != null) listner.onPlayerError(error);
                }
            });
        }
        exoPlayer.setMediaItem(MediaItem.fromUri(contentLists.get(position).getAudioUrl()));
        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(true);
    }

    public void startRadio() {
        if (exoPlayer != null) exoPlayer.setPlayWhenReady(true);
    }

    public void pauseRadio() {
        if (exoPlayer != null) exoPlayer.setPlayWhenReady(false);
    }

    public void stopRadio() {
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    /* *
     * Formats a time in milliseconds as mm:ss, or h:mm:ss when it has hours.
     */

    public String stringForTime(int timeMs) {
        StringBuilder formatBuilder = new StringBuilder();
        Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
        // Integer division drops partial seconds. For example, 3725000 ms gives 3725 s, shown as
        // "1:02:05", and 65000 ms gives "01:05".
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }
}
