// Stand-in for CircularMusicProgressBar (info.abdolahi), written for this project from its
// callers; not the library's code.
package info.abdolahi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image in a circle, with a ring around it whose coloured arc,
 * starting at the top and going clockwise, is proportional to the value (percent, 0-100).
 */
public class CircularMusicProgressBar extends ImageView {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final RectF ring = new RectF();
    private float value;
    private int borderColor = 0x33FFFFFF;
    private int borderProgressColor = 0xFF4CAF50;

    public CircularMusicProgressBar(Context context) {
        this(context, null);
    }

    public CircularMusicProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "scaleType") == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Sets the progress in percent; values outside 0-100 are clamped. */
    public void setValue(float value) {
        this.value = Math.max(0f, Math.min(100f, value));
        invalidate();
    }

    public float getValue() { return value; }

    public void setBorderProgressColor(int color) {
        this.borderProgressColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 4f * getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke / 2f;
        if (radius <= 0) {
            super.onDraw(canvas);
            return;
        }

        canvas.save();
        clip.reset();
        clip.addCircle(cx, cy, Math.max(0f, radius - stroke), Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();

        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(borderColor);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        if (value > 0) {
            ring.set(cx - radius, cy - radius, cx + radius, cy + radius);
            ringPaint.setColor(borderProgressColor);
            canvas.drawArc(ring, -90f, value * 3.6f, false, ringPaint);
        }
    }
}
