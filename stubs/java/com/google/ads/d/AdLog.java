package com.google.ads.d;

import android.util.Log;

/**
 * Stand-in for the ad library's log (a part of the library that is missing here).
 */
public final class AdLog {
    public static void d(String message) {
        Log.d("Ads", message);
    }
}
