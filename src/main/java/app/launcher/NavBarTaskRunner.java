/*
 * Performs one of many NavBarService jobs, picked by the taskId given at construction. The jobs
 * are refreshing music sessions and metadata, opening the main panel, restoring bar visibility,
 * reconnecting to the core service, registering location updates, reorienting the overlay windows,
 * rebuilding widgets and starting the core service. run() reads and writes the service's fields
 * directly, so each case's outcome depends on flags such as navBarEnabled, destroyed,
 * nextAllowedTime and reconnecting. Some cases queue follow-up work as NavBarServiceTask objects
 * through postTask or mainHandler. Every id from 0 to 28 has its own case, and any other id falls
 * to the default, which starts the core service.
 */
package app.launcher;

import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.xy.launcher.MusicNotificationListener;
import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.CoreServiceClient;

public final class NavBarTaskRunner implements Runnable {
    public final int taskId;
    public final NavBarService service;

    public NavBarTaskRunner(NavBarService service, int taskId) {
        this.taskId = taskId;
        this.service = service;
    }

    @Override
    public final void run() {
        NavBarService navBarService;
        switch (this.taskId) {
            // Id 0 only refreshes existing sessions when a music manager exists; it never launches
            // a music app.
            case 0: {
                navBarService = this.service;
                MusicControlManager musicControlManager = navBarService.musicControl;
                if (musicControlManager != null) {
                    musicControlManager.refreshSessions();
                    FileLogger.info("NavBarSvc", "ensureMusicAppRunning: refreshed sessions only (no auto-launch)");
                    return;
                }
                return;
            }
            case 1: {
                navBarService = this.service;
                // Id 1 requires an enabled, unsuppressed bar with a status bar view, and at least
                // 15000 ms since lastShownTime. For example, if the panel was last shown 10 s ago,
                // this task does nothing.
                if (navBarService.navBarEnabled && !navBarService.suppressed && navBarService.statusBarView != null && (System.currentTimeMillis() - navBarService.lastShownTime >= 15000)) {
                    // Without an active video wallpaper, the wallpaper title is shown in place of
                    // the main panel.
                    if (WallpaperAdapter.videoActive) {
                        // A non-null playingOverride takes precedence over computePlaying() as the
                        // input to shouldSkip.
                        boolean shouldSkip = navBarService.shouldSkip(navBarService.playingOverride != null ? navBarService.playingOverride.booleanValue() : navBarService.computePlaying());
                        if (!shouldSkip && System.currentTimeMillis() >= navBarService.nextAllowedTime) {
                            QuickSettingsManager quickSettingsManager = navBarService.quickSettings;
                            // The main panel is never opened over a showing quick-settings or
                            // animated panel, or during a drag.
                            if ((quickSettingsManager == null || !quickSettingsManager.isShowing) && ((navBarService.animatedPanel == null || !navBarService.animatedPanel.showing) && !navBarService.dragging)) {
                                navBarService.showMainPanel();
                            }
                        }
                    } else {
                        navBarService.showWallpaperTitle(null);
                    }
                }
                return;
            }
            case 5:
                navBarService = this.service;
                // Id 5 sets nextAllowedTime to 0 so the time checks in ids 1 and 8 pass on their
                // next run. It then relayouts the status bar and fades it from alpha 0 to 1 over
                // 150 ms.
                navBarService.nextAllowedTime = 0;
                if (navBarService.statusBarView != null) {
                    navBarService.refreshNavBarLayout();
                    navBarService.statusBarView.setAlpha(0.0f);
                    navBarService.statusBarView.animate().alpha(1.0f).setDuration(150L).start();
                    return;
                }
                return;
            case 6:
                this.service.musicControl.refreshMetadata();
                return;
            case 7:
                navBarService = this.service;
                // Id 7 marks every binding expression dirty and then evaluates them immediately
                // instead of on the next frame.
                if (navBarService.binding != null) {
                    navBarService.binding.invalidateAll();
                    navBarService.binding.executePendingBindings();
                    return;
                }
                return;
            case 8: {
                navBarService = this.service;
                // Id 8 opens the main panel like id 1, but without the 15-second idle check, the
                // playback skip check or the drag check; it also refuses once the service is
                // destroyed.
                if (!navBarService.destroyed && navBarService.statusBarView != null && navBarService.navBarEnabled && WallpaperAdapter.videoActive && System.currentTimeMillis() >= navBarService.nextAllowedTime) {
                    QuickSettingsManager quickSettingsManager = navBarService.quickSettings;
                    if ((quickSettingsManager == null || !quickSettingsManager.isShowing) && (navBarService.animatedPanel == null || !navBarService.animatedPanel.showing)) {
                        navBarService.showMainPanel();
                        return;
                    }
                    return;
                }
                return;
            }
            case 13:
                navBarService = this.service;
                // Id 13 makes the nav bar opaque and visible whenever it exists. The status bar
                // and swipe zone are restored only when neither the keyguard nor the user has
                // hidden them.
                if (navBarService.navBarView != null) {
                    navBarService.navBarView.setAlpha(1.0f);
                    navBarService.setNavBarVisible(true);
                }
                if (navBarService.statusBarView != null) {
                    if (!navBarService.hiddenByKeyguard && !navBarService.hiddenByUser) {
                        navBarService.statusBarView.setAlpha(1.0f);
                        navBarService.refreshNavBarLayout();
                    }
                }
                if (navBarService.swipeZoneView != null) {
                    if (!navBarService.hiddenByKeyguard && !navBarService.hiddenByUser) {
                        navBarService.swipeZoneView.setVisibility(View.VISIBLE);
                    }
                }
                // The final setBarState(-1) call happens only while the nav bar is enabled.
                if (navBarService.navBarEnabled) {
                    navBarService.setBarState(-1);
                    return;
                }
                return;
            case 14:
                navBarService = this.service;
                try {
                    // Id 14 sets policy control to 1000 only after ensureConnection() succeeds.
                    // Any Throwable, including one from initialize, is logged rather than thrown.
                    AdbCmdTools.initialize(navBarService);
                    if (AdbCmdTools.ensureConnection()) {
                        navBarService.setPolicyControl(1000, "exitScreenOffMode");
                    }
                    return;
                } catch (Throwable th) {
                    StringBuilder sb = new StringBuilder("exitScreenOffMode: restore policy_control failed: ");
                    ErrorLogger.logError(th, sb, "NavBarSvc");
                    return;
                }
            case 15:
                navBarService = this.service;
                // Id 15 reapplies the blur offset and mode according to whether the current theme
                // is light.
                navBarService.applyBlurOffsetAndMode(ThemeColors.isLightMode(navBarService), true);
                return;
            case 16:
                navBarService = this.service;
                try {
                    CoreServiceClient coreClient = navBarService.coreClient;
                    // With no client there is nothing to reconnect, so the flag is simply cleared.
                    if (coreClient == null) {
                        navBarService.reconnecting = false;
                    } else {
                        // The callback is added before the reset, so it is registered before the
                        // reconnect begins.
                        coreClient.addListener(navBarService.coreCallback);
                        navBarService.coreClient.resetAndReconnect();
                        FileLogger.info("NavBarSvc", "CoreService reconnect initiated");
                    }
                    return;
                } finally {
                    // The finally block clears reconnecting on every path, including when an
                    // exception is thrown, so this flag never stays set after the task runs.
                    navBarService.reconnecting = false;
                }
            case 17:
                navBarService = this.service;
                try {
                    // Id 17 registers one LocationUpdater for GPS every 5000 ms and for network
                    // every 10000 ms, each with a 0 m minimum distance and delivered on the main
                    // looper. A failure on the network request alone is ignored. A
                    // SecurityException or other error from the GPS request skips everything after
                    // it and is logged with its own message.
                    LocationManager locationManager = (LocationManager) navBarService.getSystemService("location");
                    if (locationManager != null) {
                        navBarService.locationListener = new LocationUpdater(navBarService);
                        locationManager.requestLocationUpdates("gps", 5000L, 0.0f, navBarService.locationListener, Looper.getMainLooper());
                        try {
                            locationManager.requestLocationUpdates("network", 10000L, 0.0f, navBarService.locationListener, Looper.getMainLooper());
                        } catch (Exception ignored) {
                        }
                        FileLogger.info("NavBarSvc", "initGpsLocationUpdates: registered");
                        // The altitude comes from the last GPS fix first; the network fix is used
                        // only when GPS has no fix or its fix lacks altitude.
                        Location lastKnownLocation = locationManager.getLastKnownLocation("gps");
                        if (lastKnownLocation == null || !lastKnownLocation.hasAltitude()) {
                            lastKnownLocation = locationManager.getLastKnownLocation("network");
                        }
                        // When neither fix has an altitude, cachedAltitude keeps its previous
                        // value.
                        if (lastKnownLocation != null && lastKnownLocation.hasAltitude()) {
                            navBarService.cachedAltitude = lastKnownLocation.getAltitude();
                            FileLogger.info("NavBarSvc", "initGpsLocationUpdates: cached altitude=" + navBarService.cachedAltitude);
                        }
                    }
                    return;
                } catch (SecurityException e) {
                    StringBuilder sb = new StringBuilder("initGpsLocationUpdates: no permission: ");
                    ErrorLogger.logException(e, sb, "NavBarSvc");
                    return;
                } catch (Exception e) {
                    StringBuilder sb = new StringBuilder("initGpsLocationUpdates error: ");
                    ErrorLogger.logException(e, sb, "NavBarSvc");
                    return;
                }
            case 18:
                navBarService = this.service;
                try {
                    // Id 18 refreshes the widgets only while the core client is connected. Each
                    // step has its own try block, so one failing step does not stop the others.
                    if (navBarService.coreClient != null && navBarService.coreClient.isConnected()) {
                        try {
                            navBarService.clearMusicState();
                        } catch (Throwable ignored) {
                        }
                        try {
                            navBarService.setWidgetVisibility(0);
                        } catch (Throwable ignored) {
                        }
                        try {
                            navBarService.refreshMediaWidget();
                        } catch (Throwable ignored) {
                        }
                        try {
                            navBarService.refreshWeather();
                        } catch (Throwable ignored) {
                        }
                        // Environment widget data is refreshed only when the widget bar has an
                        // environment entry.
                        if (navBarService.widgetBar != null && navBarService.widgetBar.hasEnvironmentEntry()) {
                            try {
                                navBarService.refreshWidgetData();
                            } catch (Throwable ignored) {
                            }
                        }
                    }
                    // Follow-up task 5 is queued whenever a music manager exists, even when the
                    // core client is disconnected.
                    if (navBarService.musicControl != null) {
                        navBarService.postTask(new NavBarServiceTask(navBarService, 5));
                        return;
                    }
                    return;
                } catch (Throwable t) {
                    StringBuilder sb = new StringBuilder("performWidgetRefresh exception: ");
                    ErrorLogger.logError(t, sb, "NavBarSvc");
                    return;
                }
            case 19: {
                navBarService = this.service;
                // Id 19 computes the forced orientation once and writes it into the nav bar,
                // status bar and swipe-zone windows. Each window is updated only when it is
                // attached and has layout params, and each has its own try block, so one failure
                // still lets the others update. The summary log line always runs.
                int forcedOrientation = OrientationUtil.getForcedOrientation(navBarService);
                try {
                    if (navBarService.navBarView != null && navBarService.navBarView.isAttachedToWindow()) {
                        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) navBarService.navBarView.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParams.screenOrientation = forcedOrientation;
                            navBarService.windowManager.updateViewLayout(navBarService.navBarView, layoutParams);
                        }
                    }
                } catch (Exception e) {
                    StringBuilder sb = new StringBuilder("updateAllWindowsOrientation navBar failed: ");
                    ErrorLogger.logException(e, sb, "NavBarSvc");
                }
                try {
                    if (navBarService.statusBarView != null && navBarService.statusBarView.isAttachedToWindow()) {
                        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) navBarService.statusBarView.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParams.screenOrientation = forcedOrientation;
                            navBarService.windowManager.updateViewLayout(navBarService.statusBarView, layoutParams);
                        }
                    }
                } catch (Exception e) {
                    StringBuilder sb = new StringBuilder("updateAllWindowsOrientation statusBar failed: ");
                    ErrorLogger.logException(e, sb, "NavBarSvc");
                }
                try {
                    if (navBarService.swipeZoneView != null && navBarService.swipeZoneView.isAttachedToWindow()) {
                        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) navBarService.swipeZoneView.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParams.screenOrientation = forcedOrientation;
                            navBarService.windowManager.updateViewLayout(navBarService.swipeZoneView, layoutParams);
                        }
                    }
                } catch (Exception e) {
                    StringBuilder sb = new StringBuilder("updateAllWindowsOrientation swipeTouchZone failed: ");
                    ErrorLogger.logException(e, sb, "NavBarSvc");
                }
                FileLogger.info("NavBarSvc", "updateAllWindowsOrientation: set to " + forcedOrientation);
                return;
            }
            case 22:
                navBarService = this.service;
                // Id 22 resets the layouts before reloading settings and rebuilding widgets. Id 23
                // runs the same steps without the reset, and id 21 adds a binding refresh at the
                // end.
                navBarService.resetLayouts();
                navBarService.reloadSettings();
                navBarService.rebuildWidgets();
                return;
            case 2:
            case 3:
            case 4:
            case 9:
                // Ids 2, 3, 4 and 9 share this single refresh.
                this.service.refreshBars();
                return;
            case 20:
                this.service.performDeferredRefresh();
                return;
            case 23:
                navBarService = this.service;
                navBarService.reloadSettings();
                navBarService.rebuildWidgets();
                return;
            case 24:
                navBarService = this.service;
                try {
                    String packageName = navBarService.getPackageName();
                    // Id 24 sends three shell commands through AdbCmdTools, each with 2000 as the
                    // second argument, to exempt the package from device idle and allow it to run
                    // in the background. The first command that throws stops the rest, and the
                    // exception is logged.
                    AdbCmdTools.execAdbCmd("dumpsys deviceidle whitelist +" + packageName, 2000);
                    AdbCmdTools.execAdbCmd("cmd appops set " + packageName + " RUN_IN_BACKGROUND allow", 2000);
                    AdbCmdTools.execAdbCmd("cmd appops set " + packageName + " RUN_ANY_IN_BACKGROUND allow", 2000);
                    StringBuilder sb = new StringBuilder("已请求电池优化白名单: ");
                    sb.append(packageName);
                    FileLogger.info("NavBarSvc", sb.toString());
                    return;
                } catch (Exception e) {
                    StringBuilder sb = new StringBuilder("请求电池白名单失败: ");
                    ErrorLogger.logException(e, sb, "NavBarSvc");
                    return;
                }
            case 25: {
                MusicControlManager musicControlManager = this.service.musicControl;
                // Id 25 refreshes sessions only when the manager has no controller yet, so an
                // existing controller is left untouched.
                if (musicControlManager != null && musicControlManager.controller == null) {
                    musicControlManager.refreshSessions();
                    return;
                }
                return;
            }
            case 27:
                this.service.refreshNavBarLayout();
                return;
            case 28:
                this.service.refreshMediaWidget();
                return;
            case 10:
            case 11:
                // Ids 10 and 11 deliberately do nothing.
                return;
            case 12:
                NavBarService.refreshOverlays(this.service);
                return;
            case 21:
                navBarService = this.service;
                navBarService.resetLayouts();
                navBarService.reloadSettings();
                navBarService.rebuildWidgets();
                if (navBarService.binding != null) {
                    navBarService.binding.invalidateAll();
                    navBarService.binding.executePendingBindings();
                    return;
                }
                return;
            case 26: {
                navBarService = this.service;
                // Id 26 rescans existing music notifications through the listener's static
                // instance when it is non-null, then refreshes sessions so they pick up what the
                // scan found.
                MusicNotificationListener musicNotificationListener = MusicNotificationListener.instance;
                if (musicNotificationListener != null) {
                    FileLogger.info("NavBarSvc", "Scanning existing music notifications...");
                    musicNotificationListener.scanExistingNotifications();
                }
                MusicControlManager musicControlManager = navBarService.musicControl;
                if (musicControlManager != null) {
                    musicControlManager.refreshSessions();
                    return;
                }
                return;
            }
            default:
                navBarService = this.service;
                try {
                    FileLogger.info("NavBarSvc", "正在启动 CoreService...");
                    // The core service is started with the application context rather than the
                    // service itself. If startCoreService throws, coreServiceStarted is never set
                    // and task 6 is never queued.
                    FileLogger.info("NavBarSvc", "CoreService 启动结果: " + LauncherHelpers.startCoreService(navBarService.getApplicationContext()));
                    navBarService.coreServiceStarted = true;
                    // Task 6 is posted to mainHandler only while the service is not destroyed and
                    // the handler exists.
                    if (!navBarService.destroyed) {
                        Handler mainHandler = navBarService.mainHandler;
                        if (mainHandler != null) {
                            mainHandler.post(new NavBarServiceTask(navBarService, 6));
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception e) {
                    FileLogger.error("NavBarSvc", "启动 CoreService 失败: " + e.getMessage(), e);
                    return;
                }
        }
    }
}
