package com.google.ads.d;

import android.webkit.WebChromeClient;

import com.google.ads.AdLoader;

/**
 * Stand-in for the ad library's chrome client of an ad's web view (a part of the library that is
 * missing here), built with the ad it serves.
 */
public class AdWebChromeClient extends WebChromeClient {
    protected final AdLoader ad;

    public AdWebChromeClient(AdLoader ad) {
        this.ad = ad;
    }
}
