/*
 * Carries the results of one blur pass and applies them when run, normally on the UI thread. A
 * non-callback request is dropped if MainActivity.blurGeneration has moved past its generation.
 * Otherwise the blurred bitmap goes into NavBarService.instance's widget bar, its card adapter and
 * any tagged child drawables. The nav-bar bitmap is then handed over through runnables posted to
 * the service handler. When the wallpaper is not dynamic, the service also gets the new wallpaper
 * and refreshes itself. The static service instance and the WallpaperAdapter.dynamicWallpaper flag
 * are read at run time, not when the task is built.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.view.View;

import com.xy.launcher.MainActivity;
import com.xy.launcher.NavBarService;

import java.lang.ref.WeakReference;

public final class NavBarBlurUpdate implements Runnable {
    public final MainActivity activity;
    public final boolean fromCallback;
    public final int generation;
    public final boolean blurEnabled;
    public final Bitmap blurredBitmap;
    public final Bitmap navBarBlur;
    public final Bitmap wallpaper;

    public NavBarBlurUpdate(MainActivity activity, boolean fromCallback, int generation, boolean blurEnabled, Bitmap blurredBitmap, Bitmap navBarBlur, Bitmap wallpaper) {
        this.activity = activity;
        this.fromCallback = fromCallback;
        this.generation = generation;
        this.blurEnabled = blurEnabled;
        this.blurredBitmap = blurredBitmap;
        this.navBarBlur = navBarBlur;
        this.wallpaper = wallpaper;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        boolean fromCallback = this.fromCallback;
        int generation = this.generation;
        boolean blurEnabled = this.blurEnabled;
        Bitmap blurBitmap = this.blurredBitmap;
        Bitmap navBlur = this.navBarBlur;
        Bitmap wallpaper = this.wallpaper;

        // Only tasks that did not come from a callback are checked against the generation counter.
        // Callback tasks always apply.
        if (!fromCallback) {
            // a newer blur request has superseded this one
            if (generation != mainActivity.blurGeneration) {
                return;
            }
        } else {
            WeakReference reference = MainActivity.activityRef;
        }

        NavBarService navBarSvc = NavBarService.instance;
        // This snapshot of dynamicWallpaper gates theming and the wallpaper hand-off. The log
        // check below reads the static field again.
        boolean dynamicWallpaper = WallpaperAdapter.dynamicWallpaper;

        // Widget-bar updates need both blur enabled and a live service. The nav-bar steps below
        // need only the service.
        if (blurEnabled && navBarSvc != null) {
            WidgetBarManager widgetBar = navBarSvc.widgetBar;
            if (widgetBar != null) {
                widgetBar.wallpaperBlur = blurBitmap;
                WidgetCardAdapter widgetCard = widgetBar.widgetAdapter;
                if (widgetCard != null) {
                    widgetCard.coverBitmap = blurBitmap;
                }

                // Decides the refresh path. If any child drawable was updated in place,
                // scheduleBlurRefresh is used; otherwise refreshBlurredItems rebinds the blurred
                // items.
                boolean hasRoundedDrawable = false;
                // Views carrying a RoundedBitmapDrawable tag get the new bitmap in place. The loop is
                // skipped if the bitmap is null or recycled.
                if (widgetBar.widgetList != null && blurBitmap != null && !blurBitmap.isRecycled()) {
                    for (int idx = 0; idx < widgetBar.widgetList.getChildCount(); idx++) {
                        View child = widgetBar.widgetList.getChildAt(idx);
                        if (child == null) continue;
                        Object tag = child.getTag(ViewIds.tag_blur_crop_drawable);
                        if (tag instanceof RoundedBitmapDrawable) {
                            ((RoundedBitmapDrawable) tag).setBitmap(widgetBar.wallpaperBlur);
                            hasRoundedDrawable = true;
                        }
                    }
                }

                if (hasRoundedDrawable) {
                    widgetBar.scheduleBlurRefresh();
                } else {
                    widgetBar.refreshBlurredItems();
                }

                // For static wallpapers both stored theme fields are reset to null before
                // applyTheme(true) runs.
                if (!dynamicWallpaper) {
                    widgetBar.themeDark = null;
                    widgetBar.themeDarkBackup = null;
                    widgetBar.applyTheme(true);
                }
            }
        }

        if (navBarSvc != null) {
            if (!WallpaperAdapter.dynamicWallpaper) {
                StringBuilder sb = new StringBuilder();
                sb.append("updateNavBarBlur: blurred=");
                if (navBlur != null) {
                    sb.append(navBlur.getWidth()).append("x").append(navBlur.getHeight());
                } else {
                    sb.append("null");
                }
                sb.append(" navBarView=");
                sb.append(navBarSvc.navBarView != null);
                sb.append(" glassEnabled=true");
                FileLogger.info("NavBarSvc", sb.toString());
            }

            // Only a usable bitmap is stored on the service. The posted runnable still receives
            // navBlur even when it is null or recycled.
            if (navBlur != null && !navBlur.isRecycled()) {
                navBarSvc.navBarBlurBitmap = navBlur;
            }

            navBarSvc.handler.post(new NavBarBlurRunnable(navBarSvc, navBlur, 1));
        }

        // The new wallpaper replaces wallpaperBitmap, and both cached bitmaps are cleared so they
        // are not kept alongside the previous wallpaper.
        if (!dynamicWallpaper && navBarSvc != null && wallpaper != null) {
            navBarSvc.wallpaperBitmap = wallpaper;
            navBarSvc.cachedWallpaper = null;
            navBarSvc.cachedBlur = null;
            navBarSvc.handler.post(new NavBarTaskRunner(navBarSvc, 27));
        }

        // These calls run on this thread right away, before the runnables posted above reach the
        // front of the handler queue.
        if (navBarSvc != null && !dynamicWallpaper) {
            navBarSvc.refreshNavBar();
            navBarSvc.applyBlurEnabled(blurEnabled);
        }
    }
}
