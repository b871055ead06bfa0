/*
 * Keeps at most one interstitial loading or ready, and spaces loads after a closed ad by a
 * configurable delay. PreloadAd starts or schedules the load. The listener callbacks clear the
 * downloading flag and set the earliest time for the next load. ShowAd records when an ad was last
 * shown. The Handler runs a delayed load on the thread that built the provider.
 */
package com.galvarex.mabad;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;

import com.debug.log.DebugLog;
import com.google.ads.AdListener;
import com.google.ads.InterstitialAd;

/**
 * Interstitial provider over the ad library. Times are SystemClock.elapsedRealtime milliseconds.
 */
public class MabAdMobInterstitialProvider implements MabInterstitialProvider, AdListener
{
	private static final String AD_UNIT_ID = "AD_UNIT_ID_PLACEHOLDER";

	private InterstitialAd interstitial;
	private Handler handler = new Handler();
	/**
	 * True from PreloadAd until onReceiveAd or Deinit, and while true it blocks a second load.
	 */
	private boolean downloading = false;
	/**
	 * The pause after a closed ad, in milliseconds; it is 0 until SetPreloadDelayAfterShown is
	 * called.
	 */
	private long preloadDelay = 0;
	// No preload starts before this time; set when an ad is closed.
	private long preloadAllowedTime = 0;
	/**
	 * Stays 0 until the first ShowAd, so GetTimeSinceLastAd counts from boot until then.
	 */
	private long lastShownTime = 0;

	private Runnable load = new Runnable()
	{
		public void run()
		{
			interstitial.loadAd();
		}
	};

	public MabAdMobInterstitialProvider( Activity activity )
	{
		interstitial = new InterstitialAd( activity, AD_UNIT_ID );
		interstitial.setAdListener( this );
	}

	/**
	 * Starts a load unless one runs or an ad is ready; within the delay after a closed ad, the load
	 * waits out the rest of it.
	 */
	public void PreloadAd()
	{
		if( downloading || interstitial.isReady() )
		{
			return;
		}
		downloading = true;
		// For example, with an allowed time of 10000 and now 7000, the load is posted 3000 ms
		// later; at now 12000 the wait is -2000 and the load runs at once.
		long wait = preloadAllowedTime - SystemClock.elapsedRealtime();
		if( wait > 0 )
		{
			handler.postDelayed( load, wait );
		}
		else
		{
			load.run();
		}
	}

	public void ShowAd()
	{
		if( interstitial.isReady() )
		{
			interstitial.show();
			lastShownTime = SystemClock.elapsedRealtime();
		}
	}

	public boolean IsAdReady()
	{
		return interstitial.isReady();
	}

	public boolean IsAdDownloading()
	{
		return downloading;
	}

	public void SetPreloadDelayAfterShown( final float delay )
	{
		// Converts seconds to milliseconds, truncated: 2.5 gives 2500.
		preloadDelay = (long)( delay * 1000 );
	}

	public float GetTimeSinceLastAd()
	{
		// For example, now 65000 and last shown 5000 give 60.0 seconds.
		return ( SystemClock.elapsedRealtime() - lastShownTime ) / 1000.0f;
	}

	public void onReceiveAd()
	{
		downloading = false;
	}

	public void onDismissScreen()
	{
		preloadAllowedTime = SystemClock.elapsedRealtime() + preloadDelay;
	}

	/**
	 * Stops a download in progress.
	 */
	public void Deinit()
	{
		// Removes a scheduled load as well as stopping one under way.
		handler.removeCallbacks( load );
		interstitial.stopLoading();
		downloading = false;
	}

	public void onResume()
	{
		// Nothing to hand on: the manager itself preloads again when a pause stopped a download.
	}

	/**
	 * A download in progress stops; the manager preloads again on resume.
	 */
	public void onPause()
	{
		Deinit();
	}

	public void onActivityResult( final int requestCode, final int resultCode, final Intent data )
	{
		DebugLog.debug( "Interstitial activity result " + requestCode + ", " + resultCode );
	}

	public String GetName()
	{
		return "AdMob";
	}
}
