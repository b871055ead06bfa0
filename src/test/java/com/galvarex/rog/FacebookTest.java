package com.galvarex.rog;

import static com.galvarex.TestSupport.idleMain;
import static com.galvarex.TestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.galvarex.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    private final SIFActivity activity = launch(null).get();
    private final SIFFacebookIntegrationAndroid facebook = SIFFacebookIntegrationAndroid.GetInstance();
    private final SharedPreferences saved = activity.getSharedPreferences("facebook-credentials", 0);

    @After
    public void tearDown() {
        TestSupport.cleanUp();
    }

    /**
     * Counts log lines under the tag whose message contains the text anywhere; the counts
     * accumulate, so each assert below states a running total.
     */
    private static long logged(String tag, String part) {
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.contains(part)).count();
    }

    /**
     * The starter must not leave a valid session at once; then up to 500 polls 10 ms apart (about
     * 5 s) idle the main looper so posted work runs, and a sign-in that never completes falls
     * through to the asserts that follow.
     */
    private void signIn(Runnable start) throws InterruptedException {
        start.run();
        assertFalse(facebook.facebook.isSessionValid());
        for (int i = 0; i < 500 && !facebook.facebook.isSessionValid(); i++) {
            Thread.sleep(10);
            idleMain();
        }
    }

    @Test
    public void signInRunsFromAnotherThreadAndItsCredentialsAreSavedAndRestored() throws Exception {
        assertFalse(facebook.facebook.isSessionValid());
        signIn(() -> assertFalse(facebook.IsAuthenticated()));
        assertEquals(1, logged("DebugLog", "Facebook authorize being called on seperate thread"));
        String token = saved.getString("access_token", null);
        assertEquals(facebook.facebook.getAccessToken(), token);
        assertTrue(facebook.IsAuthenticated());
        assertEquals(token, facebook.facebook.getAccessToken());

        facebook.facebook.setAccessToken(null);
        facebook.SetActivity(activity);
        assertTrue(facebook.facebook.isSessionValid());
        assertEquals(token, facebook.facebook.getAccessToken());
        // An expiry of 1, one millisecond after the epoch, is long past, so the restored session
        // must be invalid; only 0 means never expiring.
        saved.edit().putLong("expires_in", 1).commit();
        facebook.SetActivity(activity);
        assertFalse(facebook.facebook.isSessionValid());
    }

    @Test
    public void postsFriendsAppRequestsAndLogout() throws Exception {
        facebook.postToWall("lost");
        // Without a session, a share signs in and posts nothing.
        signIn(() -> facebook.share(null));
        assertEquals(1, logged("DebugLog", "PostToWall failed to post to wall"));
        facebook.share(null);
        facebook.loginAndPostToWall();
        facebook.postToWall("hi");
        facebook.GetFriendsList();
        assertEquals(3, logged("DebugLog", "PostToWall apparently a message has been posted"));
        assertEquals(1, logged("Facebook", "\"message\":\"" + facebook.wallMessage + "\""));
        assertEquals(1, logged("Facebook", "\"message\":\"posting to wall from our app :)\""));
        assertEquals(1, logged("Facebook", "\"message\":\"hi\""));
        // Android's org.json escapes every slash, so me/friends appears as me\/friends.
        assertEquals(1, logged("Facebook", "{\"path\":\"me\\/friends\",\"method\":\"GET\"}"));

        saved.edit().clear().commit();
        facebook.SendAppRequest();
        AlertDialog request = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("apprequests", shadowOf(request).getTitle());
        request.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleMain();
        assertEquals(facebook.facebook.getAccessToken(), saved.getString("access_token", null));
        assertNotSame(request, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        facebook.Logout();
        assertFalse(facebook.facebook.isSessionValid());
        facebook.postToWall("gone");
        assertEquals(2, logged("DebugLog", "PostToWall failed to post to wall"));
    }
}
