/*
 * Callbacks take no Ad argument here.
 */
package com.google.ads;

/**
 * Stand-in for the ad library's listener: an ad arrived, or its full screen was closed.
 */
public interface AdListener {
    void onReceiveAd();

    void onDismissScreen();
}
