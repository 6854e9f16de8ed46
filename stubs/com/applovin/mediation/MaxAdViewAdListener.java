// Stand-in for the AppLovin MAX SDK, written for this project from its callers; not the SDK's code.
// It never fills: banner loads report a failure, interstitials are never ready.
package com.applovin.mediation;

/** Told about the life of a banner or interstitial ad. */
public interface MaxAdViewAdListener {
    /**
     * In the SDK these six come from the parent MaxAdListener.
     */
    void onAdLoaded(MaxAd ad);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayFailed(MaxAd ad, MaxError error);

    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
