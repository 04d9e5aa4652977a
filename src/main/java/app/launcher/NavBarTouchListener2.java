/*
 * Gives press feedback on a nav bar view. When the service reports animations disabled, the view
 * is dimmed while pressed; otherwise it shrinks with a short scale animation and grows back on
 * release. The view's own click handling still runs afterwards.
 */
package app.launcher;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.xy.launcher.NavBarService;

public final class NavBarTouchListener2 implements View.OnTouchListener {
    public final NavBarService service;

    public NavBarTouchListener2(NavBarService navBarService) {
        this.service = navBarService;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent event) {
        NavBarService navBarService = this.service;
        if (WidgetBarManager.isAnimDisabled(navBarService)) {
            int action = event.getActionMasked();
            // Action 0 is ACTION_DOWN, and 1 and 3 are ACTION_UP and ACTION_CANCEL, so a cancelled
            // gesture restores the view just like a release; moves and other actions are ignored.
            if (action != 0) {
                if (action == 1 || action == 3) {
                    view.setAlpha(1.0f);
                }
            } else {
                view.setAlpha(0.6f);
            }
        } else {
            int action2 = event.getActionMasked();
            if (action2 != 0) {
                if (action2 == 1 || action2 == 3) {
                    // Cancelling first stops a still-running press animation, so the release
                    // animation starts from the current scale instead of competing with it.
                    view.animate().cancel();
                    view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(120L).setInterpolator(new DecelerateInterpolator(1.5f)).start();
                }
            } else {
                view.animate().cancel();
                view.animate().scaleX(0.88f).scaleY(0.88f).setDuration(60L).setInterpolator(new DecelerateInterpolator(2.0f)).start();
            }
        }
        // Returning false leaves the event unconsumed, so the view's click listeners still receive
        // it.
        return false;
    }
}
