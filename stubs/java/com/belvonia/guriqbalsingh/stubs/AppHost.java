/*
 * Runs the app under Robolectric against MediaServer and prints the screen after each step of
 * -Dsteps. Unlike a device, the main looper's clock moves only in settle, and the host opens
 * started activities itself.
 */
package com.belvonia.guriqbalsingh.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belvonia.guriqbalsingh.MainActivity;
import com.belvonia.guriqbalsingh.MyFirebaseMessagingService;
import com.belvonia.guriqbalsingh.NotiService;
import com.belvonia.guriqbalsingh.PlayAudioActivity;
import com.belvonia.guriqbalsingh.R;
import com.belvonia.guriqbalsingh.SharedExoPlayer;
import com.belvonia.guriqbalsingh.adapter.ViewPagerAdapter;
import com.belvonia.guriqbalsingh.model.MediaContentList;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Stand-in for the device: the host's part of a run of the app here, under Robolectric (the
 * README's start command). It starts the server replacement over the folder -Ddata, points the
 * app's server setting at it, launches MainActivity, then does each of -Dsteps (';' between) and
 * prints what the screen shows after it. Steps: tab N | tap N (row N of the list shown) |
 * click ID [N] (the view of that id, in row N of the list shown if N is given) | wait SECONDS |
 * back | player N (the player screen for track N of the server's audio list) |
 * push TITLE/BODY (a push message) | remove (the task).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClockedAudioTrack.class)
public class AppHost {

    private MainActivity main;
    private Activity shown;
    private MediaServer server;

    @Test
    public void run() throws Exception {
        server = new MediaServer(new File(System.getProperty("data", "stubs/data")));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", server.url()).commit();
        Robolectric.setupContentProvider(PicassoProvider.class);
        shown = main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(1);
        print("start");
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.isBlank()) {
                act(step.trim().split(" ", 2));
                settle(1);
                print(step.trim());
            }
        }
        SharedExoPlayer.getInstance().stopRadio();
        server.stop();
    }

    private void act(String[] step) throws Exception {
        if (shown.isFinishing()) {
            shown = main;
        }
        switch (step[0]) {
            case "tab":
                ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(Integer.parseInt(step[1])).select();
                break;
            case "tap":
                row(Integer.parseInt(step[1])).performClick();
                break;
            case "click":
                String[] where = step[1].split(" ");
                View root = where.length > 1 ? row(Integer.parseInt(where[1])) : shown.getWindow().getDecorView();
                root.findViewById(shown.getResources().getIdentifier(where[0], "id", shown.getPackageName())).performClick();
                break;
            case "wait":
                settle(Integer.parseInt(step[1]));
                break;
            case "back":
                shown.onBackPressed();
                break;
            case "player":
                JSONArray audio = new JSONObject(new Scanner(new URL(server.url() + "audio.php").openStream()).useDelimiter("\\A").next()).getJSONArray("data");
                ArrayList<MediaContentList> tracks = new ArrayList<>();
                for (int i = 0; i < audio.length(); i++) {
                    JSONObject track = audio.getJSONObject(i);
                    tracks.add(new MediaContentList(track.getString("audio_id"), track.getString("audio_name"), track.getString("audio_url"), -1));
                }
                shown.startActivity(new Intent(shown, PlayAudioActivity.class)
                        .putExtra("clickpos", Integer.parseInt(step[1])).putExtra("listMedia", tracks));
                break;
            case "push":
                Bundle message = new Bundle();
                message.putString("gcm.n.e", "1");
                message.putString("gcm.n.title", step[1].split("/")[0]);
                message.putString("gcm.n.body", step[1].split("/")[1]);
                Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
                break;
            case "remove":
                // Android passes the removed task's root intent to onTaskRemoved and calls it on
                // the service already running. This passes null to a newly created instance
                // instead.
                Robolectric.buildService(NotiService.class).create().get().onTaskRemoved(null);
                break;
            default:
                throw new IllegalArgumentException("no such step: " + step[0]);
        }
        Intent started = shadowOf(shown).getNextStartedActivity();
        if (started != null && started.getComponent() != null) {
            // Robolectric only records a started activity, so this builds and resumes it here. The
            // activity shown before is not paused or stopped, as it would be on Android.
            shown = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        } else if (started != null) {
            System.out.println("opens " + started.getAction() + " " + started.getDataString());
        }
    }

    private static View page(ViewPager pager) {
        return ((ViewPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private View row(int position) {
        RecyclerView list = (RecyclerView) page(main.findViewById(R.id.pager));
        list.scrollToPosition(position);
        settle(1);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lets the app's clock and the real one run for the given seconds. */
    private static void settle(int seconds) {
        for (int i = 0; i < seconds * 50; i++) {
            // Robolectric's paused main looper runs posted work only when idled. Each 20 ms of its
            // clock is matched by 20 ms of real time, so the player's threads keep pace. On
            // Android, the looper runs on its own.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void print(String step) {
        StringBuilder screen = new StringBuilder("== " + step + ": " + shown.getClass().getSimpleName()
                + (shown.isFinishing() ? " (finished)" : "") + "\n");
        describe(shown.getWindow().getDecorView(), screen);
        SharedExoPlayer player = SharedExoPlayer.getInstance();
        if (player.exoPlayer != null) {
            screen.append("player: ").append(player.audio_name).append(", state ").append(player.exoPlayer.getPlaybackState())
                    .append(player.exoPlayer.getPlayWhenReady() ? ", playing " : ", paused ")
                    .append(player.stringForTime((int) player.exoPlayer.getCurrentPosition())).append('\n');
        }
        NotificationManager notifications = (NotificationManager) shown.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            screen.append("notification: ").append(notification.extras.get(Notification.EXTRA_TITLE)).append(" / ")
                    .append(notification.extras.get(Notification.EXTRA_TEXT)).append(" (").append(notification.actions == null ? 0 : notification.actions.length).append(" buttons)\n");
        }
        System.out.println(screen);
    }

    /** The texts, and the names of the images, that are on screen, of the pager's current page only. */
    private void describe(View view, StringBuilder screen) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof ViewPager) {
            view = page((ViewPager) view);
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            screen.append("  ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int image = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            screen.append(image > 0 ? "  [" + view.getResources().getResourceEntryName(image) + "]\n" : "");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            describe(((ViewGroup) view).getChildAt(i), screen);
        }
    }
}
