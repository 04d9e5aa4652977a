/*
 * Handles a settings switch flip by writing the checked state to the launcher_prefs
 * SharedPreferences, under a key picked by the actionId fixed at construction, and then running
 * side effects for some keys. The status bar, navigation bar and real status bar toggles reach the
 * NavBarService through the WidgetBarManager's serviceCallback, cast to NavBarClickHandler, and
 * add, remove, hide or show overlay views on it. When no callback is set, only the preference is
 * stored. Other ids re-theme the settings panel, switch forced landscape, dismiss a showing
 * picture-in-picture window or post to MainActivity. Any id outside 0 to 8 falls through to the
 * instrument_nav_auto_start key.
 */
package app.launcher;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.xy.launcher.MainActivity;
import com.xy.launcher.NavBarService;

/**
 * Toggle listener — 按 actionId 分派各设置开关的 onCheckedChanged。
 *
 * │ id │ SharedPreferences 键              │ 触发动作                         │
 * ├────┼──────────────────────────────────┼──────────────────────────────────┤
 * │  0 │ "oem_statusbar_enabled"          │ 应用 OEM 状态栏模式               │
 * │  1 │ "oem_navbar_enabled"             │ 应用 OEM 导航栏模式               │
 * │  2 │ "oem_real_statusbar_enabled"     │ 应用 OEM 真实状态栏模式           │
 * │  3 │ "disable_animations"             │ 仅持久化                          │
 * │  4 │ "instrument_music_enabled"       │ 仅持久化                          │
 * │  5 │ "pip_enabled"                    │ dismiss() if !enabled             │
 * │  6 │ "dynamic_wallpaper_enabled"      │ applyTheme(true) + 延迟回调       │
 * │  7 │ "force_landscape"                │ toggleForceLandscape(enabled)     │
 * │  8 │ "clock_visible"                  │ 主线程通知 MainActivity           │
 * │  9 │ "instrument_nav_auto_start"      │ 仅持久化                          │
 */
public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * Selects the preference key and side effects that onCheckedChanged applies. It is fixed per
     * instance, so each listener serves one switch.
     */
    private final int actionId;
    /**
     * Supplies the Context for preferences, the optional serviceCallback, and the theme, dismissal
     * and orientation helpers that several branches use.
     */
    private final WidgetBarManager settingsRef;

    public ToggleListener(WidgetBarManager settings, int actionId) {
        this.actionId = actionId;
        this.settingsRef = settings;
    }

    @Override
    public final void onCheckedChanged(CompoundButton b, boolean isChecked) {
        // Every branch writes its preference first with apply(), so the new value is stored even
        // when the service work after it is skipped because serviceCallback is null.
        switch (actionId) {
            // Enabling the OEM status bar removes the launcher's own status bar overlay and swipe
            // zone from the window. Disabling it re-adds each one only when it is detached, the
            // service is neither suspended nor locked, and real status bar mode is off.
            case 0:  // oem_statusbar_enabled (status toggle)
            {
                WidgetBarManager settings = settingsRef;
                settings.context.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).edit().putBoolean("oem_statusbar_enabled", isChecked).apply();
                NavigationClickListener cb = settings.serviceCallback;
                if (cb != null) {
                    // The cast requires serviceCallback to be a NavBarClickHandler; any other
                    // NavigationClickListener makes this line throw ClassCastException.
                    NavBarService svc = ((NavBarClickHandler) cb).service;
                    // Stored on the service so that case 2 sees the new mode when it checks
                    // svc.statusBarEnabled.
                    svc.statusBarEnabled = isChecked;
                    FileLogger.info("NavBarSvc", "applyOemStatusBarMode: enabled=" + isChecked);
                    if (isChecked) {
                        if (svc.quickSettings != null) svc.quickSettings.hideImmediately();
                        // Checking isAttachedToWindow keeps removeView from being called on a
                        // detached view, and the catch swallows any remaining failure so the later
                        // steps still run.
                        if (svc.statusBarView != null && svc.statusBarView.isAttachedToWindow()) {
                            try { svc.windowManager.removeView(svc.statusBarView); } catch (Exception ignored) {}
                        }
                        if (svc.swipeTouchZone != null && svc.swipeTouchZone.isAttachedToWindow()) {
                            try { svc.windowManager.removeView(svc.swipeTouchZone); } catch (Exception ignored) {}
                        }
                        // This is the same updateStatusBarVisibility(true) and refreshLayout pair
                        // that case 2 runs when real status bar mode is turned on.
                        svc.updateStatusBarVisibility(true);
                        svc.refreshLayout();
                    } else {
                        // Passes the real status bar flag, so the visibility update still gets
                        // true while real status bar mode remains on.
                        svc.updateStatusBarVisibility(svc.realStatusBarEnabled);
                        if (svc.statusBarView != null && !svc.statusBarView.isAttachedToWindow()
                                && !svc.suspended && !svc.locked && !svc.realStatusBarEnabled) {
                            try {
                                int h = svc.statusBarHeight();
                                // Builds an accessibility overlay window that takes no focus, lets
                                // touches outside it reach the windows behind, is laid out in
                                // screen coordinates, is hardware accelerated and spans the full
                                // width at statusBarHeight().
                                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                                        WindowManager.LayoutParams.MATCH_PARENT, h,
                                        WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                                        PixelFormat.TRANSLUCENT);
                                lp.gravity = Gravity.TOP;
                                svc.windowManager.addView(svc.statusBarView, lp);
                                svc.statusBarView.setVisibility(View.VISIBLE);
                                // markAdded is called only after the status bar view is re-added,
                                // not after the swipe zone further down.
                                svc.markAdded();
                            } catch (Exception e) {
                                // The failure is logged and not rethrown, so the swipe zone is
                                // still re-added and logState still runs.
                                ErrorLogger.log(e, new StringBuilder("Failed to re-add statusBarView: "), "NavBarSvc");
                            }
                        }
                        if (svc.swipeTouchZone != null && !svc.swipeTouchZone.isAttachedToWindow()
                                && !svc.suspended && !svc.locked && !svc.realStatusBarEnabled) {
                            try {
                                int h = svc.statusBarHeight();
                                // Uses the same window parameters as the status bar overlay above,
                                // minus the hardware acceleration flag.
                                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                                        WindowManager.LayoutParams.MATCH_PARENT, h,
                                        WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                                        PixelFormat.TRANSLUCENT);
                                lp.gravity = Gravity.TOP;
                                svc.windowManager.addView(svc.swipeTouchZone, lp);
                                svc.swipeTouchZone.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                ErrorLogger.log(e, new StringBuilder("Failed to re-add swipeTouchZone: "), "NavBarSvc");
                            }
                        }
                    }
                    svc.logState("OEM status bar changed");
                }
                break;
            }
            // Enabling the OEM navigation bar sets the launcher's nav bar view to GONE and tells
            // the service it is hidden. Disabling it makes the view visible again. With a null
            // navBarView, only the flag and the log change.
            case 1:  // oem_navbar_enabled (nav toggle)
            {
                WidgetBarManager settings = settingsRef;
                settings.context.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).edit().putBoolean("oem_navbar_enabled", isChecked).apply();
                NavigationClickListener cb = settings.serviceCallback;
                if (cb != null) {
                    NavBarService svc = ((NavBarClickHandler) cb).service;
                    svc.navBarEnabled = isChecked;
                    FileLogger.info("NavBarSvc", "applyOemNavBarMode: enabled=" + isChecked);
                    View nv = svc.navBarView;
                    if (isChecked) {
                        if (nv != null) {
                            nv.setVisibility(View.GONE);
                            svc.setNavBarVisible(false);
                        }
                    } else {
                        if (nv != null) {
                            nv.setVisibility(View.VISIBLE);
                            svc.setNavBarVisible(true);
                        }
                    }
                    svc.logState("OEM nav bar changed");
                }
                break;
            }
            // Unlike case 0, real status bar mode hides the overlay and swipe zone with GONE and
            // leaves them attached to the window.
            case 2:  // oem_real_statusbar_enabled (real status bar)
            {
                WidgetBarManager settings = settingsRef;
                settings.context.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).edit().putBoolean("oem_real_statusbar_enabled", isChecked).apply();
                NavigationClickListener cb = settings.serviceCallback;
                if (cb != null) {
                    NavBarService svc = ((NavBarClickHandler) cb).service;
                    FileLogger.info("NavBarSvc", "applyOemRealStatusBarMode: enabled=" + isChecked);
                    svc.realStatusBarEnabled = isChecked;
                    if (isChecked) {
                        if (svc.statusBarView != null) svc.statusBarView.setVisibility(View.GONE);
                        if (svc.swipeTouchZone != null) svc.swipeTouchZone.setVisibility(View.GONE);
                        svc.updateStatusBarVisibility(true);
                        svc.refreshLayout();
                    } else {
                        // Mirrors case 0: the visibility update now follows the OEM status bar
                        // flag instead of the real one.
                        svc.updateStatusBarVisibility(svc.statusBarEnabled);
                        // Each view is made visible again only when the service is not suspended,
                        // not locked and OEM status bar mode is off. setVisibility does not attach
                        // a view that case 0 removed.
                        if (svc.statusBarView != null && !svc.suspended && !svc.locked
                                && !svc.statusBarEnabled) {
                            svc.statusBarView.setVisibility(View.VISIBLE);
                        }
                        if (svc.swipeTouchZone != null && !svc.suspended && !svc.locked
                                && !svc.statusBarEnabled) {
                            svc.swipeTouchZone.setVisibility(View.VISIBLE);
                        }
                        // restoreSwipeZone runs on every disable, whether or not the visibility
                        // checks above passed.
                        svc.restoreSwipeZone();
                    }
                    svc.logState("OEM real status bar changed");
                }
                break;
            }
            // Ids 3 and 4 only store the value; no view or service is touched.
            case 3:  // disable_animations
                settingsRef.context.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).edit().putBoolean("disable_animations", isChecked).apply();
                break;
            case 4:  // instrument_music_enabled
                settingsRef.context.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).edit().putBoolean("instrument_music_enabled", isChecked).apply();
                break;
            // Turning picture-in-picture off dismisses the window only when a service callback
            // exists, its PiPManager is non-null and the window is showing. Turning it on only
            // stores the key.
            case 5:  // pip_enabled
            {
                WidgetBarManager settings = settingsRef;
                settings.context.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).edit().putBoolean("pip_enabled", isChecked).apply();
                NavigationClickListener cb = settings.serviceCallback;
                if (cb != null) { if (!isChecked) { final PiPManager pm = ((NavBarClickHandler) cb).service.pipManager; if (pm != null && pm.showing) pm.dismiss(); } }
                break;
            }
            case 6:  // dynamic_wallpaper_enabled
            {
                WidgetBarManager settings = settingsRef;
                Context ctx = settings.context;
                // The same edit resets wallpaper_pos to 0 together with the new flag.
                ctx.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).edit().putBoolean("dynamic_wallpaper_enabled", isChecked).putInt("wallpaper_pos", 0).apply();
                // The isLightMode result is read before the theme is reapplied and is passed
                // unchanged to panelFill and to the delayed runnable.
                boolean dark = ThemeColors.isLightMode(ctx);
                settings.dismissSettings();
                // Both cached theme fields are cleared after the settings are dismissed, so
                // applyTheme(true) does not reuse them.
                settings.themeDark = null;
                settings.themeDarkBackup = null;
                settings.applyTheme(true);
                if (settings.settingsStatusMask != null) settings.settingsStatusMask.setBackgroundColor(ThemeColors.panelFill(dark));
                // WidgetActionRunnable with action 4 is posted 120 ms later on mainHandler, so it
                // runs only after this callback and the theme work above have returned.
                settings.mainHandler.postDelayed(new WidgetActionRunnable(settings, dark, 4), 120L);
                break;
            }
            case 7:  // force_landscape
                settingsRef.context.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).edit().putBoolean("force_landscape", isChecked).apply();
                // Orientation changes right after the key is written, in the same main-thread
                // callback.
                settingsRef.toggleForceLandscape(isChecked);
                break;
            case 8:  // clock_visible
            {
                WidgetBarManager settings = settingsRef;
                settings.context.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).edit().putBoolean("clock_visible", isChecked).apply();
                // MainActivity is notified only when a service callback is set and an instance
                // exists; the update is posted to its handler rather than run here.
                if (settings.serviceCallback != null) {
                    final MainActivity act = MainActivity.getInstance();
                    if (act != null) act.mainHandler.post(new MainActivityRunnable(act, isChecked, 1));
                }
                break;
            }
            // Any unknown actionId also lands here and writes instrument_nav_auto_start.
            default: // case 9: instrument_nav_auto_start
                settingsRef.context.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).edit().putBoolean("instrument_nav_auto_start", isChecked).apply();
                break;
        }
    }
}
