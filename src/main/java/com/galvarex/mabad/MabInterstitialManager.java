/*
 * Holds a singleton list of interstitial providers and routes every call to the one at the current
 * index, returning false, 0 or an empty name when the list is empty. PreloadAd posts a runnable to
 * a Handler tied to the thread that first called GetInstance, whereas SwitchToNextProvider
 * preloads directly on the calling thread. onPause records whether the current provider was
 * downloading, and onResume uses that flag to queue a new preload after resuming every provider,
 * so the flag only means something once a pause has happened. Deinit deinitialises and drops every
 * provider and clears the singleton.
 */
package com.galvarex.mabad;

import android.content.Intent;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;

public class MabInterstitialManager
{
	private static MabInterstitialManager instance = null;
	protected ArrayList providers = new ArrayList();
	private int currentIndex = 0;

	/**
	 * Written only by onPause and read only by onResume; it stays false until a pause happens
	 * while the current provider is downloading.
	 */
	private boolean resumeAfterPause = false;
	private Handler handler = new Handler();

	private MabInterstitialManager()
	{
	}

	public static MabInterstitialManager GetInstance()
	{
		if( instance == null )
		{
			instance = new MabInterstitialManager();
		}
		return instance;
	}
	
	public void AddProvider( final MabInterstitialProvider provider )
	{
		providers.add( provider );
	}
	
	protected MabInterstitialProvider GetCurrentProvider()
	{
		return (MabInterstitialProvider)providers.get( currentIndex );
	}
	
	public String GetCurrentProviderName()
	{
		if( providers.size() > 0 )
		{
			return GetCurrentProvider().GetName();
		}
		
		return "";
	}
	
	public void SwitchToNextProvider()
	{
		if( providers.size() != 0 )
		{
			int size = providers.size();
			// Wraps to the first provider after the last, e.g. with 2 providers index 1 becomes 0.
			currentIndex = (currentIndex+1)%size;
			GetCurrentProvider().PreloadAd();
		}
	}
	
	public void Deinit()
	{
		Iterator iter = providers.iterator();
		while (iter.hasNext())
		{
			MabInterstitialProvider provider = (MabInterstitialProvider)iter.next();
			provider.Deinit();
		}
		providers.clear();
		
		// Dropping the static lets the next GetInstance build a new manager with index 0 and a new
		// Handler; code still holding this instance sees an empty list.
		instance = null;
	}
	
	public void PreloadAd()
	{
		InterstitialPreloadRunnable runnable = new InterstitialPreloadRunnable(this);
		handler.post(runnable);
	}
	
	public void ShowAd()
	{
		if( providers.size() > 0 )
		{
			GetCurrentProvider().ShowAd();
		}
	}
	
	public boolean IsAdReady()
	{
		if( providers.size() > 0 )
		{
			return GetCurrentProvider().IsAdReady();
		}
		return false;
	}
	
	public boolean IsAdDownloading()
	{
		if( providers.size() > 0 )
		{
			return GetCurrentProvider().IsAdDownloading();
		}
		return false;
	}

	public void SetPreloadDelayAfterShown( float delay )
	{
		if( providers.size() > 0 )
		{
			GetCurrentProvider().SetPreloadDelayAfterShown( delay );
		}
	}
	
	public float GetTimeSinceLastAd()
	{
		if( providers.size() > 0 )
		{
			return GetCurrentProvider().GetTimeSinceLastAd();
		}
		return 0;
	}
	
	public void onActivityResult(final int requestCode, final int resultCode,final Intent data)
	{
		
		if( providers.size() > 0 )
		{
			GetCurrentProvider().onActivityResult( requestCode, resultCode, data );
		}
		
	}
	
	public void onPause()
	{
		// Read before the providers are paused, so it reflects the download state at the moment of
		// pausing.
		resumeAfterPause = IsAdDownloading();
		Iterator iter = providers.iterator();
		while (iter.hasNext())
		{
			MabInterstitialProvider provider = (MabInterstitialProvider)iter.next();
			provider.onPause();
		}
	}
	
	public void onResume()
	{
		Iterator iter = providers.iterator();
		while (iter.hasNext())
		{
			MabInterstitialProvider provider = (MabInterstitialProvider)iter.next();
			provider.onResume();
		}
		// The flag is not cleared here, so a second resume with no pause in between queues another
		// preload.
		if( resumeAfterPause )
		{
			PreloadAd();
		}
	}
	
}
