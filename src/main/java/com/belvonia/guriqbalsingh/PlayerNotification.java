package com.belvonia.guriqbalsingh;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;
import androidx.media.session.MediaButtonReceiver;

/**
 * Static holder for the single media session and playback-state builder. These are shared by the
 * player screen, the media button receiver and the playback notification.
 */
public class PlayerNotification {

    // establish a MediaSession with which media components can interact with our playback.
    public static MediaSessionCompat mMediaSession;
    public static PlaybackStateCompat.Builder mStateBuilder;
    private static final String CHANNEL_ID = "media_playback_channel";
    private static NotificationManager mNotificationManager;
    private static MediaSessionCompat.Token token;

    /**
     * For adding the token in the notification
     * we created mediasession compat with context and class name.
     *
     * In this we set flag MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS ,
     * so the session handles media buttons.
     *
     * MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS specifies that this session
     * handles transport controls.
     *
     * Make available our mediasessioncompat callback so it receives media button, transport control
     * and command callbacks.
     *
     */
    public static void setupMediaSession() {
            // Each call replaces the static session and state builder with new ones. Anything that
            // still holds the old token keeps pointing at the old session.
            mMediaSession = new MediaSessionCompat(ApplicationContext.getContext(), PlayerNotification.class.getSimpleName());
            mMediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            SharedExoPlayer.getInstance().checkAudio();
            mMediaSession.setMediaButtonReceiver(null);
            // Controllers are offered only these actions. Stop and seek are not advertised.
            mStateBuilder = new PlaybackStateCompat.Builder()
                    .setActions(
                            PlaybackStateCompat.ACTION_PLAY |
                                    PlaybackStateCompat.ACTION_PLAY_PAUSE |
                                    PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                                    PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS);
            mMediaSession.setPlaybackState(mStateBuilder.build());
            mMediaSession.setCallback(new MySessionCallback());
            // The session must be active before it can receive media button events.
            mMediaSession.setActive(true);

    }

    /**
     *
     * @param state represent state of playback.
     *
     *  Method to show notification; on notification clicked open main activity.
     * We add a pending intent on the notification and set a media style with the session token.
     * The notification has previous, play/pause and next buttons and the song title.
     *
     */

    public static void showNotification(PlaybackStateCompat state) {
        NotificationCompat.Action playPauseAction, restartAction, NextAction;
        String namePlayPause;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            createChannel();
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ApplicationContext.getContext(), CHANNEL_ID);
        int icon;
        // Only STATE_PLAYING shows a pause button. Buffering, paused and none all show play.
        if (state.getState() == PlaybackStateCompat.STATE_PLAYING) {

            icon = R.drawable.exo_controls_pause;
            namePlayPause = ApplicationContext.getContext().getString(R.string.pause);
        } else {
            icon = R.drawable.exo_controls_play;
            namePlayPause = ApplicationContext.getContext().getString(R.string.play);
        }

        // The action buttons send media button broadcasts. MediaReceiver passes these into
        // mMediaSession, which ends in MySessionCallback.
        playPauseAction = new NotificationCompat.Action(icon, namePlayPause,
                MediaButtonReceiver.buildMediaButtonPendingIntent(ApplicationContext.getContext(),
                        PlaybackStateCompat.ACTION_PLAY_PAUSE));

        // Although its label is "restart", this action skips to the previous item.
        restartAction = new NotificationCompat.Action(R.drawable.exo_controls_previous, ApplicationContext.getContext().getString(R.string.restart),
                MediaButtonReceiver.buildMediaButtonPendingIntent(ApplicationContext.getContext(),
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS));

        NextAction = new NotificationCompat.Action(R.drawable.exo_controls_next, ApplicationContext.getContext().getString(R.string.next),
                MediaButtonReceiver.buildMediaButtonPendingIntent(ApplicationContext.getContext(),
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT));

        PendingIntent contentPendingIntent = PendingIntent.getActivity(ApplicationContext.getContext(), 0, new Intent(ApplicationContext.getContext(), MainActivity.class), 0);
        token = mMediaSession.getSessionToken();
        builder.setContentTitle(SharedExoPlayer.getInstance().audio_name)
                .setContentIntent(contentPendingIntent)
                .setSmallIcon(notiSmallIcon())
                .setLargeIcon(BitmapFactory.decodeResource(ApplicationContext.getContext().getResources(), R.mipmap.ic_launcher))
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setAutoCancel(true)
                .addAction(restartAction)
                .addAction(playPauseAction)
                .addAction(NextAction)

                .setStyle(new androidx.media.app.NotificationCompat.DecoratedMediaCustomViewStyle()
                        .setMediaSession(token)
                        .setShowActionsInCompactView(new int[]{0, 1, 2}));

        mNotificationManager = (NotificationManager) ApplicationContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 101 makes each call replace the same notification. NotiService cancels it
        // by this same id.
        mNotificationManager.notify(101, builder.build());

    }

    /**
     *
     * Oreo and above require a notification channel.
     * The media playback channel uses NotificationManager.IMPORTANCE_LOW.
     */

    private static void createChannel() {

        NotificationManager notificationManager =(NotificationManager) ApplicationContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // With low importance the channel makes no sound, so play-state updates do not alert the
        // user.
        int importance = NotificationManager.IMPORTANCE_LOW;

        NotificationChannel mChannel =
                new NotificationChannel(CHANNEL_ID, "Media playback",importance);

        mChannel.setDescription("Media playback controls");
        mChannel.setShowBadge(false);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(mChannel);
    }

    /**
     *
     * @return R.drawable.ic_stat_padmasana_2 on Lollipop and above,
     * R.drawable.iqbal_icon below Lollipop
     */
    public static int notiSmallIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.drawable.ic_stat_padmasana_2;
        }
        return R.drawable.iqbal_icon;
    }

    /**
     * Implementation of the MediaSession Callbacks
     * MediaSession Callback class. below method
     * onPlay,onPause, onSkipToNext, onSkipToPrevious are override in this. And on each call
     * we define in exoplayer
     */

    private static class MySessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlay() {
            SharedExoPlayer.getInstance().startRadio();

        }

        @Override
        public void onPause() {
            SharedExoPlayer.getInstance().pauseRadio();
        }

        @Override
        public void onSkipToPrevious() {
            int previousPos;
            if (SharedExoPlayer.getInstance().exoPlayer != null) {
                // This checks bounds on both ends, so at the first item it does nothing. Both the
                // list and the index are read from SharedExoPlayer.
                previousPos = SharedExoPlayer.getInstance().songPosition - 1;
                if (previousPos >= 0 && previousPos < SharedExoPlayer.getInstance().playingList.size()) {
                    SharedExoPlayer.getInstance().PlayAudio(SharedExoPlayer.getInstance().playingList, previousPos);
                }
            }
        }

        @Override
        public void onSkipToNext() {
            // At the last item this does nothing, so auto-advance does not wrap around.
            int nextPos = SharedExoPlayer.getInstance().songPosition + 1;
            if (nextPos < SharedExoPlayer.getInstance().playingList.size()) {
                SharedExoPlayer.getInstance().PlayAudio(SharedExoPlayer.getInstance().playingList, nextPos);
            }
        }
    }


}
