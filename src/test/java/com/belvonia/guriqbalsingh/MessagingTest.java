/*
 * Drives MyFirebaseMessagingService by hand. A notification message must post a notification that
 * opens MainActivity, a data-only message must post none, and a new token must land in the default
 * preferences.
 */
package com.belvonia.guriqbalsingh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own created service.
     */
    private final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    private final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void aNotificationMessageIsPostedAndOpensTheMainScreen() {
        Bundle bundle = new Bundle();
        // gcm.n.e set to 1 marks the message as a notification message, with its title and body
        // under the gcm.n keys.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Evening prayer");
        bundle.putString("gcm.n.body", "Starts at seven");
        service.onMessageReceived(new RemoteMessage(bundle));

        // Takes the first notification the manager holds, which is the one this message posted.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Evening prayer", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Starts at seven", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("admin_channel", notification.getChannelId());
        // The tap intent must open MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aDataOnlyMessagePostsNothing() {
        Bundle bundle = new Bundle();
        // With no gcm.n keys, the message carries data only.
        bundle.putString("news", "data only");
        service.onMessageReceived(new RemoteMessage(bundle));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void aNewTokenIsStored() {
        service.onNewToken("token-1");
        assertEquals("token-1", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("firebase token", null));
    }
}
