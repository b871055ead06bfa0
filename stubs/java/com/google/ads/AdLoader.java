package com.google.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.google.ads.d.ChangeableValue;
import com.google.ads.d.NoCustomViewChromeClient;
import com.google.ads.d.State;

/**
 * Stand-in for the ad library's ad (a part of the library that is missing here). The ad network is
 * not rebuilt: a request is filled at once, on the main thread as the network's answer would be,
 * with a plain placeholder ad.
 */
public final class AdLoader extends State {
    private static final String PLACEHOLDER = "<html><body style=\"margin:0;background:#2E7D32;"
            + "color:#FFFFFF;font:bold 20px sans-serif;text-align:center\">Ad</body></html>";

    private final ChangeableValue ready = new ChangeableValue(this, "ready", Boolean.FALSE);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdListener listener;
    private final Runnable fill = new Runnable() {
        public void run() {
            ready.set(Boolean.TRUE);
            listener.onReceiveAd();
        }
    };

    AdLoader(AdListener listener) {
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
        return (Boolean) ready.get();
    }

    /** The ad is shown and used up. */
    void used() {
        ready.set(Boolean.FALSE);
    }

    /** A view that shows the ad. */
    WebView newView(Context context) {
        WebView view = new WebView(context);
        view.setWebChromeClient(new NoCustomViewChromeClient(this));
        view.loadData(PLACEHOLDER, "text/html", null);
        return view;
    }
}
