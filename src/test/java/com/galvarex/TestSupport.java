/*
 * Gathers what the Robolectric tests share. It launches SIFActivity from a main intent, reads the
 * engine's calls from the log file named by the ROG_CALL_LOG environment variable, waits on the GL
 * thread and the main looper, calls static methods by reflection, and resets process-wide
 * singletons. markEngine records the log's current length, and engine returns only the lines
 * written after it, so a test marks just before the step it checks; launch marks for itself. Each
 * test's teardown must call cleanUp so that static state does not leak into the next test.
 */
package com.galvarex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.galvarex.audio.AudioManager;
import com.galvarex.mabad.MabBannerManager;
import com.galvarex.mabad.MabInterstitialManager;
import com.galvarex.rog.SIFActivity;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * What the tests share: the launch, the engine stand-in's calls, the GL thread, and the end of the
 * process's static state.
 */
public final class TestSupport {
    /**
     * Read once when the class loads; if ROG_CALL_LOG is unset, Paths.get gets null and class
     * initialisation fails for every test that uses this class.
     */
    private static final Path CALLS = Paths.get(System.getenv("ROG_CALL_LOG"));
    /**
     * Byte offset into the call log, shared by every test in the process.
     */
    private static long mark;

    /** Launches the app as Android does, with these launch extras (or none). */
    public static ActivityController<SIFActivity> launch(Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName("com.galvarex.rog", SIFActivity.class.getName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Marking before setup means engine() afterwards reports the calls that the launch itself
        // causes.
        markEngine();
        return Robolectric.buildActivity(SIFActivity.class, intent).setup();
    }

    /** The GL surface, inside the layout that BaseActivity sets as its content. */
    public static View surface(BaseActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Depends on the nesting: the first child of content is the layout, and the layout's first
        // child is the surface; a different layout breaks the cast or returns another view.
        return ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    public static void markEngine() {
        // File.length() returns 0 for a missing file, so a mark taken before the log exists starts
        // at its beginning.
        mark = CALLS.toFile().length();
    }

    /** The engine stand-in's calls since the last mark. */
    public static List<String> engine() throws IOException {
        byte[] all = Files.exists(CALLS) ? Files.readAllBytes(CALLS) : new byte[0];
        // The mark counts bytes, so with a mark of 120 in a 180-byte log only the last 60 bytes
        // are decoded.
        String text = new String(all, (int) mark, all.length - (int) mark, StandardCharsets.UTF_8);
        // Splitting an empty string would give one empty element, hence the explicit empty list;
        // trailing empty strings from a final newline are dropped by split.
        return text.isEmpty() ? List.of() : Arrays.asList(text.split("\n"));
    }

    /** Waits until the GL thread has run all that was queued before. */
    public static void glIdle(BaseActivity activity) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // False means the runnable was not queued, so the test fails here instead of waiting.
        assertTrue(activity.postToRenderer(done::countDown));
        // The five-second bound fails the test on a stuck GL thread instead of hanging it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    public static void idleMain() {
        // Runs every task now due on the main looper, so work posted there has finished before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls a static method as the engine does through JNI, whatever its access. */
    public static Object fromEngine(Class<?> owner, String name, Object... args) throws Exception {
        // Matches by name and argument count only and takes the first match, so two overloads with
        // the same number of parameters could pick either; argument types are not checked.
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                // Null receiver because only static methods are targeted; an exception thrown
                // inside arrives wrapped in InvocationTargetException.
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Clears the process-wide helpers, as the end of the process does between launches. */
    public static void cleanUp() {
        AudioManager.destroy();
        StoredValues.CleanUp();
        AlertView.CleanUp();
        Natives.CleanUp();
        MabBannerManager.GetInstance().Deinit();
        MabInterstitialManager.GetInstance().Deinit();
    }
}
