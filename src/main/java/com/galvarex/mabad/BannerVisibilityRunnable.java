/*
 * Carries a visibility flag to the banner manager's Handler thread, where it shows or hides the
 * singleton's current provider; it does nothing when no provider was added.
 */
package com.galvarex.mabad;

final class BannerVisibilityRunnable implements Runnable
{
	private MabBannerManager manager;
	private boolean visible;
	
	BannerVisibilityRunnable( MabBannerManager manager, boolean visible )
	{
		this.manager = manager;
		this.visible = visible;
	}
	
	public final void run()
	{
		if( manager.providers.size() > 0 )
		{
			MabBannerManager.GetInstance().GetCurrentProvider().SetAdVisible( visible );  
		}		
	}
}
