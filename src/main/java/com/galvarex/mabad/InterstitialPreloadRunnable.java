/*
 * Posted by the interstitial manager to its Handler, it tells the current provider to preload, or
 * does nothing when there are no providers.
 */
package com.galvarex.mabad;

final class InterstitialPreloadRunnable implements Runnable
{
	private MabInterstitialManager manager;
	
	InterstitialPreloadRunnable( MabInterstitialManager manager )
	{
		this.manager = manager;
	}
	
	public final void run()
	{
		if( manager.providers.size() > 0 )
		{
			manager.GetCurrentProvider().PreloadAd();
		}
	}
}
