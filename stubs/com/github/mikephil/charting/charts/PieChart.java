// Stand-in for MPAndroidChart, written for this project from its callers; not the library's code.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;
import java.util.Locale;

/**
 * A pie chart drawn plainly: one slice per entry in the data set's colours, starting at the top
 * and going clockwise, with the slice labels and values, an optional hole with centre text, and a
 * tap selecting the slice under it (drawn pulled out a little).
 */
public class PieChart extends Chart {
    private static final float START_ANGLE = 270f;

    private final Path path = new Path();
    private final RectF outer = new RectF();
    private final RectF inner = new RectF();
    private PieData data;
    private boolean usePercentValues;
    private boolean drawHole = true;
    private boolean drawCenterText = true;
    private String centerText = "";
    private int centerTextColor = 0xFF000000;
    private float centerTextSize = 12f; // dp
    private int holeColor = 0xFFFFFFFF;
    private float holeRadius = 50f; // percent of the radius
    private float transparentCircleRadius = 55f; // percent of the radius
    private int transparentCircleColor = 0xFFFFFFFF;
    private boolean rotationEnabled = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public PieData getData() { return data; }

    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; invalidate(); }

    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; invalidate(); }

    public void setDrawCenterText(boolean enabled) { drawCenterText = enabled; invalidate(); }

    public void setCenterText(String text) { centerText = text != null ? text : ""; invalidate(); }

    public void setCenterTextColor(int color) { centerTextColor = color; invalidate(); }

    public void setCenterTextSize(float size) { centerTextSize = size; invalidate(); }

    public void setHoleColor(int color) { holeColor = color; invalidate(); }

    public void setHoleRadius(float percent) { holeRadius = percent; invalidate(); }

    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; invalidate(); }

    public void setTransparentCircleColor(int color) { transparentCircleColor = color; invalidate(); }

    /** Kept for the callers; the stand-in has no rotation gesture. */
    public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }

    @Override
    protected boolean hasData() {
        return data != null && data.getDataSet() != null && !data.getDataSet().getEntries().isEmpty();
    }

    private float total() {
        float sum = 0;
        for (Entry e : data.getDataSet().getEntries()) sum += Math.abs(e.getVal());
        return sum;
    }

    private boolean labelsOutside() {
        return data.getDataSet().getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
    }

    private float radius() {
        float r = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - dp(8);
        return Math.max(0f, labelsOutside() ? r - dp(28) : r);
    }

    private float centreX() { return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f; }

    private float centreY() { return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f; }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = data.getDataSet();
        List<Entry> entries = set.getEntries();
        List<String> labels = data.getXVals();
        float total = total();
        float cx = centreX(), cy = centreY(), r = radius();
        float holeR = drawHole ? r * holeRadius / 100f : 0f;
        float gap = r > 0 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / r) : 0f;

        // Slices (ring segments when there is a hole, so a transparent hole shows what is behind).
        float angle = START_ANGLE;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size() && total > 0; i++) {
            Entry e = entries.get(i);
            float sweep = Math.abs(e.getVal()) / total * 360f;
            float drawnSweep = sweep > gap ? sweep - gap : sweep;
            float start = angle + (sweep - drawnSweep) / 2f;
            // A fixed 6 dp pull-out, where the library uses the data set's selection shift.
            float shift = highlight != null && highlight.getXIndex() == e.getXIndex() ? dp(6) : 0f;
            double mid = Math.toRadians(angle + sweep / 2f);
            float sx = cx + (float) Math.cos(mid) * shift, sy = cy + (float) Math.sin(mid) * shift;
            outer.set(sx - r, sy - r, sx + r, sy + r);
            path.reset();
            if (drawnSweep >= 359.99f) {
                path.addCircle(sx, sy, r, Path.Direction.CW);
                if (holeR > 0) path.addCircle(sx, sy, holeR, Path.Direction.CCW);
            } else if (holeR > 0) {
                inner.set(sx - holeR, sy - holeR, sx + holeR, sy + holeR);
                path.arcTo(outer, start, drawnSweep);
                path.arcTo(inner, start + drawnSweep, -drawnSweep);
                path.close();
            } else {
                path.moveTo(sx, sy);
                path.arcTo(outer, start, drawnSweep);
                path.close();
            }
            paint.setColor(set.getColor(i));
            canvas.drawPath(path, paint);
            angle += sweep;
        }

        // Semi-transparent ring just outside the hole, then the hole's own colour.
        float transparentR = r * transparentCircleRadius / 100f;
        if (drawHole && transparentR > holeR) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(transparentR - holeR);
            paint.setColor((transparentCircleColor & 0x00FFFFFF) | 0x64000000);
            canvas.drawCircle(cx, cy, (transparentR + holeR) / 2f, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        if (holeR > 0 && (holeColor >>> 24) != 0) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, holeR, paint);
        }

        // Slice labels and values.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dp(set.getValueTextSize()));
        float lineHeight = paint.getFontSpacing();
        angle = START_ANGLE;
        for (int i = 0; i < entries.size() && total > 0; i++) {
            Entry e = entries.get(i);
            float sweep = Math.abs(e.getVal()) / total * 360f;
            if (sweep >= 8f) {
                float labelR = labelsOutside() ? r + dp(16) : (r + (holeR > 0 ? holeR : r * 0.4f)) / 2f;
                double mid = Math.toRadians(angle + sweep / 2f);
                float lx = cx + (float) Math.cos(mid) * labelR, ly = cy + (float) Math.sin(mid) * labelR;
                int x = e.getXIndex();
                String label = x >= 0 && x < labels.size() && labels.get(x) != null ? labels.get(x) : "";
                paint.setColor(set.getValueTextColor());
                // Labels are drawn whenever present, where the library lets callers turn slice
                // labels off.
                if (!label.isEmpty()) canvas.drawText(label, lx, ly, paint);
                if (set.isDrawValuesEnabled()) {
                    canvas.drawText(formatValue(e.getVal(), total), lx, label.isEmpty() ? ly : ly + lineHeight, paint);
                }
            }
            angle += sweep;
        }

        // Centre text, shrunk to fit the hole.
        if (drawCenterText && !centerText.isEmpty()) {
            String[] lines = centerText.split("\n");
            paint.setTextSize(dp(centerTextSize));
            float widest = 0;
            for (String line : lines) widest = Math.max(widest, paint.measureText(line));
            float room = (holeR > 0 ? holeR : r) * 1.8f;
            if (widest > room && widest > 0) paint.setTextSize(paint.getTextSize() * room / widest);
            paint.setColor(centerTextColor);
            float step = paint.getFontSpacing();
            Paint.FontMetrics fm = paint.getFontMetrics();
            float y = cy - step * (lines.length - 1) / 2f - (fm.ascent + fm.descent) / 2f;
            for (String line : lines) {
                canvas.drawText(line, cx, y, paint);
                y += step;
            }
        }
    }

    private String formatValue(float value, float total) {
        float shown = usePercentValues && total > 0 ? Math.abs(value) / total * 100f : value;
        if (data.getValueFormatter() != null) return data.getValueFormatter().getFormattedValue(shown);
        return shown == Math.rint(shown) ? String.valueOf((long) shown)
                : String.format(Locale.getDefault(), "%.1f", shown);
    }

    @Override
    protected Highlight hitTest(float x, float y) {
        float total = total();
        float r = radius();
        float dx = x - centreX(), dy = y - centreY();
        double distance = Math.hypot(dx, dy);
        if (total <= 0 || distance > r || (drawHole && distance < r * holeRadius / 100f)) return null;
        double touched = (Math.toDegrees(Math.atan2(dy, dx)) - START_ANGLE + 720.0) % 360.0;
        float angle = 0;
        for (Entry e : data.getDataSet().getEntries()) {
            angle += Math.abs(e.getVal()) / total * 360f;
            if (touched < angle) return new Highlight(e.getXIndex(), 0);
        }
        return null;
    }

    @Override
    protected Entry entryFor(Highlight h) {
        if (!hasData() || h.getDataSetIndex() != 0) return null;
        for (Entry e : data.getDataSet().getEntries()) {
            if (e.getXIndex() == h.getXIndex()) return e;
        }
        return null;
    }
}
