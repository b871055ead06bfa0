package com.galvarex.mabad;

final class BannerVisibilityRunnable implements Runnable
{
	private MabBannerManager manager;
	private boolean visible;
	
	BannerVisibilityRunnable( MabBannerManager accessor, boolean twoPartyVisible )
	{
		manager = accessor;
		visible = twoPartyVisible;
	}
	
	public final void run()
	{
		if( manager.providers.size() > 0 )
		{
			MabBannerManager.GetInstance().GetCurrentProvider().SetAdVisible( visible );  
		}		
	}
}
