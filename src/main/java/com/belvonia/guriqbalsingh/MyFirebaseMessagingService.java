/*
 * Shows each Firebase Cloud Messaging message that carries a notification payload as a system
 * notification that opens MainActivity, and saves every new registration token in default shared
 * preferences under "firebase token". onMessageReceived first stores the notification manager in a
 * field. On Android O and above it then builds the admin channel through setupChannels, which
 * reads that field. Last, sendNotification posts the title and body on that channel.
 */
package com.belvonia.guriqbalsingh;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String ADMIN_CHANNEL_ID = "admin_channel";

    NotificationManager notificationManager;

    private static final String NOTIFICATION_ID_EXTRA = "notificationId";
    private static final String IMAGE_URL_EXTRA = "imageUrl";

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        pref.edit().putString("firebase token", s).apply();
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        //API level 26 and above requires a channel for push notifications to be shown
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Messages that only carry data have no notification part, so nothing is shown for them.
        if (remoteMessage.getNotification() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                setupChannels();
            }
            sendNotification(remoteMessage.getNotification().getTitle(),remoteMessage.getNotification().getBody());
        }


    }

    /**
     * Sets up the admin notification channel used on Android O and above.
     */
    private void setupChannels() {
        CharSequence adminChannelName = "Global channel";
        String adminChannelDescription = "Notifications sent from the app admin";

        NotificationChannel adminChannel;
        adminChannel = new NotificationChannel(ADMIN_CHANNEL_ID, adminChannelName, NotificationManager.IMPORTANCE_DEFAULT);
        adminChannel.setDescription(adminChannelDescription);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.RED);
        adminChannel.enableVibration(true);
        // The field is set just before setupChannels runs; if it is null, the channel is simply
        // not created.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(adminChannel);
        }

    }

    private void sendNotification(String title, String body) {

        Random random = new Random();
        // The id is drawn from 0 to 59999, so separate messages usually stack; if two messages
        // draw the same id, the later one replaces the earlier one.
        int NOTIFICATION_ID = random.nextInt(60000);
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int requestCode = 0;
        // The request code is fixed and FLAG_UPDATE_CURRENT is set, so every notification shares
        // one PendingIntent. Each post updates that intent, which carries no extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The channel id must match the one registered in setupChannels. On O and above the
        // channel's light, vibration and sound settings take the place of the builder's ones
        // below.
        NotificationCompat.Builder noBuilder = new NotificationCompat.Builder(this, ADMIN_CHANNEL_ID)
                .setSmallIcon(R.drawable.iqbal)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setVibrate(new long[]{500, 500, 500,500,500})
                .setLights(Color.BLUE, 1, 1)
                .setSound(uri)
                .setContentIntent(pendingIntent);

        NotificationManager noManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        noManager.notify(NOTIFICATION_ID, noBuilder.build());
    }

}
