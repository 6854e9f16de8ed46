// Stand-in for MPAndroidChart, written for this project from its callers; not the library's code.
package com.github.mikephil.charting.components;

/** The label axis of a line chart. */
public class XAxis extends AxisBase {
    /**
     * Only two positions here; MPAndroidChart also has BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE.
     */
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;
    private float labelRotationAngle;
    private int labelsToSkip = -1; // -1: skip labels as needed to avoid overlap

    public void setPosition(XAxisPosition position) { this.position = position; }

    public XAxisPosition getPosition() { return position; }

    public void setLabelRotationAngle(float angle) { this.labelRotationAngle = angle; }

    public float getLabelRotationAngle() { return labelRotationAngle; }

    public void setLabelsToSkip(int count) { this.labelsToSkip = count < 0 ? 0 : count; }

    public int getLabelsToSkip() { return labelsToSkip; }
}
