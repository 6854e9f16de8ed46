// Stand-in for MPAndroidChart, written for this project from its callers; not the library's code.
package com.github.mikephil.charting.data;

import java.util.List;

/** The slices of a pie chart: one entry per slice, coloured in turn by the colours set. */
public class PieDataSet extends DataSet {
    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    private float sliceSpace; // dp
    private ValuePosition xValuePosition = ValuePosition.INSIDE_SLICE;

    public PieDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /**
     * Only negatives are clamped here; MPAndroidChart also caps it at 20 dp, stored as pixels.
     */
    public void setSliceSpace(float space) { this.sliceSpace = Math.max(0f, space); }

    public float getSliceSpace() { return sliceSpace; }

    public void setXValuePosition(ValuePosition position) { this.xValuePosition = position; }

    public ValuePosition getXValuePosition() { return xValuePosition; }
}
