/*
 * Defines what the interstitial manager forwards to each provider: loading and showing an ad,
 * readiness and download state, the preload delay after showing, the time since the last ad,
 * teardown, activity lifecycle and results, and a name.
 */
package com.galvarex.mabad;

import android.content.Intent;

interface MabInterstitialProvider
{
	public void PreloadAd();
	public void ShowAd();
	public boolean IsAdReady();
	public boolean IsAdDownloading();
	public void SetPreloadDelayAfterShown( final float delay );
	public float GetTimeSinceLastAd();
	public void Deinit();
	public void onResume();
	public void onPause();
	public void onActivityResult(final int requestCode, final int resultCode,	final Intent data);
	public String GetName();
}
