package com.google.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.google.ads.d.s;
import com.google.ads.d.t;
import com.google.ads.d.w;

/**
 * Stand-in for the ad library's ad (a part of the library that is missing here). The ad network is
 * not rebuilt: a request is filled at once, on the main thread as the network's answer would be,
 * with a plain placeholder ad.
 */
public final class H extends t {
    private static final String PLACEHOLDER = "<html><body style=\"margin:0;background:#2E7D32;"
            + "color:#FFFFFF;font:bold 20px sans-serif;text-align:center\">Ad</body></html>";

    private final w ready = new w(this, "ready", Boolean.FALSE);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdListener listener;
    private final Runnable fill = new Runnable() {
        public void run() {
            ready.a(Boolean.TRUE);
            listener.onReceiveAd();
        }
    };

    H(AdListener listener) {
        this.listener = listener;
    }

    void request() {
        handler.removeCallbacks(fill);
        handler.post(fill);
    }

    void stopLoading() {
        handler.removeCallbacks(fill);
    }

    boolean isReady() {
        return (Boolean) ready.a();
    }

    /** The ad is shown and used up. */
    void used() {
        ready.a(Boolean.FALSE);
    }

    /** A view that shows the ad. */
    WebView newView(Context context) {
        WebView view = new WebView(context);
        view.setWebChromeClient(new s(this));
        view.loadData(PLACEHOLDER, "text/html", null);
        return view;
    }
}
