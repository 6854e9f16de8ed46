// Stand-in for MaterialShowcaseView (uk.co.deanwild), written for this project from its callers;
// not the library's code.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A plain full-screen overlay laid over the activity's content: a mask colour everywhere but
 * around the target view, the content text and a dismiss text. Tapping the dismiss text (or, with
 * dismiss-on-touch, anywhere) removes the overlay and tells the listener.
 */
public class MaterialShowcaseView extends FrameLayout {
    private final TextView contentView;
    private final TextView dismissView;
    private final Rect hole = new Rect();
    private View target;
    private int shapePadding;
    private int maskColour = 0xDD000000;
    private boolean dismissOnTouch;
    private boolean dismissed;
    private IShowcaseListener listener;

    public MaterialShowcaseView(Context context) {
        this(context, null);
    }

    public MaterialShowcaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true); // the overlay takes all touches while shown
        setWillNotDraw(false);
        setElevation(dp(64)); // above elevated views of the content

        int pad = dp(24);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad, pad, pad);
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        contentView.setTextColor(0xFFFFFFFF);
        dismissView = new TextView(context);
        dismissView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        dismissView.setTypeface(Typeface.DEFAULT_BOLD);
        dismissView.setPadding(0, dp(16), 0, dp(8));
        dismissView.setVisibility(GONE);
        box.addView(contentView);
        box.addView(dismissView);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        dismissView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnTouch) hide();
            }
        });
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** Removes the overlay and tells the listener; later calls do nothing. */
    public void hide() {
        // Removal is immediate here; the library fades the overlay out first when animation is on.
        if (dismissed) return;
        dismissed = true;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) parent.removeView(this);
        if (listener != null) listener.onShowcaseDismissed(this);
    }

    /** The target's bounds in this view's coordinates, widened by the padding. */
    private boolean updateHole() {
        if (target == null || target.getWidth() == 0) return false;
        int[] mine = new int[2];
        int[] theirs = new int[2];
        getLocationInWindow(mine);
        target.getLocationInWindow(theirs);
        int x = theirs[0] - mine[0], y = theirs[1] - mine[1];
        hole.set(x - shapePadding, y - shapePadding,
                x + target.getWidth() + shapePadding, y + target.getHeight() + shapePadding);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The cut-out is always the target's padded rectangle here, whereas MaterialShowcaseView
        // cuts a circle around the target unless a rectangle shape is chosen.
        if (updateHole()) {
            if (Build.VERSION.SDK_INT >= 26) {
                canvas.clipOutRect(hole);
            } else {
                canvas.clipRect(hole, Region.Op.DIFFERENCE);
            }
        }
        canvas.drawColor(maskColour);
        canvas.restore();
    }

    /** Builds and shows a showcase overlay on an activity. */
    public static class Builder {
        private final Activity activity;
        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            this.activity = activity;
            this.view = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setShapePadding(int padding) {
            view.shapePadding = padding;
            return this;
        }

        public Builder setDismissOnTouch(boolean dismissOnTouch) {
            view.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setContentTextColor(int color) {
            view.contentView.setTextColor(color);
            return this;
        }

        public Builder setMaskColour(int colour) {
            view.maskColour = colour;
            return this;
        }

        public Builder setDismissTextColor(int color) {
            view.dismissView.setTextColor(color);
            return this;
        }

        public Builder setListener(IShowcaseListener listener) {
            view.listener = listener;
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            view.dismissView.setText(text);
            view.dismissView.setVisibility(text != null && text.length() > 0 ? VISIBLE : GONE);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            view.contentView.setText(text);
            return this;
        }

        public MaterialShowcaseView build() {
            return view;
        }

        /** Adds the overlay over the activity's content view and tells the listener. */
        public MaterialShowcaseView show() {
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (content == null) content = (ViewGroup) activity.getWindow().getDecorView();
            // Put the texts in the half of the screen away from the target.
            if (view.target != null && view.target.getHeight() > 0 && content.getHeight() > 0) {
                int[] at = new int[2];
                int[] contentAt = new int[2];
                view.target.getLocationInWindow(at);
                content.getLocationInWindow(contentAt);
                int targetCentre = at[1] - contentAt[1] + view.target.getHeight() / 2;
                View box = view.getChildAt(0);
                LayoutParams lp = (LayoutParams) box.getLayoutParams();
                lp.gravity = targetCentre < content.getHeight() / 2 ? Gravity.BOTTOM : Gravity.TOP;
                box.setLayoutParams(lp);
            }
            // Added at once, with no delay or fade-in, unlike the library's show.
            content.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (view.listener != null) view.listener.onShowcaseDisplayed(view);
            return view;
        }
    }
}
