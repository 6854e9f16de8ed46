// Stand-in for MPAndroidChart, written for this project from its callers; not the library's code.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;
import java.util.Locale;

/**
 * A line chart drawn plainly: each series as a polyline (or a smooth curve) through its entries,
 * with dots, optional value texts, the left/right value axes and the x labels. A horizontal zoom
 * widens the plot and it can then be dragged sideways; a tap selects the nearest entry.
 */
public class LineChart extends Chart {
    private static final int Y_LABELS = 5;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Path path = new Path();
    private LineData data;
    private boolean drawGridBackground = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private float zoomScale = 1f;
    private float scrollOffset; // px of the widened plot hidden on the left

    // Plot geometry of the last draw, used by hit testing.
    private float left, top, right, bottom, yMin, yMax;
    private int slots = 1;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public LineData getData() { return data; }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; invalidate(); }

    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }

    /**
     * Scale and pinch flags are only stored: there is no pinch or double-tap zoom gesture here,
     * unlike the library, where scaling is on by default.
     */
    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }

    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }

    /** Zooms by the given factors around the pixel (x, y); only the horizontal factor is used. */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        float newScale = Math.max(1f, zoomScale * scaleX);
        float factor = newScale / zoomScale;
        zoomScale = newScale;
        scrollOffset = (scrollOffset + x) * factor - x; // keeps pixel x in place; clamped on draw
        invalidate();
    }

    @Override
    protected boolean hasData() {
        if (data == null) return false;
        for (ILineDataSet set : data.getDataSets()) {
            if (set != null && !set.getEntries().isEmpty()) return true;
        }
        return false;
    }

    @Override
    protected boolean canDrag() {
        return dragEnabled && zoomScale > 1f;
    }

    @Override
    protected void onDrag(float dx) {
        scrollOffset -= dx;
        invalidate();
    }

    private float xFor(int xIndex) {
        float plotWidth = (right - left) * zoomScale;
        return left - scrollOffset + (xIndex + 0.5f) * plotWidth / slots;
    }

    private float yFor(float value) {
        return bottom - (value - yMin) / (yMax - yMin) * (bottom - top);
    }

    private static String format(float value) {
        return value == Math.rint(value) ? String.valueOf((long) value)
                : String.format(Locale.getDefault(), "%.1f", value);
    }

    private void layoutPlot() {
        List<String> labels = data.getXVals();
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        slots = Math.max(1, labels.size());
        for (ILineDataSet set : data.getDataSets()) {
            if (set == null) continue;
            for (Entry e : set.getEntries()) {
                yMin = Math.min(yMin, e.getVal());
                yMax = Math.max(yMax, e.getVal());
                slots = Math.max(slots, e.getXIndex() + 1);
            }
        }
        float range = yMax - yMin;
        float margin = range > 0 ? range * 0.1f : Math.max(1f, Math.abs(yMax) * 0.1f);
        yMin -= margin;
        yMax += margin;

        left = getPaddingLeft() + dp(8);
        right = getWidth() - getPaddingRight() - dp(8);
        top = getPaddingTop() + dp(16);
        bottom = getHeight() - getPaddingBottom() - dp(8);
        if (axisLeft.isEnabled()) {
            paint.setTextSize(dp(axisLeft.getTextSize()));
            left += Math.max(paint.measureText(format(yMin)), paint.measureText(format(yMax))) + dp(6);
        }
        if (axisRight.isEnabled()) {
            paint.setTextSize(dp(axisRight.getTextSize()));
            right -= Math.max(paint.measureText(format(yMin)), paint.measureText(format(yMax))) + dp(6);
        }
        if (xAxis.isEnabled() && !labels.isEmpty()) {
            float room = xLabelRoom(labels);
            // Any position but BOTTOM puts the labels above the plot, so the library's both-sided
            // and inside placements are not honoured.
            if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) bottom -= room; else top += room;
        }
        float plotWidth = Math.max(0f, (right - left) * zoomScale - (right - left));
        scrollOffset = Math.max(0f, Math.min(scrollOffset, plotWidth));
    }

    /** Height taken by the (possibly rotated) x labels. */
    private float xLabelRoom(List<String> labels) {
        paint.setTextSize(dp(xAxis.getTextSize()));
        float widest = 0;
        for (String s : labels) widest = Math.max(widest, paint.measureText(s != null ? s : ""));
        double angle = Math.toRadians(xAxis.getLabelRotationAngle());
        float textHeight = paint.getFontSpacing();
        return (float) (Math.abs(Math.sin(angle)) * widest + Math.abs(Math.cos(angle)) * textHeight) + dp(6);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        layoutPlot();
        float step = (right - left) * zoomScale / slots;

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(left, top, right, bottom, paint);
        }

        // Value axes, with grid lines if asked.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(dp(0.5f));
        // Five evenly spaced values from the padded minimum to the padded maximum, unlike the
        // library, which rounds its axis steps to even intervals.
        for (int i = 0; i < Y_LABELS; i++) {
            float value = yMin + (yMax - yMin) * i / (Y_LABELS - 1);
            float y = yFor(value);
            drawAxisLabel(canvas, axisLeft, format(value), left - dp(4), y, Paint.Align.RIGHT);
            drawAxisLabel(canvas, axisRight, format(value), right + dp(4), y, Paint.Align.LEFT);
            if ((axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled())
                    || (axisRight.isEnabled() && axisRight.isDrawGridLinesEnabled())) {
                paint.setColor(0x40808080);
                canvas.drawLine(left, y, right, y, paint);
            }
        }

        // X labels.
        List<String> labels = data.getXVals();
        if (xAxis.isEnabled() && !labels.isEmpty()) {
            paint.setTextSize(dp(xAxis.getTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            int skip = xAxis.getLabelsToSkip();
            if (skip < 0) {
                float widest = 0;
                for (String s : labels) widest = Math.max(widest, paint.measureText(s != null ? s : ""));
                skip = step > 0 ? (int) Math.ceil((widest + dp(4)) / step) - 1 : 0;
            }
            float room = xLabelRoom(labels);
            boolean atBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
            float centreY = atBottom ? bottom + room / 2f : top - room / 2f;
            canvas.save();
            canvas.clipRect(left - dp(40), 0, right + dp(40), getHeight());
            for (int i = 0; i < labels.size(); i += Math.max(1, skip + 1)) {
                float x = xFor(i);
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(0x40808080);
                    canvas.drawLine(x, top, x, bottom, paint);
                }
                paint.setColor(xAxis.getTextColor());
                canvas.save();
                canvas.translate(x, centreY);
                canvas.rotate(xAxis.getLabelRotationAngle());
                Paint.FontMetrics fm = paint.getFontMetrics();
                canvas.drawText(labels.get(i) != null ? labels.get(i) : "", 0, -(fm.ascent + fm.descent) / 2f, paint);
                canvas.restore();
            }
            canvas.restore();
        }

        // Series.
        canvas.save();
        canvas.clipRect(left - dp(6), 0, right + dp(6), getHeight());
        List<ILineDataSet> sets = data.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            ILineDataSet set = sets.get(s);
            if (set == null || set.getEntries().isEmpty()) continue;
            List<Entry> entries = set.getEntries();

            path.reset();
            float prevX = 0, prevY = 0;
            for (int i = 0; i < entries.size(); i++) {
                float x = xFor(entries.get(i).getXIndex());
                float y = yFor(entries.get(i).getVal());
                if (i == 0) {
                    path.moveTo(x, y);
                } else if (set.isDrawCubicEnabled()) {
                    // Control points at the horizontal midpoint give one fixed curve shape, where
                    // the library bends the curve by the set's cubic intensity.
                    float mid = (x - prevX) / 2f;
                    path.cubicTo(prevX + mid, prevY, x - mid, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
                prevX = x;
                prevY = y;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);

            // Highlight cross of the selected entry.
            if (highlight != null && highlight.getDataSetIndex() == s) {
                Entry e = entryFor(highlight);
                if (e != null) {
                    paint.setStrokeWidth(dp(1));
                    paint.setColor(set.getHighLightColor());
                    float hx = xFor(e.getXIndex());
                    float hy = yFor(e.getVal());
                    canvas.drawLine(hx, top, hx, bottom, paint);
                    canvas.drawLine(left, hy, right, hy, paint);
                }
            }

            paint.setStyle(Paint.Style.FILL);
            float radius = dp(set.getCircleRadius());
            paint.setTextSize(dp(set.getValueTextSize()));
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float x = xFor(e.getXIndex());
                float y = yFor(e.getVal());
                paint.setColor(set.getCircleColor(i));
                // Dots and their holes are drawn for every entry, where the library skips them
                // when a set turns circles or circle holes off.
                canvas.drawCircle(x, y, radius, paint);
                paint.setColor(set.getCircleHoleColor());
                canvas.drawCircle(x, y, radius / 2f, paint);
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(set.getValueTextColor());
                    canvas.drawText(format(e.getVal()), x, y - radius - dp(4), paint);
                }
            }
        }
        canvas.restore();
    }

    private void drawAxisLabel(Canvas canvas, YAxis axis, String text, float x, float y, Paint.Align align) {
        if (!axis.isEnabled()) return;
        paint.setTextSize(dp(axis.getTextSize()));
        paint.setTextAlign(align);
        paint.setColor(axis.getTextColor());
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(text, x, y - (fm.ascent + fm.descent) / 2f, paint);
    }

    @Override
    protected Highlight hitTest(float x, float y) {
        if (getWidth() == 0) return null;
        layoutPlot();
        if (x < left || x > right) return null;
        Highlight best = null;
        float bestDx = Float.MAX_VALUE, bestDy = Float.MAX_VALUE;
        List<ILineDataSet> sets = data.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            if (sets.get(s) == null) continue;
            for (Entry e : sets.get(s).getEntries()) {
                float dx = Math.abs(xFor(e.getXIndex()) - x);
                float dy = Math.abs(yFor(e.getVal()) - y);
                if (dx < bestDx - 0.5f || (dx <= bestDx + 0.5f && dy < bestDy)) {
                    bestDx = dx;
                    bestDy = dy;
                    best = new Highlight(e.getXIndex(), s);
                }
            }
        }
        return best;
    }

    @Override
    protected Entry entryFor(Highlight h) {
        if (data == null || h.getDataSetIndex() < 0 || h.getDataSetIndex() >= data.getDataSets().size()) return null;
        ILineDataSet set = data.getDataSets().get(h.getDataSetIndex());
        if (set == null) return null;
        for (Entry e : set.getEntries()) {
            if (e.getXIndex() == h.getXIndex()) return e;
        }
        return null;
    }
}
