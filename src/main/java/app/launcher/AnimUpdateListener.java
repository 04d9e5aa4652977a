/*
 * Forwards each animation frame to one of two static helpers, chosen once by kind at construction;
 * target and arg are cast to the types that helper expects, so they must match the kind given.
 */
package app.launcher;

import android.animation.ValueAnimator;
import android.graphics.Rect;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.internal.ExpandCollapseAnimationHelper;
import com.google.android.material.shape.MaterialShapeDrawable;

public final class AnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;
    public final Object arg;

    public AnimUpdateListener(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Kind 0 goes to the app bar helper; every other value, not only 1, falls to the
        // expand/collapse helper.
        switch (this.kind) {
            case 0:
                AppBarLayout.ˏ((AppBarLayout) target, (MaterialShapeDrawable) arg, animation);
                break;
            default:
                ExpandCollapseAnimationHelper.ˋ((ExpandCollapseAnimationHelper) target, (Rect) arg, animation);
                break;
        }
    }
}
