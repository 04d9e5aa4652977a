/*
 * Drives a ClipDrawable's level from a running ValueAnimator, so the visible clipped part follows
 * the animation frame by frame, on ClipDrawable's 0 to 10000 level scale.
 */
package app.launcher;

import android.animation.ValueAnimator;
import android.graphics.drawable.ClipDrawable;

public final class ClipLevelListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final ClipDrawable drawable;

    public ClipLevelListener(ClipDrawable clipDrawable, int i) {
        this.kind = i;
        this.drawable = clipDrawable;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (this.kind) {
            case 0:
                // The cast requires an int animator such as ValueAnimator.ofInt; a float animator
                // would throw ClassCastException here.
                this.drawable.setLevel(((Integer) animation.getAnimatedValue()).intValue());
                return;
            default:
                this.drawable.setLevel(((Integer) animation.getAnimatedValue()).intValue());
                return;
        }
    }
}
