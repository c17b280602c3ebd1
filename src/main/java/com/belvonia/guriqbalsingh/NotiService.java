/*
 * Stops the shared player and clears its notification when the user removes the app's task.
 * Otherwise the service does no work, and it cannot be bound.
 */
package com.belvonia.guriqbalsingh;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class NotiService extends Service {

    NotificationManager mNotificationManager;
    private Handler handler;

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        removeNoti();
        super.onTaskRemoved(rootIntent);
    }

    // Stops playback and removes the player notification when the app's task is removed.
    public void removeNoti() {
        if (SharedExoPlayer.getInstance().exoPlayer != null) {
            // Stop is called only while playWhenReady is true, so a paused player is left as it
            // is.
            if (SharedExoPlayer.getInstance().exoPlayer.getPlayWhenReady()) {
                SharedExoPlayer.getInstance().exoPlayer.stop();
            }
        }
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // PlayerNotification.showNotification posts the player notification under id 101.
        mNotificationManager.cancel(101);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky, so the system recreates the service if it kills it.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
