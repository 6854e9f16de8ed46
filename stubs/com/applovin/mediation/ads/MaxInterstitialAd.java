// Stand-in for the AppLovin MAX SDK, written for this project from its callers; not the SDK's code.
// It never fills: banner loads report a failure, interstitials are never ready.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdViewAdListener;

/** An interstitial that is never ready; loading delivers nothing. */
public class MaxInterstitialAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void setListener(MaxAdViewAdListener listener) {
    }

    /**
     * Requests nothing and never calls the listener, unlike the SDK.
     */
    public void loadAd() {
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }

    public void destroy() {
    }
}
