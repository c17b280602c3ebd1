/*
 * Base class for the Robolectric tests. Before each test it starts MediaServer over a fresh
 * temporary folder and stores its url under server_url, the preference that HttpRequest.server
 * reads. After each test it stops the shared player, clears the media session and the ad counter,
 * and stops the server. The shared player and other static fields outlive a single test, which is
 * why reset clears them.
 */
package com.belvonia.guriqbalsingh;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.belvonia.guriqbalsingh.stubs.ClockedAudioTrack;
import com.belvonia.guriqbalsingh.stubs.MediaServer;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The app as its host joins it, pointed at the server replacement over a data folder of the test's. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClockedAudioTrack.class)
public abstract class AppTestCase {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    MediaServer server;

    @Before
    public void startServer() throws IOException {
        server = new MediaServer(data.getRoot());
        // commit writes at once, so the address is in place before a test builds any activity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", server.url()).commit();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void reset() {
        SharedExoPlayer.getInstance().stopRadio();
        // With no session, the next test's checkAudio sets up a fresh one.
        PlayerNotification.mMediaSession = null;
        MainActivity.adCounter = 0;
        server.stop();
    }

    void write(String name, String... lines) throws IOException {
        Files.write(new File(data.getRoot(), name).toPath(), String.join("\n", lines).getBytes());
    }

    /** A silent PCM WAV of the given seconds, 8 kHz mono 16 bit. */
    void wav(String name, int seconds) throws IOException {
        // 8000 samples a second at 2 bytes each gives 16000 bytes a second, so 30 seconds gives
        // 480000 bytes.
        int size = seconds * 16000;
        ByteBuffer wav = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the data size plus the 36 header bytes after the size field. The fmt
        // chunk then gives PCM, one channel, 8000 Hz, 16000 bytes a second, 2-byte frames and 16
        // bits.
        wav.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(size);
        // ByteBuffer.allocate fills with zeros, so every sample is silence.
        Files.write(new File(data.getRoot(), name).toPath(), wav.array());
    }

    /** Runs the main looper, its clock and real time together until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 500 rounds of 20 ms, about ten seconds. idleFor moves the looper's clock
        // and runs due tasks, while the sleep gives the player's own threads real time.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
