// Stand-in for the AppLovin MAX SDK, written for this project from its callers; not the SDK's code.
// It never fills: banner loads report a failure, interstitials are never ready.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** The SDK entry point: initialisation completes at once (on the main thread). */
public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static AppLovinSdk instance;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    /**
     * Always calls back with an empty configuration without any setup; the SDK calls back only
     * after initialising.
     */
    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }

    public void setMediationProvider(String provider) { }

    public AppLovinSdkSettings getSettings() { return settings; }
}
