// Stand-in for MPAndroidChart, written for this project from its callers; not the library's code.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The slice labels and the data set of a pie chart. */
public class PieData {
    private final List<String> xVals;
    private final PieDataSet dataSet;
    private PercentFormatter valueFormatter;

    public PieData(String[] xVals, PieDataSet dataSet) {
        this.xVals = xVals != null ? new ArrayList<>(Arrays.asList(xVals)) : new ArrayList<String>();
        this.dataSet = dataSet;
    }

    public List<String> getXVals() { return xVals; }

    public PieDataSet getDataSet() { return dataSet; }

    /**
     * Only stored here; MPAndroidChart passes the formatter on to each of its data sets.
     */
    public void setValueFormatter(PercentFormatter formatter) { this.valueFormatter = formatter; }

    public PercentFormatter getValueFormatter() { return valueFormatter; }

    public void setValueTextSize(float size) { if (dataSet != null) dataSet.setValueTextSize(size); }

    public void setValueTextColor(int color) { if (dataSet != null) dataSet.setValueTextColor(color); }
}
