/*
 * Ties a SurfaceHolder's lifecycle to the VirtualDisplay held by the shared PiPManager. Creation
 * reattaches the new Surface to a live display or builds a new one, and size changes resize that
 * display. Destruction either detaches the Surface while keeping the display or releases the
 * display. All state, including the display, the settle counters and the fixed surface size, lives
 * in PiPManager, and this class only reads and updates it.
 */
package app.launcher;

import android.hardware.display.VirtualDisplay;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

public final class PipSurfaceCallback implements SurfaceHolder.Callback {

    public final PiPManager pipManager;

    public PipSurfaceCallback(PiPManager pipManager) {
        this.pipManager = pipManager;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        int[] size = this.pipManager.getSurfaceSize(holder, w, h);
        int result0 = size[0];
        int result1 = size[1];
        PiPManager state = this.pipManager;
        // Sizes below 100 in either dimension are ignored, so a small transient surface such as
        // 80x400 never resizes the display.
        if (state.virtualDisplay != null && result0 >= 100 && result1 >= 100) {
            // While a restore is pending, the resize is skipped and both settle counters restart
            // at zero instead.
            if (state.restorePending) {
                PiPManager state2 = this.pipManager;
                state2.settleCountX = 0;
                state2.settleCountY = 0;
                return;
            }
            this.pipManager.resizeVirtualDisplay(result0, result1, false);
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        View container = this.pipManager.videoContainer;
        // A missing video container gives 0x0 as the requested size, which leaves getSurfaceSize
        // to work out the actual size.
        int availableWidth = container != null ? container.getWidth() : 0;
        View container0 = this.pipManager.videoContainer;
        int[] size = this.pipManager.getSurfaceSize(holder, availableWidth, container0 != null ? container0.getHeight() : 0);
        int result0 = size[0];
        int result1 = size[1];
        // The holder's fixed size is synced to the computed display size before any display is
        // attached to the Surface.
        IntTriple displaySize = this.pipManager.computeDisplaySize(result0, result1);
        PiPManager state = this.pipManager;
        state.syncSurfaceFixedSize(holder, displaySize.first, displaySize.second);
        VirtualDisplay currentVirtualDisplay = this.pipManager.virtualDisplay;
        if (currentVirtualDisplay != null) {
            // reuse the existing virtual display with the new surface
            try {
                // Surface configuration is attempted only on API 30 and above, and a failure there
                // does not block the reattach.
                if (Build.VERSION.SDK_INT >= 30) {
                    try {
                        SurfaceCompat.configureSurface(holder.getSurface());
                    } catch (Throwable ignored) {
                    }
                }
                this.pipManager.virtualDisplay.setSurface(holder.getSurface());
                state = this.pipManager;
                state.resizeVirtualDisplay(result0, result1, false);
                FileLogger.info("PiPManager", "surfaceCreated -> reattach Surface to existing VD " + result0 + "x" + result1);
                return;
            } catch (Throwable reattachError) {
                // If reattaching throws, the old display is released and control falls through to
                // create a new display on this Surface.
                FileLogger.warn("PiPManager", "surfaceCreated reattach failed, fallback to recreate: " + reattachError.getMessage());
                state = this.pipManager;
                state.releaseVirtualDisplay();
            }
        }
        state = this.pipManager;
        Surface surface = holder.getSurface();
        state.createVirtualDisplay(surface, result0, result1);
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        // With touch enabled, the display survives the loss of its surface so that a later
        // surfaceCreated can reattach it; the settle counters and fixed size are reset to zero for
        // the next surface.
        if (this.pipManager.touchEnabled) {
            VirtualDisplay display = this.pipManager.virtualDisplay;
            if (display != null) {
                try {
                    display.setSurface(null);
                } catch (Throwable ignored) {
                }
                PiPManager state = this.pipManager;
                state.settleCountX = 0;
                state.settleCountY = 0;
                state.surfaceFixedWidth = 0;
                state.surfaceFixedHeight = 0;
                FileLogger.info("PiPManager", "surfaceDestroyed -> detach Surface, VD kept alive");
                return;
            }
        }
        // When touch is disabled or no display exists, the display is released entirely.
        this.pipManager.releaseVirtualDisplay();
    }
}
