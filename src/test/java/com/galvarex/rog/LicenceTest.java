package com.galvarex.rog;

import static com.galvarex.TestSupport.idleMain;
import static com.galvarex.TestSupport.launch;
import static com.galvarex.TestSupport.surface;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;

import com.android.vending.licensing.LicenseCheckerCallback;
import com.galvarex.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
    @After
    public void tearDown() {
        TestSupport.cleanUp();
    }

    /**
     * Counts DebugLog lines equal to the whole message, not containing it.
     */
    private static long logged(String message) {
        return ShadowLog.getLogsForTag("DebugLog").stream().filter(log -> log.msg.equals(message)).count();
    }

    private static MotionEvent down() {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0);
    }

    @Test
    public void aLaunchedAppIsRefusedAndShowsTheUnlicensedDialog() {
        SIFActivity activity = launch(null).get();
        assertFalse(activity.licensed);
        assertFalse(activity.checkPending);
        assertFalse(surface(activity).onTouchEvent(down()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.unlicensed_dialog_title), shadowOf(dialog).getTitle());
        assertEquals(activity.getString(R.string.unlicensed_dialog_body), shadowOf(dialog).getMessage());
        assertEquals("Buy", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals("Retry", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
        assertEquals("Quit", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
    }

    @Test
    public void retryChecksAgainBuyOpensTheStorePageAndQuitFinishes() {
        SIFActivity activity = launch(null).get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Counting before the click keeps the assert independent of how many refusals launch
        // produced.
        long refusals = logged("License not allowed");
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idleMain();
        assertEquals(refusals + 1, logged("License not allowed"));
        assertFalse(activity.licensed);
        assertTrue(dialog.isShowing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMain();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.galvarex.rog"), store.getData());
        assertFalse(activity.isFinishing());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleMain();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTouchAfterARefusalChecksAgainButNotWhileACheckIsPending() {
        SIFActivity activity = launch(null).get();
        long refusals = logged("License not allowed");
        // The first touch after a refusal is consumed and starts a check; while that check's
        // answer is still posted, a second touch is not consumed and starts nothing, so idling
        // adds exactly one refusal.
        assertTrue(activity.dispatchTouchEvent(down()));
        assertTrue(activity.checkPending);
        assertFalse(activity.dispatchTouchEvent(down()));
        idleMain();
        assertEquals(refusals + 1, logged("License not allowed"));
        assertFalse(activity.checkPending);
    }

    @Test
    public void anApplicationErrorIsARefusalWithoutADialog() {
        SIFActivity activity = launch(null).get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.dismiss();
        // Forcing licensed, pending and rendering on shows that applicationError turns all three
        // off; unlike dontAllow it must not bring the dismissed dialog back.
        activity.licensed = true;
        activity.checkPending = true;
        activity.setRendering(true);
        new LicenseCallback(activity).applicationError(LicenseCheckerCallback.ApplicationErrorCode.NOT_MARKET_MANAGED);
        idleMain();
        assertFalse(activity.licensed);
        assertFalse(activity.checkPending);
        assertFalse(surface(activity).onTouchEvent(down()));
        assertFalse(dialog.isShowing());
        assertEquals(1, logged("License error: Application error: NOT_MARKET_MANAGED"));
    }
}
