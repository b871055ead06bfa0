/*
 * A chrome client for ad web views that hands the ad to its base class and refuses every request
 * to show a full-screen custom view.
 */
package com.google.ads.d;

import android.view.View;
import android.webkit.WebChromeClient;

import com.google.ads.AdLoader;

public final class NoCustomViewChromeClient extends AdWebChromeClient {
	public NoCustomViewChromeClient(AdLoader ad) {
		super(ad);
	}

	/**
	 * Refuses every custom view: the callback is told immediately that it was hidden.
	 */
	@Override
	public final void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
		callback.onCustomViewHidden();
	}
}
