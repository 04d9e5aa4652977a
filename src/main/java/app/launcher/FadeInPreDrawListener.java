/*
 * One-shot pre-draw hook that fades and slides a view into place the first time it is about to be
 * drawn. It unregisters itself at once. When the owning VehicleControlManager has no panelView it
 * lets the frame draw without animating. Otherwise it animates alpha to 1 and translationY to 0,
 * then runs a ViewRunnable on the view when the animation ends.
 */
package app.launcher;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

public final class FadeInPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    /**
     * Chooses a 100 ms animation when true and a 500 ms one when false.
     */
    public final boolean fast;

    public final VehicleControlManager owner;

    public final View view;

    public FadeInPreDrawListener(VehicleControlManager animatedPanel, View view, boolean z) {
        this.owner = animatedPanel;
        this.view = view;
        this.fast = z;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        View view = this.view;
        // Removed before the panelView check, so the listener fires only once even when it skips
        // the animation.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        if (this.owner.panelView == null) {
            return true;
        }
        // Cancels any running animation so the fade starts from the view's current alpha and
        // translationY without competing with it.
        view.animate().cancel();
        view.animate().alpha(1.0f).translationY(0.0f).setDuration(this.fast ? 100L : 500L).setInterpolator(new DecelerateInterpolator(2.0f)).withEndAction(new ViewRunnable(2, view)).start();
        // Returning true in both branches lets the pending frame draw.
        return true;
    }
}
