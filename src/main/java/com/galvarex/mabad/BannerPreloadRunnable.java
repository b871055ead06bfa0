/*
 * Runs when the banner manager's Handler gets to it, and asks the singleton's current provider to
 * preload; it skips this when no provider was added.
 */
package com.galvarex.mabad;

final class BannerPreloadRunnable implements Runnable
{
	private MabBannerManager manager;
	
	BannerPreloadRunnable( MabBannerManager manager)
	{
		this.manager = manager;
	}
	
	public final void run()
	{
		if( manager.providers.size() > 0 )
		{
			MabBannerManager.GetInstance().GetCurrentProvider().PreloadAd();
		}
	}
}
