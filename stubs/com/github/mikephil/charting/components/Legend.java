// Stand-in for MPAndroidChart, written for this project from its callers; not the library's code.
package com.github.mikephil.charting.components;

/** The legend of a chart; the stand-in charts keep its settings but draw no legend. */
public class Legend extends ComponentBase {
}
