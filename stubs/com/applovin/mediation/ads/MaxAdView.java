// Stand-in for the AppLovin MAX SDK, written for this project from its callers; not the SDK's code.
// It never fills: banner loads report a failure, interstitials are never ready.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

/** A banner slot that stays empty: each load reports a failure to the listener. */
public class MaxAdView extends FrameLayout {
    private MaxAdViewAdListener listener;

    public MaxAdView(Context context) {
        super(context);
    }

    public MaxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    /**
     * The SDK keeps such parameters; this stub ignores them.
     */
    public void setExtraParameter(String key, String value) {
    }

    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    public void destroy() {
        listener = null;
    }

    /** Reports "no fill" to the listener on the main thread. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Passes an empty ad unit id, where the SDK passes the view's own unit id.
                if (listener != null) listener.onAdLoadFailed("", new MaxError() { });
            }
        });
    }
}
