/*
 * Plays a one-time entry animation for the picture-in-picture root view just before it draws,
 * sliding it to translation zero and fading it in over 300 ms.
 */
package app.launcher;

import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;

public final class PanelPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final PiPManager panel;

    public PanelPreDrawListener(PiPManager pipManager) {
        this.panel = pipManager;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        PiPManager pipManager = this.panel;
        // The listener is removed first so that later frames do not restart the animation;
        // returning true lets this frame draw.
        pipManager.pipRootView.getViewTreeObserver().removeOnPreDrawListener(this);
        // Value 2 is View.LAYER_TYPE_HARDWARE, so the view animates from a hardware layer; the end
        // action receives this listener.
        pipManager.pipRootView.setLayerType(2, null);
        pipManager.pipRootView.animate().translationY(0.0f).alpha(1.0f).setDuration(300).setInterpolator(new DecelerateInterpolator(2.0f)).withEndAction(new NavActionRunnable(26, this)).start();
        return true;
    }
}
