package com.google.ads;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad library's banner view (the ad network is not rebuilt): each ad that arrives
 * is shown in it.
 */
public class AdView extends FrameLayout implements AdListener {
    private final AdLoader ad = new AdLoader(this);
    private WebView view;

    /**
     * Ignores the ad unit ID; the library's constructor also takes an AdSize, and loadAd an
     * AdRequest.
     */
    public AdView(Activity activity, String adUnitId) {
        super(activity);
    }

    public void loadAd() {
        ad.request();
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void onReceiveAd() {
        destroy();
        view = ad.newView(getContext());
        addView(view);
    }

    public void onDismissScreen() {
    }

    public void pause() {
        if (view != null) {
            view.onPause();
        }
    }

    public void resume() {
        if (view != null) {
            view.onResume();
        }
    }

    public void destroy() {
        ad.stopLoading();
        if (view != null) {
            removeView(view);
            view.destroy();
            view = null;
        }
    }
}
