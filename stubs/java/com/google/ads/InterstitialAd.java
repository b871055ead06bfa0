package com.google.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Stand-in for the ad library's full-screen ad (the ad network is not rebuilt): a ready ad shows
 * in a full-screen dialog, and the listener hears when it arrives and when it is closed.
 */
public class InterstitialAd implements AdListener {
    private final Activity activity;
    private final AdLoader ad = new AdLoader(this);
    private AdListener listener;

    /**
     * The ad unit ID is ignored here.
     */
    public InterstitialAd(Activity activity, String adUnitId) {
        this.activity = activity;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Takes no AdRequest, unlike the library, and never fails to fill.
     */
    public void loadAd() {
        ad.request();
    }

    public void stopLoading() {
        ad.stopLoading();
    }

    public boolean isReady() {
        return ad.isReady();
    }

    public void show() {
        if (!ad.isReady()) {
            return;
        }
        ad.used();
        Dialog screen = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        screen.setContentView(ad.newView(activity));
        screen.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                onDismissScreen();
            }
        });
        screen.show();
    }

    public void onReceiveAd() {
        if (listener != null) {
            listener.onReceiveAd();
        }
    }

    public void onDismissScreen() {
        if (listener != null) {
            listener.onDismissScreen();
        }
    }
}
