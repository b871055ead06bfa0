/*
 * Keeps a lazily created singleton list of banner providers, one of which is current at a time.
 * Calls that change the ad are posted to a Handler as runnables, so they run on the thread whose
 * Looper the Handler took when the first GetInstance built the manager; queries run directly on
 * the caller's thread. SwitchToNextProvider moves the current index and queues a preload, onPause
 * and onResume forward lifecycle events, and Deinit tears everything down.
 */
package com.galvarex.mabad;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;

public class MabBannerManager
{
	private static MabBannerManager instance = null;

	protected ArrayList providers = new ArrayList();
	private int currentIndex = 0;
	private Handler handler = new Handler();
	
	private MabBannerManager()
	{
	}
	
	public static MabBannerManager GetInstance()
	{
		if( instance == null )
		{
			instance = new MabBannerManager();
		}
		return instance;
	}
	
	public void AddProvider( final MabBannerProvider provider )
	{
		providers.add( provider );
	}
	
	protected MabBannerProvider GetCurrentProvider()
	{
		// currentIndex only changes modulo the list size, so it stays in range while providers are
		// only added; on an empty list this get throws, which is why every caller checks the size
		// first.
		return (MabBannerProvider)providers.get( currentIndex );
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
			// Wraps around: with 3 providers, index 2 becomes (2+1)%3 = 0.
			currentIndex = (currentIndex+1)%size;
			PreloadAd();
		}
	}
	
	public void Deinit()
	{
		Iterator iter = providers.iterator();
		while (iter.hasNext())
		{
			MabBannerProvider provider = (MabBannerProvider)iter.next();
			provider.Deinit();
		}
		providers.clear();
		
		// Clearing the static makes the next GetInstance build a fresh manager with index 0 and a
		// new Handler.
		instance = null;
	}
	
	public void PreloadAd()
	{
		BannerPreloadRunnable runnable = new BannerPreloadRunnable(this);
		handler.post(runnable);
	}
	
	public void SetAdVisible( final boolean visible )
	{
		BannerVisibilityRunnable runnable = new BannerVisibilityRunnable(this, visible);
		handler.post(runnable);
	}
	
	public boolean IsAdVisible()
	{
		if( providers.size() > 0 )
		{
			return GetCurrentProvider().IsAdVisible();  
		}		
		else
		{
			return false;
		}
	}
	
	public void onPause()
	{
		Iterator iter = providers.iterator();
		while (iter.hasNext())
		{
			MabBannerProvider provider = (MabBannerProvider)iter.next();
			provider.onPause();
		}
	}
	
	public void onResume()
	{
		if( providers.size() > 0 )
		{
			GetCurrentProvider().onResume();
		}
		
		// Queues a new preload only when the current provider reports its banner as visible;
		// IsAdVisible already yields false with no providers.
		if( IsAdVisible() )
		{
			PreloadAd();			
		}
	}	
}
