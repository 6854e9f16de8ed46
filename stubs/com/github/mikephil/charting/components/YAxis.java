// Stand-in for MPAndroidChart, written for this project from its callers; not the library's code.
package com.github.mikephil.charting.components;

/** A value axis of a line chart (left or right). */
public class YAxis extends AxisBase {
}
