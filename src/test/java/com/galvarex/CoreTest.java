/*
 * Robolectric tests that drive a real SIFActivity and check what reaches the engine, as exact
 * ordered lists of recorded calls. They cover startup, rendering, touches, lifecycle, alert
 * buttons, stored values and device helpers. The usual pattern is: launch, drain the GL and main
 * threads with glIdle and idleMain, call markEngine so that engine() lists only later calls, act,
 * drain again, and compare. fromEngine calls Natives' static methods by name with the given
 * arguments.
 */
package com.galvarex;

import static com.galvarex.TestSupport.engine;
import static com.galvarex.TestSupport.fromEngine;
import static com.galvarex.TestSupport.glIdle;
import static com.galvarex.TestSupport.idleMain;
import static com.galvarex.TestSupport.launch;
import static com.galvarex.TestSupport.markEngine;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galvarex.audio.ShadowRecordingSoundPool;
import com.galvarex.rog.R;
import com.galvarex.rog.SIFActivity;

import java.lang.reflect.Field;
import java.nio.FloatBuffer;
import java.security.Permission;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    @After
    public void tearDown() {
        TestSupport.cleanUp();
    }

    /**
     * The cast fails loudly if the activity's surface is not a RenderSurfaceView.
     */
    private static RenderSurfaceView surface(SIFActivity activity) {
        return (RenderSurfaceView) TestSupport.surface(activity);
    }

    @Test
    public void startBindsHelpersAndHandsFilesDirAndExtrasToTheEngine() throws Exception {
        Bundle extras = new Bundle();
        // A boolean extra becomes a bare switch whatever its value, so false still yields
        // nativeSetCommandArgSwitch(soak).
        extras.putBoolean("soak", false);
        extras.putString("sk_mode", "3");
        extras.putString("BATS_servers", "localhost");
        SIFActivity activity = launch(extras).get();
        glIdle(activity);
        String files = activity.getFilesDir().getAbsolutePath();
        // The list fixes the order: initKIK with the files directory, then one call per extra,
        // then initBATS, then the resume.
        assertEquals(List.of("initKIK(" + files + ")", "nativeSetCommandArgSwitch(soak)", "nativeSetCommandArg(sk_mode, 3)",
                "nativeSetCommandArg(BATS_servers, localhost)", "initBATS()", "nativeApplicationResumed()"), engine());
        // Launch also registers the activity with Natives and AlertView; the lifecycle test checks
        // that destroy clears both.
        assertSame(activity, Natives.getBaseActivity());
        assertSame(activity, AlertView.instance.activity);
        assertTrue(surface(activity).isShown());

        // Without extras, initBATS does not run.
        TestSupport.cleanUp();
        activity = launch(null).get();
        glIdle(activity);
        assertEquals(List.of("initKIK(" + files + ")", "nativeApplicationResumed()"), engine());
    }

    @Test
    public void renderingDrawsTheSplashThenInitialisesThenRendersUntilFinished() throws Exception {
        SIFActivity activity = launch(null).get();
        glIdle(activity);
        MyRenderer renderer = surface(activity).renderer;
        // This drops the launch calls, so the lists below start at the surface callbacks.
        markEngine();
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 800, 480);
        // The first frame only draws the splash, with no engine call and no No Splash log.
        renderer.onDrawFrame(null);
        assertEquals(List.of("nativeOnGraphicsContextAquired()", "nativeResize(800, 480)"), engine());
        assertTrue(ShadowLog.getLogsForTag("Logger").stream().noneMatch(log -> log.msg.startsWith("No Splash")));
        // Frame by frame: frame 2 calls nativeInitGraphics with the 800 by 480 size from
        // onSurfaceChanged and frame 3 calls nativeRender; after requestFinish, frame 4 calls
        // nativeDone and frame 5 adds nothing, leaving five entries.
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
        renderer.requestFinish();
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
        assertEquals(List.of("nativeOnGraphicsContextAquired()", "nativeResize(800, 480)", "nativeInitGraphics(800, 480)",
                "nativeRender()", "nativeDone()"), engine());

        // Paused, a new surface is not reported; without a splash, the first frame only logs.
        MyRenderer bare = new MyRenderer(activity);
        // pause alone supplies entries 5 and 6; onSurfaceCreated and the first draw add none, so
        // the size stays 7.
        bare.pause();
        bare.onSurfaceCreated(null, null);
        bare.onDrawFrame(null);
        assertEquals(List.of("nativeApplicationPaused()", "nativeOnGraphicsContextLost()"), engine().subList(5, 7));
        assertEquals(7, engine().size());
        assertTrue(ShadowLog.getLogsForTag("Logger").stream().anyMatch(log -> log.msg.startsWith("No Splash")));

        // The activity's own splash, kept in proportion in a portrait view.
        activity.showSplash(android.R.drawable.star_on);
        // The effect of showSplash on the renderer is read from the private splashResId field only
        // after glIdle.
        glIdle(activity);
        Field resource = MyRenderer.class.getDeclaredField("splashResId");
        resource.setAccessible(true);
        assertEquals(android.R.drawable.star_on, resource.get(renderer));
        BackgroundQuadRenderer quad = new BackgroundQuadRenderer();
        quad.initialize(activity, R.drawable.splash);
        quad.setViewportSize(400, 800);
        Field coords = BackgroundQuadRenderer.class.getDeclaredField("texCoordBuffer");
        coords.setAccessible(true);
        float[] uv = new float[8];
        ((FloatBuffer) coords.get(quad)).get(uv);
        // u spans 0 to 1, while v spans 2.0, from 1.5 down to -0.5, centred on 0.5, matching a
        // view twice as tall as it is wide.
        assertArrayEquals(new float[] {0, 1.5f, 1, 1.5f, 0, -0.5f, 1, -0.5f}, uv, 0);
    }

    /**
     * xy holds one x,y pair per pointer and pointer i gets id i; an odd trailing value is dropped
     * by the integer division.
     */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Both event times are 0 and both precisions 1, because only the action, pointers and
        // coordinates matter here.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Hands the event to the surface, then recycles it as the framework does. */
    private static boolean send(View surface, MotionEvent event) {
        boolean consumed = surface.onTouchEvent(event);
        // Recycling here, before glIdle, means the engine calls checked later must come from
        // copies taken when each touch was queued.
        event.recycle();
        return consumed;
    }

    @Test
    public void touchesReachTheEngineOnTheGlThreadWhileRendering() throws Exception {
        SIFActivity activity = launch(null).get();
        RenderSurfaceView surface = surface(activity);
        // Touches reach the engine only while rendering is on; the last part of the test turns it
        // off.
        activity.setRendering(true);
        glIdle(activity);
        markEngine();
        // Pointer index 1 shifted into the action: with a shift of 8 this is 256, so POINTER_DOWN
        // | 256 adds pointer 1.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        assertTrue(send(surface, touch(MotionEvent.ACTION_DOWN, 10, 20)));
        assertTrue(send(surface, touch(MotionEvent.ACTION_POINTER_DOWN | second, 10, 20, 30, 40)));
        // A move with two pointers yields one nativeTouchMove per pointer, in index order.
        assertTrue(send(surface, touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41)));
        assertTrue(send(surface, touch(MotionEvent.ACTION_POINTER_UP | second, 11, 21, 31, 41)));
        assertTrue(send(surface, touch(MotionEvent.ACTION_UP, 12, 22)));
        assertTrue(send(surface, touch(MotionEvent.ACTION_CANCEL, 13, 23)));
        glIdle(activity);
        assertEquals(List.of("nativeTouchDown(0, 10, 20)", "nativeTouchDown(1, 30, 40)", "nativeTouchMove(0, 11, 21)",
                "nativeTouchMove(1, 31, 41)", "nativeTouchUp(1, 31, 41)", "nativeTouchUp(0, 12, 22)",
                "nativeTouchCancel(0, 13, 23)"), engine());

        activity.setRendering(false);
        markEngine();
        // With rendering off, the view declines the touch and nothing reaches the engine.
        assertFalse(send(surface, touch(MotionEvent.ACTION_DOWN, 1, 2)));
        glIdle(activity);
        assertEquals(List.of(), engine());
    }

    @Test
    public void lifecycleReachesTheEngineAndTheSoundsAndDestroyEndsTheProcess() throws Exception {
        ActivityController<SIFActivity> controller = launch(null);
        SIFActivity activity = controller.get();
        glIdle(activity);
        markEngine();
        // Clearing here means only the sound calls from the transitions below are compared.
        ShadowRecordingSoundPool.calls.clear();
        // Each pause gives Paused then ContextLost, stop gives Stopped, restart gives Restarted
        // and resume gives Resumed. The sound pool pauses on pause and stop and resumes on restart
        // and resume, which gives the six sound calls below.
        controller.pause().resume().pause().stop().restart().resume();
        // Back is reported after the lifecycle calls, once both threads are drained.
        activity.onBackPressed();
        glIdle(activity);
        idleMain();
        assertEquals(List.of("nativeApplicationPaused()", "nativeOnGraphicsContextLost()", "nativeApplicationResumed()",
                "nativeApplicationPaused()", "nativeOnGraphicsContextLost()", "nativeApplicationStopped()",
                "nativeApplicationRestarted()", "nativeApplicationResumed()", "nativeOnBackButtonPressed()"), engine());
        assertEquals(List.of("autoPause", "autoResume", "autoPause", "autoPause", "autoResume", "autoResume"),
                ShadowRecordingSoundPool.calls);

        MyRenderer renderer = surface(activity).renderer;
        markEngine();
        // Starts at -1 so that an exit with status 0 can be told apart from no exit at all.
        int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other permission lets the test go on and remove the manager
            // afterwards.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                // Throwing keeps the JVM alive; the SecurityException escapes destroy as the
                // RuntimeException caught below.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            controller.destroy();
        } catch (RuntimeException expected) {
            // the process's end, stopped here
        } finally {
            // Removed in finally so that later tests run without this manager.
            System.setSecurityManager(null);
        }
        assertEquals(0, exitStatus[0]);
        assertNull(Natives.getBaseActivity());
        assertNull(AlertView.instance);
        // The renderer kept from before destroy reports nativeDone on its next frame.
        renderer.onDrawFrame(null);
        assertEquals(List.of("nativeDone()"), engine());
    }

    private static AlertDialog shown(String title, String message) {
        // Drains the main looper, then fails unless the newest dialog is showing with exactly this
        // title and message.
        idleMain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle());
        assertEquals(message, shadowOf(dialog).getMessage());
        return dialog;
    }

    /**
     * The label is checked before the click, so a wrong button fails early; both drains then let
     * the response travel from the click through the GL thread to the engine.
     */
    private static void press(SIFActivity activity, AlertDialog dialog, int which, String label) throws Exception {
        assertEquals(label, dialog.getButton(which).getText());
        dialog.getButton(which).performClick();
        idleMain();
        glIdle(activity);
    }

    @Test
    public void alertsFromTheEngineShowDialogsWhoseButtonsReachTheEngine() throws Exception {
        SIFActivity activity = launch(null).get();
        markEngine();
        // Alert gives Yes and No buttons, and Yes sends code 0 with the argument.
        AlertView.Alert("Title", "Message", "yes-arg");
        AlertDialog alert = shown("Title", "Message");
        assertEquals("No", alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        press(activity, alert, AlertDialog.BUTTON_POSITIVE, "Yes");
        AlertView.OK("Done", "All done", "ok-arg");
        press(activity, shown("Done", "All done"), AlertDialog.BUTTON_POSITIVE, "OK");
        // These buttons take custom labels, and the negative one sends code 1 with an empty
        // argument, not go-arg.
        AlertView.TwoButtonAlert("Pick", "Which?", "Go", "Stay", "go-arg");
        AlertDialog two = shown("Pick", "Which?");
        assertEquals("Go", two.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        press(activity, two, AlertDialog.BUTTON_NEGATIVE, "Stay");
        assertEquals(List.of("nativeAlertViewResponse(0, yes-arg)", "nativeAlertViewResponse(0, ok-arg)",
                "nativeAlertViewResponse(1, )"), engine());

        AlertView.MessageAlert("Note", "Just saying");
        AlertDialog note = shown("Note", "Just saying");
        // A message alert has no visible positive button, so the test closes it with Dismiss.
        assertTrue(note.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility() != View.VISIBLE);
        AlertView.Dismiss();
        idleMain();
        assertFalse(note.isShowing());
    }

    @Test
    public void storedValuesLiveInTheAppsPreferencesWithDefaultsForMissingKeys() throws Exception {
        SIFActivity activity = launch(null).get();
        // Missing keys give zero, false or an empty string, according to the getter's type.
        assertEquals(0, fromEngine(Natives.class, "GetStoredInt", "i"));
        assertEquals(0f, fromEngine(Natives.class, "GetStoredFloat", "f"));
        assertEquals(false, fromEngine(Natives.class, "GetStoredBool", "b"));
        assertEquals("", fromEngine(Natives.class, "GetStoredString", "s"));
        assertEquals(0L, fromEngine(Natives.class, "GetStoredLongLong", "l"));
        fromEngine(Natives.class, "SetStoredInt", "i", 7);
        fromEngine(Natives.class, "SetStoredFloat", "f", 1.5f);
        fromEngine(Natives.class, "SetStoredBool", "b", true);
        fromEngine(Natives.class, "SetStoredString", "s", "text");
        // 1L << 40 is 1099511627776, beyond int range, so a long squeezed through an int would
        // fail here.
        fromEngine(Natives.class, "SetStoredLongLong", "l", 1L << 40);
        assertEquals(7, fromEngine(Natives.class, "GetStoredInt", "i"));
        assertEquals(1.5f, fromEngine(Natives.class, "GetStoredFloat", "f"));
        assertEquals(true, fromEngine(Natives.class, "GetStoredBool", "b"));
        assertEquals("text", fromEngine(Natives.class, "GetStoredString", "s"));
        assertEquals(1L << 40, fromEngine(Natives.class, "GetStoredLongLong", "l"));

        // Mode 0 is MODE_PRIVATE. The values sit in the activity's own preferences under the same
        // keys, so getInt and getLong read them directly.
        SharedPreferences preferences = activity.getPreferences(0);
        assertEquals(7, preferences.getInt("i", 0));
        assertEquals(1L << 40, preferences.getLong("l", 0));
        // Removal deletes the key, so the getter falls back to its default again.
        fromEngine(Natives.class, "RemoveStoredValue", "i");
        assertFalse(preferences.contains("i"));
        assertEquals(0, fromEngine(Natives.class, "GetStoredInt", "i"));
    }

    @Test
    public void deviceInformationAndLinks() throws Exception {
        SIFActivity activity = launch(null).get();
        // Only indexes 2, 4, 6 and 7 of the eight strings are checked: SDK, model, country and a
        // timestamp.
        String[] info = (String[]) fromEngine(Natives.class, "GetSystemInformation");
        assertEquals(8, info.length);
        assertEquals(Build.VERSION.SDK, info[2]);
        assertEquals(Build.MODEL, info[4]);
        assertEquals(Locale.getDefault().getCountry(), info[6]);
        // The timestamp is two digits, dash, two digits, dash, four digits, space, then hours and
        // minutes; the value itself is passed as the failure message.
        assertTrue(info[7], info[7].matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d"));
        assertEquals(Locale.getDefault().getLanguage(), fromEngine(Natives.class, "GetDefaultLocale"));

        // Both paths start an ACTION_VIEW intent carrying the URL as its data.
        fromEngine(Natives.class, "OpenURL", "http://localhost/page");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("http://localhost/page"), opened.getData());
        WebBrowse.LaunchWebBrowserWithURL("http://localhost/other");
        assertEquals(Uri.parse("http://localhost/other"), shadowOf(activity).getNextStartedActivity().getData());

        // More games opens MyWebView by explicit class name, and building MyWebView from that same
        // intent shows the page it loads.
        fromEngine(Natives.class, "LaunchMoreGames");
        idleMain();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.galvarex.MyWebView", more.getComponent().getClassName());
        MyWebView page = Robolectric.buildActivity(MyWebView.class, more).setup().get();
        // The WebView is the content frame's only child, since MyWebView adds it with
        // setContentView.
        WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page.getString(R.string.more_games_url), shadowOf(view).getLastLoadedUrl());

        // Unlike destroy, QuitApp is checked only for finishing the activity, not for any exit.
        fromEngine(Natives.class, "QuitApp");
        idleMain();
        assertTrue(activity.isFinishing());
    }
}
