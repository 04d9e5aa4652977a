package app.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Resets the view's layer type, removes the panel and restores the nav bar
 * when the animation ends or is cancelled.
 */
public final class LayerResetListener extends AnimatorListenerAdapter {
    public final VehicleControlManager panel;
    public final View view;

    public LayerResetListener(VehicleControlManager panel, View view) {
        this.panel = panel;
        this.view = view;
    }

    /**
     * Android calls onAnimationEnd after onAnimationCancel, so this cleanup can run twice.
     * removePanel and restoreNavBar must tolerate a repeat call.
     */
    @Override
    public void onAnimationCancel(Animator animator) {
        view.setLayerType(View.LAYER_TYPE_NONE, null);
        panel.removePanel();
        if (panel.navBridge != null) {
            panel.navBridge.onResume();
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        view.setLayerType(View.LAYER_TYPE_NONE, null);
        panel.removePanel();
        if (panel.navBridge != null) {
            panel.navBridge.onResume();
        }
    }
}
