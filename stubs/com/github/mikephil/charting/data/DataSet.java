// Stand-in for MPAndroidChart, written for this project from its callers; not the library's code.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** Entries of one series with their colours and value-text settings. */
public abstract class DataSet {
    protected final List<Entry> entries;
    protected final String label;
    protected int[] colors = {0xFF8CEAFF};
    protected int valueTextColor = 0xFF000000;
    protected float valueTextSize = 9f; // dp
    protected boolean drawValues = true;

    protected DataSet(List<Entry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<Entry>();
        this.label = label;
    }

    public List<Entry> getEntries() { return entries; }

    public int getEntryCount() { return entries.size(); }

    public String getLabel() { return label; }

    public void setColor(int color) { this.colors = new int[]{color}; }

    /**
     * A null or empty array keeps the previous colours in this stub; MPAndroidChart replaces its
     * colour list with whatever it is given.
     */
    public void setColors(int... colors) {
        if (colors != null && colors.length > 0) this.colors = colors.clone();
    }

    /** The colour for the i-th entry, cycling through the colours set. */
    public int getColor(int index) { return colors[Math.abs(index) % colors.length]; }

    public int getColor() { return colors[0]; }

    public void setValueTextColor(int color) { this.valueTextColor = color; }

    public int getValueTextColor() { return valueTextColor; }

    public void setValueTextSize(float size) { this.valueTextSize = size; }

    public float getValueTextSize() { return valueTextSize; }

    public void setDrawValues(boolean enabled) { this.drawValues = enabled; }

    public boolean isDrawValuesEnabled() { return drawValues; }
}
