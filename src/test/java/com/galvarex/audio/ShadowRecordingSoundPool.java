/*
 * Shadows SoundPool for the audio tests and appends one line per low-level call to a static list,
 * which AudioTest compares with an expected sequence. Only _play forwards to ShadowSoundPool, so
 * that it returns a stream id; the pause, resume, stop, unload and volume overrides only record.
 */
package com.galvarex.audio;

import android.media.SoundPool;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The device's sound pool in the tests: Robolectric's, which also notes the native calls that it
 * leaves out.
 */
@Implements(SoundPool.class)
public class ShadowRecordingSoundPool extends ShadowSoundPool {
    /**
     * Static and never cleared in this class, so callers clear it before they record.
     */
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected int _play(int soundId, float left, float right, int priority, int loop, float rate, int playerId) {
        calls.add("play " + soundId + " loop " + loop);
        // Delegating keeps the base shadow's play handling and its returned stream id.
        return super._play(soundId, left, right, priority, loop, rate, playerId);
    }

    @Implementation
    protected void autoPause() {
        calls.add("autoPause");
    }

    @Implementation
    protected void autoResume() {
        calls.add("autoResume");
    }

    @Implementation
    protected void stop(int streamId) {
        calls.add("stop " + streamId);
    }

    @Implementation
    protected boolean unload(int soundId) {
        calls.add("unload " + soundId);
        // Always reports success, so unloading an unknown id also returns true.
        return true;
    }

    @Implementation
    protected void _setVolume(int streamId, float left, float right) {
        // Only the left volume is noted: _setVolume(3, 0.25f, 0.25f) records "volume 3 0.25".
        calls.add("volume " + streamId + " " + left);
    }
}
