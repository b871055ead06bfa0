/*
 * Wraps one ad-library banner. The constructor creates it and adds it on top of the activity's
 * content, at full width and its own height. The other methods forward loading, visibility, pause,
 * resume and destruction to that view.
 */
package com.galvarex.mabad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdView;

/**
 * Banner provider over the ad library: one banner view laid over the game's view.
 */
public class MabAdMobBannerProvider implements MabBannerProvider
{
	private static final String AD_UNIT_ID = "AD_UNIT_ID_PLACEHOLDER";

	private AdView adView;

	public MabAdMobBannerProvider( Activity activity )
	{
		adView = new AdView( activity, AD_UNIT_ID );
		activity.addContentView( adView, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
	}

	public void PreloadAd()
	{
		adView.loadAd();
	}

	public boolean IsAdVisible()
	{
		return adView.getVisibility() == View.VISIBLE;
	}

	public void SetAdVisible( boolean visible )
	{
		// Hiding uses GONE, so the banner also gives up its layout space; IsAdVisible is true only
		// for VISIBLE.
		adView.setVisibility( visible ? View.VISIBLE : View.GONE );
	}

	public void Deinit()
	{
		adView.destroy();
	}

	public void onPause()
	{
		adView.pause();
	}

	public void onResume()
	{
		adView.resume();
	}

	public String GetName()
	{
		return "AdMob";
	}
}
