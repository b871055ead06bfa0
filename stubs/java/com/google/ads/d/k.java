package com.google.ads.d;

import android.webkit.WebChromeClient;

import com.google.ads.H;

/**
 * Stand-in for the ad library's chrome client of an ad's web view (a part of the library that is
 * missing here), built with the ad it serves.
 */
public class k extends WebChromeClient {
    protected final H a;

    public k(H ad) {
        this.a = ad;
    }
}
