/*
 * Plays silent WAV tracks served by MediaServer through the Home list, PlayAudioActivity, the
 * media session callback and NotiService. After each step it checks the shared player, the
 * screens' controls and notification 101. Playback starts asynchronously, so waitReady and waitFor
 * pump the looper and real time until the player's background loading catches up.
 */
package com.belvonia.guriqbalsingh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvonia.guriqbalsingh.model.MediaContentList;
import com.google.android.exoplayer2.Player;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** Playing tracks: the Home sheet, the player screen, the media notification and its buttons. */
public class PlaybackTest extends AppTestCase {

    private static SharedExoPlayer player() {
        return SharedExoPlayer.getInstance();
    }

    /**
     * Notification 101 is the media notification; this returns null once it is cancelled.
     */
    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(101);
    }

    /**
     * Returns the resource id the image view's drawable was made from, for comparing with
     * R.drawable ids.
     */
    private static int imageOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static void waitReady() throws InterruptedException {
        // Needs exoPlayer to exist already, so call it only after something has started playback.
        waitFor(() -> player().exoPlayer.getPlaybackState() == Player.STATE_READY);
    }

    private static MediaSessionCompat.Callback sessionCallback() {
        // MediaSessionCompat keeps its callback in a private implementation, reached here by
        // reflection so that tests can invoke it as the session would.
        return ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(PlayerNotification.mMediaSession, "mImpl"), "getCallback");
    }

    /**
     * Builds three 30-second tracks named Track 1 to Track 3 at absolute server addresses, none
     * marked as playing.
     */
    private ArrayList<MediaContentList> tracks() throws Exception {
        ArrayList<MediaContentList> tracks = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            wav("track" + i + ".wav", 30);
            tracks.add(new MediaContentList("" + i, "Track " + i, server.url() + "track" + i + ".wav", -1));
        }
        return tracks;
    }

    @Test
    public void tappingHomeRowsPlaysThemInTheSheetWhoseControlsActOnThePlayer() throws Exception {
        wav("one.wav", 30);
        wav("two.wav", 30);
        // The header and rows use the same names as the JSON keys that HomeFragment reads.
        write("audio.tsv", "audio_id\taudio_name\taudio_url", "1\tMorning\tone.wav", "2\tEvening\ttwo.wav");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.adapter.getItem(0).getView();
        // Waits until the first page is bound, which shows that both rows arrived.
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);

        // A tap opens the expanded bottom sheet with the track's name right away, before playback
        // is ready.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(View.VISIBLE, activity.layoutBottomSheet.getVisibility());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.sheetBehavior.getState());
        assertEquals("Morning", activity.songName.getText().toString());
        waitReady();
        // Looks the row up again, since it may have been rebound since the tap.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // The playing row shows musicplay, the sheet's buttons show the pause state, and the
        // loading spinner is hidden.
        assertEquals(R.drawable.musicplay, imageOf(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.idInner_CImg)));
        assertEquals(R.drawable.pause, imageOf(activity.songPlay));
        assertEquals(R.drawable.ic_pause_button, imageOf(activity.btn_play));
        assertEquals(View.GONE, activity.progressBar_player.getVisibility());
        assertEquals("Morning", notification().extras.getString(Notification.EXTRA_TITLE));

        // Tapping the second row marks only it as playing: its pos becomes 1, while the first row
        // falls back to -1.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(-1, activity.contentLists.get(0).getPos());
        assertEquals(1, activity.contentLists.get(1).getPos());
        waitReady();
        assertEquals("Evening", activity.songName.getText().toString());

        // The sheet's button pauses. The seek bar's maximum of 30 matches the 30-second file, so
        // the bar counts seconds.
        activity.songPlay.performClick();
        waitFor(() -> !player().exoPlayer.getPlayWhenReady());
        assertEquals(R.drawable.play1, imageOf(activity.songPlay));
        assertEquals(30, activity.seekPlayerProgress.getMax());
        // btn_play resumes the same player.
        activity.btn_play.performClick();
        assertTrue(player().exoPlayer.getPlayWhenReady());

        long position = player().exoPlayer.getCurrentPosition();
        // Forward moves at least 10 seconds ahead, and back moves below that point again.
        activity.songForwordMini.performClick();
        assertTrue(player().exoPlayer.getCurrentPosition() >= position + 10000);
        activity.songBackword.performClick();
        assertTrue(player().exoPlayer.getCurrentPosition() < position + 10000);

        // Closing pauses rather than releases, hides the sheet, clears the playing mark and
        // cancels the notification.
        activity.closePlayer.performClick();
        assertFalse(player().exoPlayer.getPlayWhenReady());
        assertEquals(View.GONE, activity.layoutBottomSheet.getVisibility());
        assertEquals(-1, activity.contentLists.get(1).getPos());
        assertNull(notification());
    }

    @Test
    public void aRecreatedMainScreenClosesTheSheetOfThePlayingTrack() throws Exception {
        wav("one.wav", 30);
        write("audio.tsv", "audio_id\taudio_name\taudio_url", "1\tMorning\tone.wav");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = (RecyclerView) controller.get().adapter.getItem(0).getView();
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitReady();

        // The shared player keeps playing across recreate. After a tab switch away from Home and
        // back, the new activity must show the sheet, and its close button must stop that track.
        MainActivity activity = controller.recreate().get();
        activity.tabLayout.getTabAt(1).select();
        activity.tabLayout.getTabAt(0).select();
        assertEquals(View.VISIBLE, activity.layoutBottomSheet.getVisibility());
        activity.closePlayer.performClick();
        assertFalse(player().exoPlayer.getPlayWhenReady());
        assertEquals(View.GONE, activity.layoutBottomSheet.getVisibility());
        assertNull(notification());
    }

    /**
     * Starting at clickpos 1 of three, both step buttons show; stepping to either end hides that
     * end's button.
     */
    @Test
    public void playerScreenPlaysTheTrackAndStepsWithinTheList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayAudioActivity.class)
                .putExtra("clickpos", 1).putExtra("listMedia", tracks());
        PlayAudioActivity activity = Robolectric.buildActivity(PlayAudioActivity.class, intent).setup().get();
        assertEquals("Track 2", activity.texttitle.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.prevbtn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nextbtn).getVisibility());
        waitReady();
        assertEquals(1, player().songPosition);

        // Next moves to 2, the last index, so the next button turns invisible.
        activity.findViewById(R.id.nextbtn).performClick();
        assertEquals(2, player().songPosition);
        assertEquals("Track 3", activity.texttitle.getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.nextbtn).getVisibility());
        waitReady();

        // Two presses from 2 reach 0, the first index.
        activity.findViewById(R.id.prevbtn).performClick();
        activity.findViewById(R.id.prevbtn).performClick();
        assertEquals(0, player().songPosition);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.prevbtn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nextbtn).getVisibility());

        // Opened again on the playing track, the screen goes on with it; on another list, it plays
        // that list's track.
        waitFor(() -> player().exoPlayer.getCurrentPosition() > 1000);
        // A position over 1000 ms both before and after shows that the reopened screen left the
        // track playing.
        intent.putExtra("clickpos", 0).putExtra("listMedia", tracks());
        Robolectric.buildActivity(PlayAudioActivity.class, intent).setup();
        assertTrue(player().exoPlayer.getCurrentPosition() > 1000);
        ArrayList<MediaContentList> other = new ArrayList<>();
        wav("other.wav", 30);
        other.add(new MediaContentList("9", "Other", server.url() + "other.wav", -1));
        intent.putExtra("listMedia", other);
        // A one-track list that is not the playing one starts Other, as both the title and the
        // player's name show.
        assertEquals("Other", Robolectric.buildActivity(PlayAudioActivity.class, intent).setup().get().texttitle.getText().toString());
        assertEquals("Other", player().audio_name);
    }

    /**
     * After the screen is destroyed, a skip through the session must not reach it: its title stays
     * Track 1 and its time text stays as it was at destroy.
     */
    @Test
    public void aClosedPlayerScreenIsLeftAlone() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayAudioActivity.class)
                .putExtra("clickpos", 0).putExtra("listMedia", tracks());
        ActivityController<PlayAudioActivity> controller = Robolectric.buildActivity(PlayAudioActivity.class, intent).setup();
        waitReady();
        TextView time = controller.get().findViewById(R.id.time_current);
        controller.pause().stop().destroy();
        CharSequence shown = time.getText();
        sessionCallback().onSkipToNext();
        // Past 2500 ms, the time label would have changed if the destroyed screen still followed
        // the player.
        waitFor(() -> player().exoPlayer.getCurrentPosition() > 2500);
        assertEquals("Track 1", controller.get().texttitle.getText().toString());
        assertEquals(shown, time.getText());
    }

    /**
     * With no active network, the screen shows the offline alert and never creates the player, so
     * exoPlayer stays null as reset left it.
     */
    @Test
    public void playerScreenOfflineAlertsAndPlaysNothing() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes InternetConnection.checkConnection return false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayAudioActivity.class)
                .putExtra("clickpos", 0).putExtra("listMedia", tracks());
        Robolectric.buildActivity(PlayAudioActivity.class, intent).setup();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Please Check Your Internet Connection", message.getText().toString());
        assertNull(player().exoPlayer);
    }

    @Test
    public void notificationCarriesTheTrackAndMediaButtonsStepThroughTheList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayAudioActivity.class)
                .putExtra("clickpos", 1).putExtra("listMedia", tracks());
        PlayAudioActivity activity = Robolectric.buildActivity(PlayAudioActivity.class, intent).setup().get();
        waitReady();
        assertEquals("Track 2", notification().extras.getString(Notification.EXTRA_TITLE));
        // Three actions, with pause in the middle while playing and next at index 2.
        assertEquals(3, notification().actions.length);
        assertEquals(activity.getString(R.string.pause), notification().actions[1].title.toString());

        // The Next button sends MEDIA_BUTTON with KEYCODE_MEDIA_NEXT to MediaReceiver, which hands it
        // to the session. Robolectric's media controller does not pass keys on to the session, so
        // its callback is called here as the session calls it for that key.
        Intent next = shadowOf(notification().actions[2].actionIntent).getSavedIntent();
        assertEquals(PlayAudioActivity.MediaReceiver.class.getName(), next.getComponent().getClassName());
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, next.<KeyEvent>getParcelableExtra(Intent.EXTRA_KEY_EVENT).getKeyCode());
        // The receiver is called directly with the saved intent, as a broadcast would deliver it.
        new PlayAudioActivity.MediaReceiver().onReceive(activity, next);
        MediaSessionCompat.Callback callback = sessionCallback();
        // Skipping from Track 2 reaches Track 3 at once in the player's name, and in the screen's
        // title once the track is ready.
        callback.onSkipToNext();
        assertEquals("Track 3", player().audio_name);
        waitReady();
        assertEquals("Track 3", activity.texttitle.getText().toString());
        // Skipping at the last track leaves the position at 2.
        callback.onSkipToNext();
        assertEquals(2, player().songPosition);
        // The session's pause reaches the shared player.
        callback.onPause();
        assertFalse(player().exoPlayer.getPlayWhenReady());
        // The screen's previous button then steps from Track 3 back to Track 2.
        activity.findViewById(R.id.prevbtn).performClick();
        assertEquals("Track 2", player().audio_name);
    }

    @Test
    public void removingTheTaskStopsPlaybackAndClearsTheNotification() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayAudioActivity.class)
                .putExtra("clickpos", 0).putExtra("listMedia", tracks());
        Robolectric.buildActivity(PlayAudioActivity.class, intent).setup();
        waitReady();
        assertNotNull(notification());

        // onTaskRemoved runs as it does when the app's task is removed. The player is stopped to
        // idle but kept, and notification 101 is cancelled.
        Robolectric.buildService(NotiService.class).create().get().onTaskRemoved(null);
        assertEquals(Player.STATE_IDLE, player().exoPlayer.getPlaybackState());
        assertNull(notification());
    }
}
