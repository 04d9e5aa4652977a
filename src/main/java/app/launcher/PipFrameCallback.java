/*
 * Choreographer frame callback that applies a DualPipLayout's pending drag delta at most about
 * once every 33 ms. While dragging is true, a frame that arrives too soon re-posts the callback.
 * Otherwise it records the frame time, takes and clears pendingDragDelta, and passes a nonzero
 * delta to resizePanels. Once dragging is false it clears frameCallbackPosted and drops the
 * leftover delta instead of re-posting.
 */
package app.launcher;

import android.view.Choreographer;

import com.xy.launcher.pip.DualPipLayout;

public final class PipFrameCallback implements Choreographer.FrameCallback {
    public final DualPipLayout layout;

    public PipFrameCallback(DualPipLayout dualPipLayout) {
        this.layout = dualPipLayout;
    }

    @Override // android.view.Choreographer.FrameCallback
    public final void doFrame(long j) {
        DualPipLayout dualPipLayout = this.layout;
        boolean dragging = dualPipLayout.dragging;
        if (!dragging) {
            // Any delta gathered after the drag ended is discarded, not applied.
            dualPipLayout.frameCallbackPosted = false;
            dualPipLayout.pendingDragDelta = 0.0f;
            return;
        }
        long j2 = dualPipLayout.lastFrameTime;
        // Throttle to roughly 30 frames per second (33 ms in nanoseconds)
        if (j2 != 0 && j - j2 < 33000000) {
            // frameCallbackPosted stays true while the callback waits for a later frame.
            Choreographer.getInstance().postFrameCallback(this);
            return;
        }
        // Cleared before the resize, so a frame that applies the delta leaves the flag false.
        dualPipLayout.frameCallbackPosted = false;
        dualPipLayout.lastFrameTime = j;
        float f = dualPipLayout.pendingDragDelta;
        dualPipLayout.pendingDragDelta = 0.0f;
        // dragging was read at the top and is true on this path, so only the zero check can skip
        // the resize.
        if (f != 0.0f && dragging) {
            dualPipLayout.resizePanels(f);
        }
    }
}
