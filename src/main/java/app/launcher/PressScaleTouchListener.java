/*
 * Touch listener that gives a view a press effect. On ACTION_DOWN it shrinks the view to 88% of
 * the stored scale in 60 ms. On ACTION_UP or ACTION_CANCEL it returns the view to the stored scale
 * in 120 ms. It returns false every time, so the view's own touch handling, such as clicks, still
 * runs.
 */
package app.launcher;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;

public final class PressScaleTouchListener implements View.OnTouchListener {
    /**
     * Resting horizontal scale: restored on release and multiplied by 0.88 on press. scaleY works
     * the same way vertically.
     */
    public final float scaleX;

    public final float scaleY;

    public PressScaleTouchListener(float f, float f2) {
        this.scaleX = f;
        this.scaleY = f2;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int actionMasked = motionEvent.getActionMasked();
        float f = this.scaleX;
        float f2 = this.scaleY;
        ViewPropertyAnimator animator;
        DecelerateInterpolator interpolator;
        // 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL. Moves and any other actions
        // leave the current animation running.
        if (actionMasked != 0) {
            if (actionMasked != 1 && actionMasked != 3) {
                return false;
            }
            // Cancelling first makes the release start from wherever the press animation had
            // reached.
            view.animate().cancel();
            animator = view.animate().scaleX(f).scaleY(f2).setDuration(120L);
            interpolator = new DecelerateInterpolator(1.5f);
        } else {
            view.animate().cancel();
            // For example, a stored scale of 1.0 presses to 0.88, and 1.2 presses to 1.056.
            animator = view.animate().scaleX(f * 0.88f).scaleY(f2 * 0.88f).setDuration(60L);
            interpolator = new DecelerateInterpolator(2.0f);
        }
        animator.setInterpolator(interpolator).start();
        return false;
    }
}
