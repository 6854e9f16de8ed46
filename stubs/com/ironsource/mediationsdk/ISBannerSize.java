// Stand-in for the IronSource (LevelPlay) SDK, written for this project from its callers; not the
// SDK's code. It never fills: banners stay empty, interstitials are never ready.
package com.ironsource.mediationsdk;

/** A banner size. */
public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize(320, 50);

    private final int width;
    private final int height;

    public ISBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }
}
