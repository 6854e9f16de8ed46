// Stand-in for MPAndroidChart, written for this project from its callers; not the library's code.
package com.github.mikephil.charting.formatter;

import java.util.Locale;

/** Formats a value as a percentage with one decimal, e.g. "12.5 %". */
public class PercentFormatter {
    public String getFormattedValue(float value) {
        // No digit grouping here, unlike MPAndroidChart's DecimalFormat pattern.
        return String.format(Locale.getDefault(), "%.1f %%", value);
    }
}
