package com.belvonia.guriqbalsingh.stubs;

import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Stand-in for the device's audio output. Robolectric's audio track plays all it is given at
 * once; this one plays in step with the clock, as a device's does.
 */
@Implements(AudioTrack.class)
public class ClockedAudioTrack extends ShadowAudioTrack {

    @RealObject
    private AudioTrack track;
    private long head, checked;

    @Implementation
    @Override
    protected void play() {
        super.play();
        checked = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected int getPlaybackHeadPosition() {
        long now = SystemClock.uptimeMillis();
        if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            head += (now - checked) * track.getSampleRate() / 1000;
        }
        checked = now;
        head = Math.min(head, super.getPlaybackHeadPosition());
        return (int) head;
    }
}
