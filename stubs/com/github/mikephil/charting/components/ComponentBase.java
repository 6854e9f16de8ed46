// Stand-in for MPAndroidChart, written for this project from its callers; not the library's code.
package com.github.mikephil.charting.components;

/** Common settings of a chart part (legend, axis). */
public abstract class ComponentBase {
    protected boolean enabled = true;
    protected int textColor = 0xFF000000;
    protected float textSize = 10f; // dp

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }

    public void setTextColor(int color) { this.textColor = color; }

    public int getTextColor() { return textColor; }

    /**
     * Kept in dp as given; MPAndroidChart clamps it to 6-24 dp and stores pixels.
     */
    public void setTextSize(float size) { this.textSize = size; }

    public float getTextSize() { return textSize; }
}
