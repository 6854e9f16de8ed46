// Stand-in for MPAndroidChart, written for this project from its callers; not the library's code.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * What the stand-in charts share: description and no-data text, the legend settings, and tap
 * selection (a tap selects the entry the subclass finds under it, or nothing).
 */
public abstract class Chart extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Legend legend = new Legend();
    protected String description = "";
    protected String noDataText = "No chart data available.";
    protected OnChartValueSelectedListener selectionListener;
    protected Highlight highlight;

    private final int touchSlop;
    private float downX, downY, lastX;
    private boolean dragging;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDescription(String description) {
        this.description = description != null ? description : "";
        invalidate();
    }

    public void setNoDataText(String text) {
        this.noDataText = text != null ? text : "";
        invalidate();
    }

    public Legend getLegend() { return legend; }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    /** Selects the first of the given highlights; null or empty clears the selection. */
    public void highlightValues(Highlight[] highlights) {
        highlight = highlights != null && highlights.length > 0 ? highlights[0] : null;
        invalidate();
    }

    /** The stand-in does not animate: it simply redraws. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected abstract boolean hasData();

    protected abstract void drawChart(Canvas canvas);

    /** The entry under the point, or null. */
    protected abstract Highlight hitTest(float x, float y);

    protected abstract Entry entryFor(Highlight h);

    protected boolean canDrag() { return false; }

    protected void onDrag(float dx) { }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(dp(12));
        if (!hasData()) {
            if (!noDataText.isEmpty()) {
                paint.setColor(0xFFE0A030);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            }
            return;
        }
        // No legend is drawn, whatever the Legend settings, while the library draws one by
        // default.
        drawChart(canvas);
        if (!description.isEmpty()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(dp(9));
            paint.setColor(0xFF000000);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight() - dp(8),
                    getHeight() - getPaddingBottom() - dp(8), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        ViewParent parent = getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = event.getY();
                lastX = x;
                dragging = false;
                if (canDrag() && parent != null) parent.requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (canDrag() && (dragging || Math.abs(x - downX) > touchSlop)) {
                    dragging = true;
                    onDrag(x - lastX);
                    lastX = x;
                } else if (Math.abs(event.getY() - downY) > touchSlop && parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                    // Tapping the entry that is already selected keeps it selected here, while the
                    // library's tap handling clears a highlight that is tapped again.
                    select(hasData() ? hitTest(x, event.getY()) : null);
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void select(Highlight h) {
        Entry e = h != null ? entryFor(h) : null;
        highlight = e != null ? h : null;
        invalidate();
        if (selectionListener == null) return;
        if (e != null) {
            selectionListener.onValueSelected(e, h.getDataSetIndex(), h);
        } else {
            selectionListener.onNothingSelected();
        }
    }
}
