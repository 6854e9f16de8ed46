// Stand-in for the IronSource (LevelPlay) SDK, written for this project from its callers; not the
// SDK's code. It never fills: banners stay empty, interstitials are never ready.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

/**
 * The SDK entry point. Initialisation completes at once (on the main thread); banner and
 * interstitial loads deliver nothing and report nothing, so the app's own fallbacks stay in place
 * (reporting failures here would restart the app's retry chain between the two ad services).
 */
public final class IronSource {
    private IronSource() { }

    public static void init(Activity activity, String appKey, final InitializationListener listener) {
        if (listener == null) return;
        // The activity and app key are ignored; the listener is always told later on the main
        // thread, never from inside this call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete();
            }
        });
    }

    public static void setMetaData(String key, String value) { }

    public static void setConsent(boolean consent) { }

    public static void onResume(Activity activity) { }

    public static void onPause(Activity activity) { }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) { }

    public static void loadInterstitial() { }

    public static boolean isInterstitialReady() {
        return false;
    }

    public static void showInterstitial(String placementName) { }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner, String placementName) { }

    /**
     * Only empties the layout; it keeps its listener and stays attachable.
     */
    public static void destroyBanner(IronSourceBannerLayout banner) {
        if (banner != null) banner.removeAllViews();
    }
}
