/*
 * Drives the audio layer through the static entry points the engine calls over JNI, invoking them
 * on Natives by reflection and then draining the main looper so any posted work has run before
 * each assertion. One test follows music through play, replace, pause, seek and stop on
 * Robolectric's MediaPlayer shadow. The other checks sound ids and the exact sequence of SoundPool
 * calls noted by ShadowRecordingSoundPool. Each test launches the activity first, and teardown
 * clears the static audio state.
 */
package com.galvarex.audio;

import static com.galvarex.TestSupport.fromEngine;
import static com.galvarex.TestSupport.idleMain;
import static com.galvarex.TestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.galvarex.TestSupport;
import com.galvarex.rog.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    @After
    public void tearDown() {
        TestSupport.cleanUp();
    }

    /**
     * Idling after every call lets the next call or assertion see anything this one posted to the
     * main thread.
     */
    private static Object engine(String method, Object... args) throws Exception {
        Object result = fromEngine(Natives.class, method, args);
        idleMain();
        return result;
    }

    @Test
    public void musicPlaysReplacesPausesSeeksAndStops() throws Exception {
        launch(null);
        // The device knows the app's one raw sound, ten seconds long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.galvarex.rog/" + R.raw.placeholder),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        // Every MediaPlayer the code creates is captured, so the test can inspect the newest one
        // after each play call.
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        // A path with no registered media leaves music stopped, and no exception reaches the
        // caller.
        engine("PlayMusic", "music/Unknown.ogg");
        assertEquals(false, engine("IsMusicPlaying"));
        engine("PlayMusic", "music/Placeholder.ogg");
        MediaPlayer looping = players.get(players.size() - 1);
        assertTrue(looping.isLooping());
        assertEquals(true, engine("IsMusicPlaying"));

        // The time is set and read in seconds, while the registered duration of 10000 is in
        // milliseconds; 2.5 must read back within 0.01.
        engine("SetMusicCurrentTime", 2.5f);
        assertEquals(2.5f, (Float) engine("GetMusicCurrentTime"), 0.01f);
        engine("PauseMusic", true);
        assertEquals(true, engine("IsMusicPaused"));
        assertEquals(false, engine("IsMusicPlaying"));
        // While paused, the reported time is 0 rather than the 2.5 set before.
        assertEquals(0f, engine("GetMusicCurrentTime"));
        engine("PauseMusic", false);
        assertEquals(false, engine("IsMusicPaused"));
        assertEquals(true, engine("IsMusicPlaying"));

        // Non-looping music replaces the current player: a new MediaPlayer is created, and the old
        // one reaches END, that is, it is released.
        engine("PlayMusicNoLoop", "Placeholder.wav");
        MediaPlayer once = players.get(players.size() - 1);
        assertNotEquals(looping, once);
        assertEquals(ShadowMediaPlayer.State.END, org.robolectric.Shadows.shadowOf(looping).getState());
        assertFalse(once.isLooping());
        assertTrue(once.isPlaying());
        // Stopping releases the player rather than only halting it.
        engine("StopMusic");
        assertEquals(false, engine("IsMusicPlaying"));
        assertEquals(ShadowMediaPlayer.State.END, org.robolectric.Shadows.shadowOf(once).getState());
    }

    @Test
    public void soundEffectsLoadPlayStopAndFree() throws Exception {
        launch(null);
        // The recorded list is static, so calls from the launch or from earlier tests are dropped
        // first.
        ShadowRecordingSoundPool.calls.clear();
        int id = (Integer) engine("LoadSound", "sfx/Placeholder.wav");
        assertTrue(id > 0);
        // A second load of the same path returns the cached id, and a path with no sound returns
        // 0.
        assertEquals(id, engine("LoadSound", "sfx/Placeholder.wav"));
        assertEquals(0, engine("LoadSound", "sfx/Unknown.wav"));

        // A loop value of -1 reaches SoundPool unchanged, as the recorded "loop -1" shows.
        int stream = (Integer) engine("PlaySound", id, -1, 1f, 1f);
        engine("SetSoundVolume", stream, 0.25f);
        engine("StopSound", stream);
        // Of the streams started in this test, the expected list records just one further stop,
        // and the last StopAllSounds adds none.
        engine("StopAllSounds");
        engine("PlaySound", id, -1, 1f, 1f);
        engine("PlaySound", id, 0, 1f, 1f);
        engine("StopAllSounds");
        engine("StopAllSounds");
        // After FreeSound, loading the same path gives a new id, so the cached id for that path is
        // dropped along with the unload.
        assertEquals(true, engine("FreeSound", id));
        assertEquals(List.of("play " + id + " loop -1", "volume " + stream + " 0.25", "stop " + stream, "play " + id + " loop -1",
                "play " + id + " loop 0", "stop " + stream, "unload " + id), ShadowRecordingSoundPool.calls);
        assertNotEquals(id, engine("LoadSound", "sfx/Placeholder.wav"));
    }
}
