/*
 * Posted work that applies a blurred bitmap to NavBarService views, in one of two modes picked by
 * variant. Variant 0 shows the service's shared blur view with the given bitmap when every service
 * and wallpaper precondition holds, and hides it otherwise. Any other variant fills the navigation
 * bar's own blur background, falling back to the service's cached blur. That mode clears or
 * refreshes instead when the launcher activity is running, the screen is off or blur is disabled.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.xy.launcher.AppLauncherActivity;
import com.xy.launcher.NavBarService;

public final class NavBarBlurRunnable implements Runnable {
    public final int variant;
    public final NavBarService service;
    public final Bitmap blurBitmap;

    @Override
    public final void run() {
        switch (this.variant) {
            case 0: {
                NavBarService service = this.service;
                Bitmap bitmap = this.blurBitmap;
                // All conditions must hold to show the blur: a live bitmap, an existing view, blur
                // not paused, screen on, blur enabled and wallpaper blur not suspended. If any one
                // fails, the shared blur is hidden.
                if (bitmap != null && !bitmap.isRecycled() && service.sharedBlurView != null && !service.blurPaused
                        && !service.screenOff && service.blurEnabled && !WallpaperAdapter.blurSuspended) {
                    // A still-queued blur task is cancelled first, so it can't run after this one
                    // and replace the bitmap just set.
                    Runnable pending = service.pendingBlurRunnable;
                    if (pending != null) {
                        service.mainHandler.removeCallbacks(pending);
                        service.pendingBlurRunnable = null;
                    }
                    // Cancelling any running animation before forcing alpha to 1 stops a fade-out
                    // in progress from finishing with the view hidden.
                    service.sharedBlurView.animate().cancel();
                    service.sharedBlurView.setVisibility(View.VISIBLE);
                    service.sharedBlurView.setAlpha(1.0F);
                    service.setSharedBlurBitmap(bitmap);
                    service.applyBlurLevel(service.currentBlurLevel());
                    service.onSharedBlurShown();
                    return;
                }
                service.hideSharedBlur();
                return;
            }
            default:
                // Without a root view there is nothing to draw into, so the task does nothing.
                if (this.service.rootView != null) {
                    if (AppLauncherActivity.isRunning() || this.service.isScreenOff()) {
                        this.service.clearBlurBackground();
                        return;
                    } else if (!this.service.blurEnabled) {
                        ThemeColors.isLightMode(this.service);
                        this.service.refreshBlur();
                        return;
                    } else {
                        ImageView navBlurBg = (ImageView) this.service.rootView.findViewById(ViewIds.iv_nav_blur_bg);
                        if (navBlurBg != null) {
                            Bitmap bitmap = this.blurBitmap;
                            // fall back to the cached blur when the given bitmap is unusable
                            if (bitmap == null || bitmap.isRecycled()) {
                                Bitmap cached = this.service.cachedBlur;
                                if (cached != null && !cached.isRecycled()) {
                                    bitmap = this.service.cachedBlur;
                                }
                            }
                            // Example: if the given bitmap is recycled and the cached one is live,
                            // the cached bitmap is shown. If both are null or recycled, the
                            // background is hidden below.
                            if (bitmap != null && !bitmap.isRecycled()) {
                                navBlurBg.setImageBitmap(bitmap);
                                navBlurBg.setVisibility(View.VISIBLE);
                                View navBlurTint = this.service.rootView.findViewById(ViewIds.v_nav_blur_tint);
                                boolean dark = ThemeColors.isLightMode(this.service);
                                if (navBlurTint != null) {
                                    navBlurTint.setBackgroundColor(ThemeColors.panelFill(dark));
                                }
                                // The root view gets the same panel fill as the tint view, from
                                // the same isLightMode result.
                                this.service.rootView.setBackgroundColor(ThemeColors.panelFill(dark));
                                return;
                            }
                            // Reached only when no usable bitmap was given and no usable cached one
                            // exists.
                            navBlurBg.setVisibility(View.GONE);
                            return;
                        }
                        return;
                    }
                }
                return;
        }
    }

    public NavBarBlurRunnable(NavBarService service, Bitmap blurBitmap, int i) {
        this.variant = i;
        this.service = service;
        this.blurBitmap = blurBitmap;
    }
}
