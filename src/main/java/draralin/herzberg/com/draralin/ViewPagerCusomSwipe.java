/*
 * A ViewPager whose page swiping can be switched off; while disabled, touch events are neither
 * intercepted nor handled, so dragging does not move pages.
 */
package draralin.herzberg.com.draralin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerCusomSwipe extends ViewPager {

    private boolean swipingEnabled = true;


    public ViewPagerCusomSwipe(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // The && short-circuit skips the ViewPager handling entirely when swiping is disabled.
        return this.swipingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return this.swipingEnabled && super.onTouchEvent(event);
    }

    public void setSwipingPages(boolean swipingEnabled) {

        this.swipingEnabled = swipingEnabled;
    }
}
