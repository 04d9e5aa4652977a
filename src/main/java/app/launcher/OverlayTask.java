/*
 * Runnable tasks for the PiP overlay, chosen by variant. Variant 0 fades a view out over 180 ms,
 * then chains a variant-2 task that detaches the view and clears the manager's coverView if it is
 * that view. Variant 1 runs at most once per 80 ms. It maps the on-screen bounds of tagged
 * sub-views into the shared WallpaperAdapter bitmap and gives each view's RoundedBitmapDrawable
 * the crop that matches where the view sits on screen.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

public final class OverlayTask implements Runnable {
    public final int variant;
    public final PiPManager overlay;
    public final View view;

    public OverlayTask(PiPManager overlay, View view, int i) {
        this.variant = i;
        this.overlay = overlay;
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.variant) {
            case 0: {
                PiPManager pipManager = this.overlay;
                View fadingView = this.view;
                fadingView.animate().alpha(0.0F).setDuration(180L)
                        .withEndAction(new OverlayTask(pipManager, fadingView, 2)).start();
                return;
            }
            case 1:
                PiPManager pipManager = this.overlay;
                View coverView = this.view;

                long currentTimeMillis = System.currentTimeMillis();
                // 最高12.5帧/秒刷新率（80ms）
                if (currentTimeMillis - pipManager.lastLayoutChangeTime < 80L) {
                    return;
                }
                // The timestamp is stored before the bitmap checks, so a call that finds no bitmap
                // still starts a new 80 ms window.
                pipManager.lastLayoutChangeTime = currentTimeMillis;
                Bitmap bitmap = WallpaperAdapter.blackBitmap;
                if (bitmap != null) {
                    if (bitmap.isRecycled()) {
                        return;
                    }

                    int bitmapWidth = bitmap.getWidth();
                    int bitmapHeight = bitmap.getHeight();
                    DisplayMetrics metrics = pipManager.appContext.getResources().getDisplayMetrics();
                    // Width and height are taken as the longer and shorter display sides, so the
                    // screen is treated as landscape whatever the current rotation.
                    int screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
                    int screenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);

                    // This is a center-crop fit: the larger ratio makes the scaled bitmap cover
                    // the screen on both axes, and the overflow is split evenly into offsetX and
                    // offsetY. Example: a 1000x1000 bitmap on a 2000x1000 screen gives scale 2, a
                    // 2000x2000 image and offsetY 500. A 200x100 view at (0,0) then crops (0, 250,
                    // 100, 50).
                    float scale = Math.max((float) screenWidth / bitmapWidth, (float) screenHeight / bitmapHeight);
                    float scaledWidth = bitmapWidth * scale;
                    float scaledHeight = bitmapHeight * scale;
                    float offsetX = (scaledWidth - screenWidth) / 2f;
                    float offsetY = (scaledHeight - screenHeight) / 2f;

                    int[] subViewIds = {
                            ViewIds.pip_left_container,
                            ViewIds.pip_tyre_area,
                            ViewIds.pip_music_area,
                            ViewIds.pip_right_panel,
                            ViewIds.pip_trip_area
                    };

                    // One buffer is reused for every getLocationOnScreen call in both loops.
                    int[] location = new int[2];
                    for (int subViewId : subViewIds) {
                        View subView = coverView.findViewById(subViewId);
                        if (subView == null) continue;


                        // Only views tagged with a RoundedBitmapDrawable take part; all others are
                        // skipped.
                        Object tag = subView.getTag(ViewIds.tag_blur_crop_drawable);
                        if (!(tag instanceof RoundedBitmapDrawable)) {
                            continue;
                        }

                        subView.getLocationOnScreen(location);
                        // The crop origin is clamped at 0 and the size at 1, so a view partly off
                        // screen or of zero size never gives a negative or empty rectangle.
                        int cropX = Math.max(0, Math.round((location[0] + offsetX) / scale));
                        int cropY = Math.max(0, Math.round((location[1] + offsetY) / scale));
                        int cropWidth = Math.max(1, Math.round(subView.getWidth() / scale));
                        int cropHeight = Math.max(1, Math.round(subView.getHeight() / scale));

                        RoundedBitmapDrawable drawable = (RoundedBitmapDrawable) tag;
                        drawable.setCrop(cropX, cropY, cropWidth, cropHeight);
                        drawable.setBitmap(bitmap);
                    }

                    GridLayout controlGrid = coverView.findViewById(ViewIds.pip_control_grid);
                    if (controlGrid != null) {
                        // Children of the control grid get the same crop treatment as the fixed
                        // sub-views above.
                        for (int i = 0; i < controlGrid.getChildCount(); i++) {
                            View child = controlGrid.getChildAt(i);
                            if (child == null) continue;

                            Object tag = child.getTag(ViewIds.tag_blur_crop_drawable);
                            if (!(tag instanceof RoundedBitmapDrawable)) continue;

                            child.getLocationOnScreen(location);
                            int cropX = Math.max(0, Math.round((location[0] + offsetX) / scale));
                            int cropY = Math.max(0, Math.round((location[1] + offsetY) / scale));
                            int cropWidth = Math.max(1, Math.round(child.getWidth() / scale));
                            int cropHeight = Math.max(1, Math.round(child.getHeight() / scale));

                            RoundedBitmapDrawable drawable = (RoundedBitmapDrawable) tag;
                            drawable.setCrop(cropX, cropY, cropWidth, cropHeight);
                            drawable.setBitmap(bitmap);
                        }
                    }
                }
                return;
            default:
                View view = this.view;
                // Removal errors are swallowed, such as a parent that isn't a ViewGroup, and
                // coverView is still checked afterwards.
                try {
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                } catch (Exception ignored) {
                }
                // The reference is cleared only if it still points at this view, so a newer cover
                // view set in the meantime is kept.
                if (this.overlay.coverView == view) {
                    this.overlay.coverView = null;
                    return;
                }
                return;
        }
    }
}
