// Stand-in for the AppLovin MAX SDK, written for this project from its callers; not the SDK's code.
// It never fills: banner loads report a failure, interstitials are never ready.
package com.applovin.sdk;

/** SDK settings; the stand-in keeps nothing. */
public class AppLovinSdkSettings {
    /**
     * Both setters store nothing, unlike the SDK's.
     */
    public void setLocationCollectionEnabled(boolean enabled) { }

    public void setMuted(boolean muted) { }
}
