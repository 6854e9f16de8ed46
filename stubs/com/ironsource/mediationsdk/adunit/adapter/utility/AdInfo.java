// Stand-in for the IronSource (LevelPlay) SDK, written for this project from its callers; not the
// SDK's code. It never fills: banners stay empty, interstitials are never ready.
package com.ironsource.mediationsdk.adunit.adapter.utility;

/** Details of a loaded ad (the stand-in never delivers one). */
public class AdInfo {
}
