// Stand-in for the AppLovin MAX SDK, written for this project from its callers; not the SDK's code.
// It never fills: banner loads report a failure, interstitials are never ready.
package com.applovin.sdk;

import android.content.Context;

/** Privacy flags; the stand-in keeps nothing. */
public final class AppLovinPrivacySettings {
    private AppLovinPrivacySettings() { }

    /**
     * The values are dropped; the SDK stores these flags.
     */
    public static void setHasUserConsent(boolean hasUserConsent, Context context) { }

    public static void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context) { }

    public static void setDoNotSell(boolean doNotSell, Context context) { }
}
