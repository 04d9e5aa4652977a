/*
 * Touch listener with six variants; most return false, so the view's own click handling still
 * runs. Variants 1 and 2 stop the parent from intercepting touches during a press. Variant 4 and
 * the default give a scale-down press animation, and the default switches to an alpha dim when
 * animations are disabled for the context. Variants 0 and 3 consume every event.
 */
package app.launcher;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.PathInterpolator;

public final class PressFeedbackListener implements View.OnTouchListener {
    public final int variant;

    public PressFeedbackListener(int i) {
        this.variant = i;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean z = true;
        switch (this.variant) {
            case 0:
                boolean z2 = TurnSignalCamera.nativeAvailable;
                return true;
            case 1:
                PathInterpolator pathInterpolator = QuickSettingsManager.enterInterpolator;
                // Action codes are the MotionEvent constants: 0 is DOWN, 1 is UP and 3 is CANCEL.
                // Other actions, such as MOVE, change nothing.
                int actionMasked = motionEvent.getActionMasked();
                if (actionMasked != 0) {
                    if (actionMasked == 1 || actionMasked == 3) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else {
                    // On DOWN the parent is told not to intercept, so a scrolling container can't
                    // take the gesture mid-press; UP or CANCEL hands control back.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            case 2:
                PathInterpolator pathInterpolator2 = QuickSettingsManager.enterInterpolator;
                int actionMasked2 = motionEvent.getActionMasked();
                if (actionMasked2 != 0) {
                    if (actionMasked2 == 1 || actionMasked2 == 3) {
                        view.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            case 3:
                PathInterpolator pathInterpolator3 = QuickSettingsManager.enterInterpolator;
                return true;
            case 4:
                TileInfo[] tileInfoArr = WidgetBarManager.CONTROLS;
                int actionMasked3 = motionEvent.getActionMasked();
                if (actionMasked3 != 0) {
                    if (actionMasked3 != 1 && actionMasked3 != 3) {
                        return false;
                    }
                    // Any running animation is cancelled first, so the release starts from the
                    // current scale instead of racing the shrink.
                    view.animate().cancel();
                    view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(120).setInterpolator(new DecelerateInterpolator(1.5f)).start();
                    return false;
                }
                view.animate().cancel();
                // A press shrinks the view to 88% in 60 ms, and a release returns it to full size
                // in 120 ms.
                view.animate().scaleX(0.88f).scaleY(0.88f).setDuration(60).setInterpolator(new DecelerateInterpolator(2.0f)).start();
                return false;
            default:
                // With animations disabled, the press is shown by dimming to 60% alpha instead,
                // restored to full alpha on UP or CANCEL.
                if (!WidgetBarManager.isAnimDisabled(view.getContext())) {
                    int actionMasked4 = motionEvent.getActionMasked();
                    if (actionMasked4 != 0) {
                        if (actionMasked4 != 1 && actionMasked4 != 3) {
                            // z stays true only for UP and CANCEL; MOVE and other actions leave
                            // the view as it is.
                            z = false;
                        }
                        if (z) {
                            view.animate().cancel();
                            view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(120).setInterpolator(new DecelerateInterpolator(1.5f)).start();
                        }
                    } else {
                        view.animate().cancel();
                        view.animate().scaleX(0.88f).scaleY(0.88f).setDuration(60).setInterpolator(new DecelerateInterpolator(2.0f)).start();
                    }
                    return false;
                }
                int actionMasked5 = motionEvent.getActionMasked();
                if (actionMasked5 != 0) {
                    if (actionMasked5 != 1 && actionMasked5 != 3) {
                        z = false;
                    }
                    if (z) {
                        view.setAlpha(1.0f);
                    }
                } else {
                    view.setAlpha(0.6f);
                }
                return false;
        }
    }
}
