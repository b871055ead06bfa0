/*
 * Lists what the banner manager calls on each provider: loading, visibility, teardown, lifecycle
 * and a name.
 */
package com.galvarex.mabad;

interface MabBannerProvider
{
	public void PreloadAd();
	public boolean IsAdVisible();
	public void SetAdVisible(boolean visible);
	public void Deinit();
	public void onPause();
	public void onResume();
	public String GetName();
}
