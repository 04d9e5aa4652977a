/*
 * Choreographer frame callback that waits until the second frame after posting, then slides the
 * widget bar's top view to translationY 0 over durationMs with SHOW_INTERPOLATOR and ends with a
 * DeferredUpdateRunnable. On any frame where the bar view is gone or barLocked is false, it stops
 * reposting and instead resets the top view's layer type to none and clears its transient state.
 */
package app.launcher;

import android.view.Choreographer;
import android.view.View;

public final class FrameAnimationCallback implements Choreographer.FrameCallback {
    public final WidgetBarManager owner;
    public final Choreographer choreographer;
    public final int durationMs;
    public int frameCount;

    public FrameAnimationCallback(WidgetBarManager en, Choreographer choreographer, int n) {
        this.owner = en;
        this.choreographer = choreographer;
        this.durationMs = n;
        this.frameCount = 0;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        if (this.owner.widgetBarView != null && this.owner.barLocked) {
            this.frameCount = this.frameCount + 1;
            // frameCount is 1 on the first frame, so one repost happens and the animation starts
            // on the second.
            if (this.frameCount < 2) {
                this.choreographer.postFrameCallback(this);
            } else {
                this.owner.getTopView().animate().translationY(0.0f).setDuration((long)this.durationMs).setInterpolator(WidgetBarManager.SHOW_INTERPOLATOR).withEndAction(new DeferredUpdateRunnable(0,  this)).start();
            }
        } else {
            View topView = this.owner.getTopView();
            if (topView != null) {
                topView.setLayerType(0, null);
                topView.setHasTransientState(false);
            }
        }
    }
}
