// Stand-in for MPAndroidChart, written for this project from its callers; not the library's code.
package com.github.mikephil.charting.utils;

/** Colour palettes for data sets. */
public final class ColorTemplate {
    /** A palette of five light pastel colours (this project's own choice of values). */
    public static final int[] VORDIPLOM_COLORS = {
            0xFFB5E7A0, 0xFFFFF3B0, 0xFFFFD3A5, 0xFFA8D8EA, 0xFFF4B6C2
    };

    private ColorTemplate() { }
}
