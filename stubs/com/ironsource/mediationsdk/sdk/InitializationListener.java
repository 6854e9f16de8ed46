// Stand-in for the IronSource (LevelPlay) SDK, written for this project from its callers; not the
// SDK's code. It never fills: banners stay empty, interstitials are never ready.
package com.ironsource.mediationsdk.sdk;

/** Told when initialisation is done. */
public interface InitializationListener {
    void onInitializationComplete();
}
