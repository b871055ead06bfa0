/*
 * Checks the banner and interstitial ad managers, singletons that hold a list of providers, show
 * through the current one and follow the activity's pause and resume. Main-looper tasks are run
 * one at a time or advanced by simulated seconds, so each stage of a download and each post-show
 * delay can be seen in order. After Deinit, GetInstance returns a manager with no providers, whose
 * calls do nothing and report empty values.
 */
package com.galvarex.mabad;

import static com.galvarex.TestSupport.idleMain;
import static com.galvarex.TestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galvarex.TestSupport;
import com.galvarex.rog.SIFActivity;
import com.google.ads.AdView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @After
    public void tearDown() {
        TestSupport.cleanUp();
    }

    private static void step() {
        // Runs exactly one queued main task, so an in-between state such as downloading but not
        // yet ready stays visible.
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    private static void wait(int seconds) {
        // Advances the looper's clock and runs the tasks that fall due, so delayed work fires
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void bannerShowsHidesFollowsTheActivitySwitchesAndDeinits() {
        ActivityController<SIFActivity> controller = launch(null);
        SIFActivity activity = controller.get();
        MabBannerManager banner = MabBannerManager.GetInstance();
        assertEquals("AdMob", banner.GetCurrentProviderName());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner's AdView is added to the content view after the surface's layout, at index 1.
        AdView adView = (AdView) content.getChildAt(1);
        assertTrue(adView.isReady());
        WebView ad = (WebView) adView.getChildAt(0);
        banner.SetAdVisible(false);
        idleMain();
        assertFalse(banner.IsAdVisible());
        // Hiding uses GONE, so the banner takes no layout space.
        assertEquals(View.GONE, adView.getVisibility());
        banner.SetAdVisible(true);
        idleMain();
        assertTrue(banner.IsAdVisible());
        controller.pause().resume();
        idleMain();
        assertTrue(shadowOf(ad).wasOnPauseCalled());
        assertTrue(shadowOf(ad).wasOnResumeCalled());
        // After resume, the AdView holds a different WebView from the one it held before the
        // pause.
        assertNotSame(ad, adView.getChildAt(0));

        MabAdMobBannerProvider second = new MabAdMobBannerProvider(activity);
        banner.AddProvider(second);
        banner.SwitchToNextProvider();
        idleMain();
        assertSame(second, banner.GetCurrentProvider());
        // The second provider's AdView is added at index 2 rather than replacing the first.
        WebView secondAd = (WebView) ((AdView) content.getChildAt(2)).getChildAt(0);
        // Deinit destroys the current provider's WebView and empties the provider list.
        banner.Deinit();
        assertTrue(shadowOf(secondAd).wasDestroyCalled());
        assertTrue(banner.providers.isEmpty());
        MabBannerManager none = MabBannerManager.GetInstance();
        none.PreloadAd();
        none.SetAdVisible(true);
        idleMain();
        assertEquals("", none.GetCurrentProviderName());
        assertFalse(none.IsAdVisible());
    }

    @Test
    public void interstitialDownloadsShowsWaitsAfterAnAdAndFollowsTheActivity() {
        ActivityController<SIFActivity> controller = launch(null);
        SIFActivity activity = controller.get();
        MabInterstitialManager ads = MabInterstitialManager.GetInstance();
        assertEquals("AdMob", ads.GetCurrentProviderName());
        ads.PreloadAd();
        // The first task starts the download and the second completes it, so the ad is ready only
        // after the second step.
        step();
        assertTrue(ads.IsAdDownloading());
        assertFalse(ads.IsAdReady());
        step();
        assertFalse(ads.IsAdDownloading());
        assertTrue(ads.IsAdReady());

        // Preloading after a shown ad is delayed by this many seconds.
        ads.SetPreloadDelayAfterShown(10);
        ads.ShowAd();
        Dialog screen = ShadowDialog.getLatestDialog();
        assertTrue(screen.isShowing());
        assertFalse(ads.IsAdReady());
        wait(3);
        // The time since the last ad counts from ShowAd, in seconds, and matches the 3 simulated
        // seconds.
        assertEquals(3f, ads.GetTimeSinceLastAd(), 0.01f);
        screen.dismiss();
        ads.PreloadAd();
        // The preload waits out the delay: 9 seconds later the download is under way, and 2
        // seconds after that the ad is ready.
        wait(9);
        assertTrue(ads.IsAdDownloading());
        wait(2);
        assertTrue(ads.IsAdReady());

        // A download in progress stops on pause and starts again on resume.
        ads.SetPreloadDelayAfterShown(0);
        // With no delay, dismissing and preloading starts the download at once.
        ads.ShowAd();
        ShadowDialog.getLatestDialog().dismiss();
        idleMain();
        ads.PreloadAd();
        step();
        assertTrue(ads.IsAdDownloading());
        controller.pause();
        idleMain();
        // A pause during the download stops it and leaves no ready ad; the resume starts it again,
        // and it completes.
        assertFalse(ads.IsAdReady());
        controller.resume();
        idleMain();
        assertTrue(ads.IsAdReady());

        // The activity logs the request code and the result, where RESULT_OK is -1, under the
        // DebugLog tag.
        activity.onActivityResult(5, Activity.RESULT_OK, null);
        assertTrue(ShadowLog.getLogsForTag("DebugLog").stream().anyMatch(log -> log.msg.equals("Interstitial activity result 5, -1")));

        MabAdMobInterstitialProvider second = new MabAdMobInterstitialProvider(activity);
        ads.AddProvider(second);
        ads.SwitchToNextProvider();
        assertSame(second, ads.GetCurrentProvider());
        // Switching providers starts a download with the new provider straight away.
        assertTrue(ads.IsAdDownloading());
        ads.Deinit();
        // Deinit stops the current provider's download.
        assertFalse(second.IsAdDownloading());
        MabInterstitialManager none = MabInterstitialManager.GetInstance();
        none.ShowAd();
        assertEquals("", none.GetCurrentProviderName());
        assertFalse(none.IsAdReady());
        // A manager with no provider reports 0 seconds since the last ad.
        assertEquals(0f, none.GetTimeSinceLastAd(), 0f);
    }
}
