// Stand-in for the AppLovin MAX SDK, written for this project from its callers; not the SDK's code.
// It never fills: banner loads report a failure, interstitials are never ready.
package com.applovin.mediation;

/** A loaded ad (the stand-in never delivers one). */
public interface MaxAd {
}
