/*
 * Applies a blurred glass background to a view, or falls back to a deferred activity update when
 * no usable source bitmap exists. It reads the shared black bitmap and asks DrawableFactory for a
 * blur layer tinted with the manager's panel color. It then wraps that layer with
 * buildGlassDrawable and posts a GlassBackgroundApplier to the manager's main handler. Without a
 * bitmap, a delayed run posts DeferredActivityUpdate mode 0 after 500 ms and returns. An immediate
 * run posts mode 1 at once, sleeps the running thread 300 ms and retries the blur once. All UI
 * work goes through mainHandler.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.view.View;

public final class ArtworkApplyTask implements Runnable {
    public final QuickSettingsManager owner;
    public final boolean dark;
    public final boolean delayed;
    public final View view;

    public ArtworkApplyTask(QuickSettingsManager owner, boolean dark, boolean delayed, View view) {
        this.owner = owner;
        this.dark = dark;
        this.delayed = delayed;
        this.view = view;
    }

    @Override
    public final void run() {
        QuickSettingsManager manager = this.owner;
        boolean dark = this.dark;
        boolean delayed = this.delayed;
        View view = this.view;

        Bitmap blackBitmap = SharedState.blackBitmap;
        LayerDrawable gradientDrawable;
        // The null check must come before isRecycled, and the blur layer is built only for a live
        // bitmap; a null result from createBlurLayer falls through to the fallback paths below.
        if (blackBitmap != null && !blackBitmap.isRecycled()
                && (gradientDrawable = DrawableFactory.createBlurLayer(blackBitmap, manager.panelBackgroundColor(dark, delayed))) != null) {
            LayerDrawable drawable = manager.buildGlassDrawable(gradientDrawable, dark, delayed);
            Handler handler;
            handler = manager.mainHandler;
            // Mode 0 marks the first-attempt apply; the retry below posts mode 1 instead.
            GlassBackgroundApplier view2 = new GlassBackgroundApplier(manager, view, drawable, 0);
            handler.post(view2);
            return;
        }
        if (delayed) {
            Handler handler;
            handler = manager.mainHandler;
            DeferredActivityUpdate view2 = new DeferredActivityUpdate(manager, view, 0);
            // A delayed run does not retry; it only schedules the deferred update half a second
            // later.
            handler.postDelayed(view2, 500L);
            return;
        }
        Handler handler;
        handler = manager.mainHandler;
        DeferredActivityUpdate view2 = new DeferredActivityUpdate(manager, view, 1);
        handler.post(view2);

        // Give the bitmap a moment to appear, then retry once
        try {
            // An interrupt only cuts the wait short; the retry still runs.
            Thread.sleep(300L);
        } catch (InterruptedException e) {
        }
        // The shared field is read again because another thread may have set or recycled the
        // bitmap during the sleep.
        blackBitmap = SharedState.blackBitmap;
        if (blackBitmap == null || blackBitmap.isRecycled()) {
            return;
        }
        LayerDrawable drawable = DrawableFactory.createBlurLayer(blackBitmap, manager.panelBackgroundColor(dark, delayed));
        if (drawable == null) {
            return;
        }
        LayerDrawable layerDrawable = manager.buildGlassDrawable(drawable, dark, delayed);
        handler = manager.mainHandler;
        GlassBackgroundApplier applier = new GlassBackgroundApplier(manager, view, layerDrawable, 1);
        handler.post(applier);
    }
}
