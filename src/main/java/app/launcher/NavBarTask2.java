/*
 * Runnable whose kind picks one NavBarService job. Kind 0 rebuilds the nav bar and floating
 * windows for a new orientation. Kinds 2 and 4 apply the wallpaper background, kind 3 updates the
 * media-center state, kind 5 shows or hides the status icon, and the default shows a toast. Kind 1
 * refreshes the nav bar. The portrait field acts as a plain flag for kinds 2, 3, 5 and the
 * default.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.xy.launcher.MainActivity;
import com.xy.launcher.NavBarService;

public final class NavBarTask2 implements Runnable {
    public final int kind;
    public final NavBarService navBarService;
    public final boolean portrait;

    public NavBarTask2(int kind, NavBarService navBarService, boolean portrait) {
        this.kind = kind;
        this.navBarService = navBarService;
        this.portrait = portrait;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        String str = null;
        switch (kind) {
            case 0:
                NavBarService navBarService = this.navBarService;
                navBarService.getClass();
                FileLogger.info("NavBarSvc", "rebuildNavBarForOrientation: portrait=" + this.portrait);
                // Every cached nav and status reference is nulled before the views are re-added,
                // so nothing built for the old orientation stays held here.
                navBarService.cachedNavLayout = null;
                navBarService.cachedNavButtons = null;
                navBarService.cachedNavIcons = null;
                navBarService.cachedNavLabels = null;
                navBarService.cachedStatusLayout = null;
                navBarService.cachedStatusIcons = null;
                View view = navBarService.navBarView;
                if (view != null) {
                    WindowManager windowManager = navBarService.windowManager;
                    if (windowManager != null) {
                        // Removal failures, such as a view that is already detached, are swallowed
                        // so the rebuild continues. The references are cleared only when a window
                        // manager exists.
                        try {
                            windowManager.removeViewImmediate(view);
                        } catch (Exception unused) {
                        }
                        navBarService.navBarView = null;
                        navBarService.navBarContent = null;
                    }
                }
                View view2 = navBarService.floatingView;
                if (view2 != null) {
                    WindowManager windowManager2 = navBarService.windowManager;
                    if (windowManager2 != null) {
                        try {
                            windowManager2.removeViewImmediate(view2);
                        } catch (Exception unused2) {
                        }
                        navBarService.floatingView = null;
                    }
                }
                // Order matters here: the nav bar is added, then themed for the current light
                // mode, then the floating view is added.
                navBarService.addNavBarView();
                navBarService.applyTheme(ThemeColors.isLightMode(navBarService), true);
                navBarService.addFloatingView();
                MainActivity mainActivity = MainActivity.getInstance();
                if (mainActivity != null) {
                    mainActivity.cancelPendingUpdates();
                }
                // Two follow-up jobs, kinds 19 and 20, run 120 ms and 320 ms after the rebuild.
                navBarService.mainHandler.postDelayed(new NavBarTask3(navBarService, 19), 120L);
                navBarService.mainHandler.postDelayed(new NavBarTask3(navBarService, 20), 320L);
                return;
            case 1:
                this.navBarService.refreshNavBar();
                return;
            case 2:
                NavBarService navBarService2 = this.navBarService;
                boolean z = this.portrait;
                navBarService2.getClass();
                Bitmap bitmap = WallpaperAdapter.blackBitmap;
                // If the shared black bitmap is missing or recycled, pending activity updates are
                // cancelled. A kind 4 task is then posted for 500 ms later, and it applies the
                // background without checking the bitmap again.
                if (bitmap == null || bitmap.isRecycled()) {
                    MainActivity mainActivity2 = MainActivity.getInstance();
                    if (mainActivity2 != null) {
                        mainActivity2.cancelPendingUpdates();
                    }
                    navBarService2.mainHandler.postDelayed(new NavBarTask2(4, navBarService2, z), 500L);
                    return;
                }
                navBarService2.applyWallpaperBackground();
                return;
            case 3:
                NavBarService navBarService3 = this.navBarService;
                navBarService3.getClass();
                // This acts only when the music package matches that one fixed package.
                if ("com.byd.mediacenter".equals(WidgetBarManager.getMusicPackage(navBarService3))) {
                    // Changes within 1500 ms of the last media switch are dropped. Example: a
                    // switch at 10000 ms ignores a call at 11000 ms but accepts one at 11600 ms.
                    if (SystemClock.elapsedRealtime() - navBarService3.lastMediaSwitchTime >= 1500) {
                        boolean z2 = this.portrait;
                        navBarService3.mediaCenterActive = z2;
                        WidgetBarManager widgetBarManager = navBarService3.widgetBarManager;
                        if (widgetBarManager != null) {
                            widgetBarManager.setMusicActive(z2);
                        }
                        if (z2) {
                            str = "媒体中心";
                        }
                        // Inactive passes null as the label.
                        navBarService3.setMediaSourceLabel(str);
                        return;
                    }
                    return;
                }
                return;
            case 4:
                this.navBarService.applyWallpaperBackground();
                return;
            case 5:
                NavBarService navBarService4 = this.navBarService;
                boolean z3 = this.portrait;
                ImageView imageView = navBarService4.statusIcon;
                // Without a status icon nothing happens. Hiding skips the refresh of the icon
                // state.
                if (imageView != null) {
                    // The icon state is refreshed only when it is shown.
                    imageView.setVisibility(z3 ? View.VISIBLE : View.GONE);
                    if (z3) {
                        navBarService4.updateStatusIcon(navBarService4.currentStatusIconState());
                        return;
                    }
                    return;
                }
                return;
            default:
                NavBarService navBarService5 = this.navBarService;
                navBarService5.getClass();
                // The flag picks one of two fixed toast texts.
                navBarService5.showToast(this.portrait ? "已收藏" : "已取消收藏");
                return;
        }
    }
}
