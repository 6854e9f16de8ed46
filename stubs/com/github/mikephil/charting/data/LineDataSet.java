// Stand-in for MPAndroidChart, written for this project from its callers; not the library's code.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** One line series: its entries, line, dot and highlight styling. */
public class LineDataSet extends DataSet implements ILineDataSet {
    private float lineWidth = 1f;     // dp
    private float circleRadius = 4f;  // dp
    private int[] circleColors = {0xFF8CEAFF};
    private int circleHoleColor = 0xFFFFFFFF;
    private int highLightColor = 0xFFBB7373;
    private boolean drawCubic;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /**
     * Stored as given; MPAndroidChart clamps the width to 0.2-10 dp and converts it to pixels.
     */
    public void setLineWidth(float width) { this.lineWidth = width; }

    @Override
    public float getLineWidth() { return lineWidth; }

    public void setCircleRadius(float radius) { this.circleRadius = radius; }

    @Override
    public float getCircleRadius() { return circleRadius; }

    public void setCircleColors(int... colors) {
        if (colors != null && colors.length > 0) this.circleColors = colors.clone();
    }

    @Override
    public int getCircleColor(int index) { return circleColors[Math.abs(index) % circleColors.length]; }

    public void setCircleColorHole(int color) { this.circleHoleColor = color; }

    @Override
    public int getCircleHoleColor() { return circleHoleColor; }

    public void setHighLightColor(int color) { this.highLightColor = color; }

    @Override
    public int getHighLightColor() { return highLightColor; }

    public void setDrawCubic(boolean enabled) { this.drawCubic = enabled; }

    @Override
    public boolean isDrawCubicEnabled() { return drawCubic; }
}
