/*
 * Tests the three tab lists by having the test case's write helper lay down a tab-separated data
 * file (a header line of key names, then one line per item), starting MainActivity under
 * Robolectric, selecting a tab and waiting for its RecyclerView to fill. The checks then read row
 * texts through text, and read the intents that clicks start through the shadow of the activity.
 */
package com.belvonia.guriqbalsingh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The three tabs' lists, as the app loads them from the server. */
public class ServerListsTest extends AppTestCase {

    /**
     * Header line of moreapp.tsv: six tab-separated key names, so a full app line carries six
     * values.
     */
    private static final String APP_KEYS = "app_id\tapp_name\tapp_ios_url\tapp_download_url\tapp_image\tapp_desc";

    /**
     * Throws NullPointerException when no holder is bound at that row, so callers first wait until
     * the row is laid out.
     */
    static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Tab index t matches the adapter's page t: 1 is videos, 2 is apps, 0 is the home list.
     */
    private RecyclerView showTab(MainActivity activity, int tab, int rows) throws InterruptedException {
        activity.tabLayout.getTabAt(tab).select();
        RecyclerView list = (RecyclerView) activity.adapter.getItem(tab).getView();
        // A matching item count alone is not enough, because the last row may not yet be bound,
        // and text on it would then throw.
        waitFor(() -> list.getAdapter().getItemCount() == rows && list.findViewHolderForAdapterPosition(rows - 1) != null);
        return list;
    }

    @Test
    public void adsTabListsTheAppsAndDownloadOpensTheirAddress() throws Exception {
        write("moreapp.tsv", APP_KEYS,
                "1\tFirst app\tios1\thttp://example.invalid/one\ticon.png\tThe first",
                "2\tSecond app\tios2\thttp://example.invalid/two\ticon.png\tThe second");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = showTab(activity, 2, 2);
        assertEquals("First app", text(list, 0, R.id.app_name));
        assertEquals("The second", text(list, 1, R.id.app_desc));

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_download).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://example.invalid/two", intent.getDataString());

        // Coming back to the tab while it stays resumed loads the apps again, in place of the old ones.
        activity.tabLayout.getTabAt(1).select();
        activity.tabLayout.getTabAt(2).select();
        // The shadow clock runs 1 s ahead, the real sleep lets background loading finish, and the
        // last idle runs whatever that loading posted to the main thread.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void anAppLackingAKeyEndsTheList() throws Exception {
        // The second app line has only five values, with no app_desc, so only the first app is
        // expected, although three are written.
        write("moreapp.tsv", APP_KEYS,
                "1\tFirst app\tios1\thttp://example.invalid/one\ticon.png\tThe first",
                "2\tSecond app\tios2\thttp://example.invalid/two\ticon.png",
                "3\tThird app\tios3\thttp://example.invalid/three\ticon.png\tThe third");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = showTab(activity, 2, 1);
        assertEquals("First app", text(list, 0, R.id.app_name));
    }

    @Test
    public void videosTabListsTheVideosAndATapPlaysOne() throws Exception {
        write("video.tsv", "video_id\tvideo_title\tvideo_image", "abc123\tFirst video\tp.png", "xyz789\tSecond video\tp.png");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = showTab(activity, 1, 2);
        assertEquals("First video", text(list, 0, R.id.textTitle));
        assertEquals("Second video", text(list, 1, R.id.textTitle));
        // Video rows carry no singer key, and the singer field shows the app's name instead.
        assertEquals(activity.getString(R.string.app_name), text(list, 1, R.id.textSinger));

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rootlayout).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        VideoPlayActivity video = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        assertEquals("Second video", ((TextView) video.findViewById(R.id.videoTitle)).getText().toString());
        // Tapping row 1 opens its video id xyz789, which the player loads as the embed address.
        assertEquals("https://www.youtube.com/embed/xyz789", shadowOf((WebView) video.findViewById(R.id.videoWeb)).getLastLoadedUrl());
    }

    @Test
    public void homeListLoadsPageAfterPageUntilAnEmptyOne() throws Exception {
        List<String> tracks = new ArrayList<>();
        tracks.add("audio_id\taudio_name\taudio_url");
        // Fifteen tracks, so that the home list needs more than the first load before it holds all
        // of them.
        for (int i = 1; i <= 15; i++) {
            tracks.add(i + "\tTrack " + i + "\ttrack.wav");
        }
        write("audio.tsv", tracks.toArray(new String[0]));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.adapter.getItem(0).getView();
        // The wait is for at least 10 rows, not 15, so it can pass once the first part of the list
        // has arrived.
        waitFor(() -> list.getAdapter().getItemCount() >= 10);
        assertEquals("Track 1", text(list, 0, R.id.idInner_CName));

        // Type 0 at position 14 means the last row shows a track rather than a row of another
        // type, such as a loading row.
        waitFor(() -> list.getAdapter().getItemCount() == 15 && list.getAdapter().getItemViewType(14) == 0);
        list.scrollToPosition(14);
        waitFor(() -> list.findViewHolderForAdapterPosition(14) != null);
        assertEquals("Track 15", text(list, 14, R.id.idInner_CName));
        // The third page is empty: its loading row goes and no row is added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The same clock advance, sleep and idle as in the apps test give the request for the next
        // page time to return and be handled.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15, list.getAdapter().getItemCount());
        // With still 15 rows and type 0 at position 14, the empty page added nothing and left no
        // loading row at the end.
        assertEquals(0, list.getAdapter().getItemViewType(14));
    }
}
