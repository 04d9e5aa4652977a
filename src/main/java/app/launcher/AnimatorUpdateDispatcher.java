/*
 * Routes ValueAnimator frame updates to one of three targets chosen by kind. Kinds 0 and 1 hand
 * the animator and the owner, cast to a rounded-corner layout or a drawer layout, to static
 * helpers on Material library classes. Any other kind treats the owner as a NavBarService and
 * fades its bar background.
 */
package app.launcher;

import android.animation.ValueAnimator;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.internal.ClippableRoundedCornerLayout;
import com.google.android.material.motion.MaterialMainContainerBackHelper;
import com.google.android.material.navigation.DrawerLayoutUtils;
import com.xy.launcher.NavBarService;

public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object owner;

    public AnimatorUpdateDispatcher(int i, Object o1) {
        this.kind = i;
        this.owner = o1;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        int kind = this.kind;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                MaterialMainContainerBackHelper.ˋ((ClippableRoundedCornerLayout) owner, animator);
                return;
            case 1:
                DrawerLayoutUtils.ˋ((DrawerLayout) owner, animator);
                return;
            default:
                NavBarService service = (NavBarService) owner;
                View barView = service.barView;
                // The bar view and its background may both be null, and then the frame is skipped.
                // Otherwise the animated Float is scaled to the 0–255 drawable alpha range, so 0.5
                // gives 127.5, truncated to 127.
                if (barView != null && barView.getBackground() != null) {
                    service.barView.getBackground().setAlpha((int) ((Float) animator.getAnimatedValue() * 255.0F));
                }
                return;
        }
    }
}
