/*
 * Static helpers that animate View properties. Each builds its animators, sets a duration and
 * starts them at once. Most play scale, rotation, translation or alpha changes together through an
 * AnimatorSet, whose duration overrides each child's. With several values, the keyframes are
 * spread evenly over the animation's progress. The methods that return an ObjectAnimator hand back
 * one animator that is already running; for a set, it is only one of its children, which lets a
 * caller attach a listener.
 */
package draralin.herzberg.com.draralin;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

class ViewAnimations {

    /**
     * Moves up 30 px, back down, up 15 px, and back to rest. The four moves split the progress
     * into equal quarters, and the view ends where it started.
     */
    static ObjectAnimator bounce(View item, int duration){
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                item, View.TRANSLATION_Y, 0, -30, 0, -15, 0);
        animator.setDuration(duration);
        animator.start();
        return animator;
    }

    /**
     * Makes one full turn around the X axis, from 360 to 0, at constant speed because of the
     * linear interpolator. repeatCount adds restarts only when repeat is true.
     */
    static void spinX(View item, int duration, boolean repeat, int repeatCount){
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                item, View.ROTATION_X, 360, 0);
        animator.setDuration(duration);
        if(repeat){
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(repeatCount);
        }
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    static void playFlipYFade(View v, int duration){
        AnimatorSet set = new AnimatorSet();
        // Starts edge-on at 90 degrees, overshoots to -15 and 15, and settles flat, while alpha
        // climbs from 0.25 to 1 over the same three steps.
        ObjectAnimator animRotate = ObjectAnimator.ofFloat(
                v, View.ROTATION_Y, 90, -15, 15, 0);
        ObjectAnimator animFade = ObjectAnimator.ofFloat(v, View.ALPHA,
                0.25f, 0.50f, 0.75f, 1.0f);
        set.setDuration(duration);
        set.playTogether(animRotate, animFade);
        set.start();
    }

    static ObjectAnimator startFlipYFade(View v, int duration){
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animRotate = ObjectAnimator.ofFloat(
                v, View.ROTATION_Y, 90, -15, 15, 0);
        ObjectAnimator animFade = ObjectAnimator.ofFloat(v, View.ALPHA,
                0.25f, 0.50f, 0.75f, 1.0f);
        set.setDuration(duration);
        set.playTogether(animRotate, animFade);
        set.start();
        // Returns only the rotation child of the started set.
        return animRotate;
    }

    static void slideUpFadeIn(View v, int duration){
        int max = 480;
        int value = v.getTop();
        // The view starts offset so that its top sits at 480 px, then slides to its laid-out
        // place. A top of 100 gives a start 380 px lower. A top beyond 480 gives a negative
        // offset, so the view moves down instead.
        int distance = max - value;
        AnimatorSet anim = new AnimatorSet();
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(v, View.ALPHA, 0.0f, 1.0f);
        ObjectAnimator slideUp = ObjectAnimator.ofFloat(v, View.TRANSLATION_Y, distance, 0.0f);
        anim.setDuration(duration);
        anim.playTogether(fadeIn, slideUp);
        anim.start();
    }

    static void slideInFromRight(View v, int duration){
        // A null view is skipped and nothing animates.
        if(v != null){
            AnimatorSet anim = new AnimatorSet();
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(v, View.ALPHA, 0.0f, 1.0f);
            ObjectAnimator toRight = ObjectAnimator.ofFloat(v, View.TRANSLATION_X, 100.0f, 0.0f);
            anim.setDuration(duration);
            anim.playTogether(fadeIn, toRight);
            anim.start();
        }
    }

    static void slideInHolderFromRight(RecyclerView.ViewHolder v, int duration){
        // Any exception, such as one from a null holder, is printed and not passed on.
        try{
            AnimatorSet anim = new AnimatorSet();
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(v.itemView, View.ALPHA, 0.0f, 1.0f);
            ObjectAnimator toRight = ObjectAnimator.ofFloat(v.itemView, View.TRANSLATION_X, 100.0f, 0.0f);
            anim.setDuration(duration);
            anim.playTogether(fadeIn, toRight);
            anim.start();
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }

    static void tiltAroundPivot(View v){
        // The pivot sits at the horizontal middle and bottom edge of the padded content area. The
        // halving is integer division before the float conversion, so width 201 with 10 px padding
        // on each side gives 181 / 2 = 90, plus 10 = 100.
        float pivotX = ((v.getWidth() - v.getPaddingLeft() - v.getPaddingRight()) / 2) + v.getPaddingLeft();
        float pivotY = v.getHeight() - v.getPaddingBottom();

        AnimatorSet set = new AnimatorSet();
        // These hold the pivot at one value for the whole set, so the rotation below turns around
        // it.
        ObjectAnimator pivotXAnim = ObjectAnimator.ofFloat(v, "pivotX", pivotX, pivotX, pivotX, pivotX, pivotX);
        ObjectAnimator pivotYAnim = ObjectAnimator.ofFloat(v, "pivotY", pivotY, pivotY, pivotY, pivotY, pivotY);
        // Tilts back 55 degrees and rocks to rest over four equal steps of progress within the
        // fixed 2500 ms.
        ObjectAnimator animRotate = ObjectAnimator.ofFloat(v, View.ROTATION_X, 55, -30, 15, -15, 0);
        set.setDuration(2500);
        set.playTogether(pivotXAnim, pivotYAnim, animRotate);
        set.start();
    }

    static void wobble(View v){
        AnimatorSet set = new AnimatorSet();
        // Ten keyframes give nine equal steps over 1000 ms. The view shrinks to 0.9, grows to 1.1
        // and holds there while rotation flips between -3 and 3 degrees, then returns to 1 and 0.
        ObjectAnimator wobbleX = ObjectAnimator.ofFloat(v, View.SCALE_X, 1.0f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.0f);
        ObjectAnimator wobbleY = ObjectAnimator.ofFloat(v, View.SCALE_Y, 1.0f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.0f);
        ObjectAnimator wobbleTwist = ObjectAnimator.ofFloat(v, View.ROTATION, 0, -3, -3, 3, -3, 3, -3, 3, -3, 0);
        set.setDuration(1000);
        set.playTogether(wobbleX, wobbleY, wobbleTwist);
        set.start();
    }

    static void wobbleWithDuration(View v, int duration){
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator wobbleX = ObjectAnimator.ofFloat(v, View.SCALE_X, 1.0f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.0f);
        ObjectAnimator wobbleY = ObjectAnimator.ofFloat(v, View.SCALE_Y, 1.0f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.0f);
        ObjectAnimator wobbleTwist = ObjectAnimator.ofFloat(v, View.ROTATION, 0, -3, -3, 3, -3, 3, -3, 3, -3, 0);
        set.setDuration(duration);
        set.playTogether(wobbleX, wobbleY, wobbleTwist);
        set.start();
    }

    /**
     * Same wobble as wobbleWithDuration, but returns the X scale animator of the started set.
     */
    static ObjectAnimator wobbleAnimator(View v, int duration){
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator wobbleX = ObjectAnimator.ofFloat(v, View.SCALE_X, 1.0f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.0f);
        ObjectAnimator wobbleY = ObjectAnimator.ofFloat(v, View.SCALE_Y, 1.0f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.0f);
        ObjectAnimator wobbleTwist = ObjectAnimator.ofFloat(v, View.ROTATION, 0, -3, -3, 3, -3, 3, -3, 3, -3, 0);
        set.setDuration(duration);
        set.playTogether(wobbleX, wobbleY, wobbleTwist);
        set.start();
        return wobbleX;
    }

    static void zoomInHolder(RecyclerView.ViewHolder v, int duration){
        AnimatorSet set = new AnimatorSet();
        // Grows from 45% to full size while fading in from transparent. zoomInView does the same
        // directly on a View.
        ObjectAnimator animY = ObjectAnimator.ofFloat(v.itemView, View.SCALE_Y, 0.45f, 1.0f);
        ObjectAnimator animX = ObjectAnimator.ofFloat(v.itemView, View.SCALE_X, 0.45f, 1.0f);
        ObjectAnimator animFade = ObjectAnimator.ofFloat(v.itemView, View.ALPHA,
                0f, 1.0f);
        set.setDuration(duration);
        set.playTogether(animY, animX, animFade);
        set.start();
    }

    static void zoomInView(View v, int duration){
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animY = ObjectAnimator.ofFloat(v, View.SCALE_Y, 0.45f, 1.0f);
        ObjectAnimator animX = ObjectAnimator.ofFloat(v, View.SCALE_X, 0.45f, 1.0f);
        ObjectAnimator animFade = ObjectAnimator.ofFloat(v, View.ALPHA,
                0f, 1.0f);
        set.setDuration(duration);
        set.playTogether(animY, animX, animFade);
        set.start();
    }
}
