/*
 * Runnable that performs one of many NavBarService actions, chosen by the taskId passed at
 * construction. Each case reads and writes state shared on the service: foregroundHome,
 * lastVisible, the pending-task handles and the bar and overlay views. Several cases clear the
 * handle that referred to them once they finish. Cases chain further work by posting
 * NavBarTaskRunner or NavBarTask3 instances. For example, case 5 runs case 9 in the background.
 * After ADB is verified, case 9 posts case 26 to the handler and starts more background runners.
 * Cases 8, 9 and 28 block on sleeps or shell commands.
 */
package app.launcher;

import android.content.Context;
import android.media.session.MediaSessionManager;
import android.os.SystemClock;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.xy.launcher.AppLauncherActivity;
import com.xy.launcher.MainActivity;
import com.xy.launcher.NavBarService;

public final class NavBarTask3 implements Runnable {
    /**
     * Selects the branch in run; values 0 to 28 have their own case, and any other value calls
     * refreshAll.
     */
    public final int taskId;
    public final NavBarService service;

    public NavBarTask3(NavBarService navBarService, int i) {
        this.taskId = i;
        this.service = navBarService;
    }

    @Override
    public final void run() {
        // Carries the result of applyContrastMode into updateBarColors in case 3; it stays false
        // on the wallpaper-colour path and whenever the bar view is absent.
        boolean z = false;
        switch (this.taskId) {
            case 0:
                NavBarService navBarService = this.service;
                PiPManager piPManager = navBarService.pipManager;
                // Acts only while the picture-in-picture window is showing; case 0 also refreshes
                // the service layout, while case 1 updates only the PiP layout.
                if (piPManager != null && piPManager.showing) {
                    piPManager.postLayoutUpdate();
                    navBarService.refreshLayout();
                    return;
                }
                return;
            case 1:
                PiPManager piPManager2 = this.service.pipManager;
                if (piPManager2 != null && piPManager2.showing) {
                    piPManager2.postLayoutUpdate();
                    return;
                }
                return;
            case 2:
                NavBarService navBarService2 = this.service;
                // The handle is cleared before the guard, so the service sees no pending restore
                // even when the restore is skipped.
                navBarService2.pendingRestoreTask = null;
                if (navBarService2.foregroundHome && !navBarService2.isDestroyed) {
                    navBarService2.restoreNavBar();
                    return;
                }
                return;
            case 3:
                NavBarService navBarService3 = this.service;
                // Runs only when a hide was requested. With quick settings open, hidePending stays
                // true but hideRecoveryTask is still cleared.
                if (navBarService3.hidePending) {
                    QuickSettingsManager quickSettingsManager = navBarService3.quickSettingsManager;
                    if (quickSettingsManager == null || !quickSettingsManager.isShowing) {
                        navBarService3.hidePending = false;
                        if (navBarService3.foregroundHome && !navBarService3.isImmersive) {
                            navBarService3.hideSystemBars();
                            // Follow-up runners 9, 10 and 11 fire 100, 300 and 200 ms after the
                            // bars are hidden; runner 11 is posted only when the bar view exists.
                            navBarService3.handler.postDelayed(new NavBarTaskRunner(navBarService3, 9), 100L);
                            navBarService3.handler.postDelayed(new NavBarTaskRunner(navBarService3, 10), 300L);
                            if (navBarService3.navBarView != null) {
                                if (WallpaperAdapter.useWallpaperColors) {
                                    navBarService3.applyWallpaperStyle();
                                } else {
                                    navBarService3.applyBarStyle(null);
                                    z = navBarService3.applyContrastMode();
                                }
                                navBarService3.lastBarStyle = null;
                                navBarService3.lastIconStyle = null;
                                navBarService3.updateBarColors(z);
                                navBarService3.handler.postDelayed(new NavBarTaskRunner(navBarService3, 11), 200L);
                            }
                        } else {
                            // When home is not in front or immersive mode is on, visibility is
                            // recomputed instead of hiding the bars.
                            navBarService3.refreshNavBarVisibility();
                        }
                    }
                    navBarService3.hideRecoveryTask = null;
                    return;
                }
                return;
            case 4:
                NavBarService navBarService4 = this.service;
                navBarService4.getClass();
                // suppressUntil is a static wall-clock deadline. If it is now + 500 ms, nothing
                // below is shown, but pendingForegroundTask is still cleared.
                if (System.currentTimeMillis() >= NavBarService.suppressUntil) {
                    VehicleControlManager vehicleControlManager = navBarService4.vehicleControlManager;
                    // Showing needs the vehicle controls closed, home in front, no active dialog
                    // and no PiP window.
                    if ((vehicleControlManager == null || !vehicleControlManager.showing) && navBarService4.foregroundHome && navBarService4.activeDialog == null) {
                        PiPManager piPManager3 = navBarService4.pipManager;
                        if (piPManager3 == null || !piPManager3.showing) {
                            navBarService4.lastVisible = true;
                            navBarService4.refreshNavBarVisibility();
                            WidgetBarManager widgetBarManager = navBarService4.widgetBarManager;
                            if (widgetBarManager != null) {
                                widgetBarManager.updateVisibility();
                            }
                            MusicControlManager musicControlManager = navBarService4.musicControlManager;
                            if (musicControlManager != null) {
                                // Music state is refreshed off the main thread through runner 6,
                                // and only when a music manager exists.
                                navBarService4.runInBackground(new NavBarTaskRunner(navBarService4, 6));
                            }
                        }
                    }
                }
                navBarService4.pendingForegroundTask = null;
                return;
            case 5:
                NavBarService navBarService7 = this.service;
                navBarService7.getClass();
                // Until the usage notice is acknowledged, ADB setup (case 9) is not started.
                // Boot-start scheduling and runner 12 after 5 s are still set up either way.
                if (!MainActivity.isFirstTimeNoticeShown(navBarService7)) {
                    FileLogger.info("NavBarSvc", "initCmdTools deferred until usage notice acknowledged");
                } else {
                    navBarService7.runInBackground(new NavBarTask3(navBarService7, 9));
                }
                BootStartupScheduler.scheduleBootStartup(navBarService7, navBarService7.handler, "NavBarService.afterUsageNotice");
                navBarService7.handler.postDelayed(new NavBarTaskRunner(navBarService7, 12), 5000L);
                return;
            case 6:
                NavBarService navBarService8 = this.service;
                // Posts case 27 to the service handler rather than doing the reload on the current
                // thread.
                navBarService8.handler.post(new NavBarTask3(navBarService8, 27));
                return;
            case 7:
                NavBarService.restartOverlays(this.service);
                return;
            case 8:
                NavBarService navBarService9 = this.service;
                navBarService9.getClass();
                try {
                    // ADB is connected first only if no earlier attempt succeeded. On failure the
                    // method returns and leaves coreServiceRetrying unchanged.
                    if (!navBarService9.adbConnected) {
                        FileLogger.info("NavBarSvc", "retryCoreService: ADB 未就绪，先连接 ADB...");
                        AdbCmdTools.initialize(navBarService9.getApplicationContext());
                        boolean connectMultiPort = AdbCmdTools.connectMultiPort();
                        navBarService9.adbConnected = connectMultiPort;
                        if (connectMultiPort) {
                            FileLogger.info("NavBarSvc", "retryCoreService: ADB 连接成功");
                        } else {
                            FileLogger.warn("NavBarSvc", "retryCoreService: ADB 连接失败");
                            return;
                        }
                    }
                    // The core service is stopped, started 500 ms later, and runner 16 is posted
                    // after another 1 s. Both sleeps block the calling thread.
                    LauncherHelpers.stopCoreService();
                    SystemClock.sleep(500L);
                    FileLogger.info("NavBarSvc", "retryCoreService: 启动 CoreService...");
                    FileLogger.info("NavBarSvc", "retryCoreService: 启动结果 = " + LauncherHelpers.startCoreService(navBarService9.getApplicationContext()));
                    SystemClock.sleep(1000L);
                    navBarService9.handler.post(new NavBarTaskRunner(navBarService9, 16));
                    return;
                } catch (Exception e) {
                    // Only an exception resets coreServiceRetrying here; the normal paths leave it
                    // as it was.
                    FileLogger.error("NavBarSvc", "retryCoreService: 异常", e);
                    navBarService9.coreServiceRetrying = false;
                    return;
                }
            case 9:
                NavBarService navBarService11 = this.service;
                navBarService11.getClass();
                try {
                    AdbCmdTools.initialize(navBarService11.getApplicationContext());
                    boolean z3 = false;
                    // Up to ten connection attempts with a growing pause, stopped early if the service goes away
                    for (int i = 1; i <= 10 && NavBarService.instance != null; i++) {
                        z3 = AdbCmdTools.ensureConnection();
                        if (z3) {
                            try {
                                // A connection counts only if an echo round trip returns text
                                // containing adb_ok within the 3000 timeout.
                                String execAdbCmd = AdbCmdTools.execAdbCmd("echo adb_ok", 3000);
                                z3 = execAdbCmd != null && execAdbCmd.trim().contains("adb_ok");
                            } catch (Exception e2) {
                                FileLogger.warn("NavBarSvc", "verifyAdbConnection failed: " + e2.getMessage());
                                z3 = false;
                            }
                            if (z3) {
                                break;
                            }
                        }
                        FileLogger.warn("NavBarSvc", "initCmdTools: ADB attempt " + i + " failed");
                        try {
                            // The pause grows 1 s per attempt up to 5 s. Attempts 1 to 4 wait 1 to
                            // 4 s and attempts 5 to 10 wait 5 s each, so ten failures sleep
                            // 1+2+3+4+5*6 = 40 s in total, including after the last attempt.
                            Thread.sleep(Math.min(i * 1000L, 5000L));
                        } catch (InterruptedException ignored) {
                        }
                    }
                    // Records the final outcome. If the loop stopped because
                    // NavBarService.instance became null, this is whatever the last attempt gave.
                    navBarService11.adbConnected = z3;
                    if (z3) {
                        if (!navBarService11.keepsHeadsUpNotifications()) {
                            // Heads-up notifications are switched off globally unless the service
                            // is set to keep them.
                            AdbCmdTools.execAdbCmd("settings put global heads_up_notifications_enabled 0", 2000);
                        }
                        navBarService11.applyPolicyControl(2000, "initCmdTools");
                        // Immersive mode (case 26) is applied on the handler once ADB is known to
                        // work.
                        navBarService11.handler.post(new NavBarTask3(navBarService11, 26));
                        NavBarService.enableIme();
                        FileLogger.info("NavBarSvc", "initCmdTools: ADB OK, policy_control set, IME enabled");
                        navBarService11.onAdbReady();
                        if (navBarService11.adbConnected) {
                            navBarService11.runInBackground(new NavBarTaskRunner(navBarService11, 24));
                        }
                        // Starting the core service (runner 29) waits for the usage notice, in the
                        // same way as case 5.
                        if (!MainActivity.isFirstTimeNoticeShown(navBarService11)) {
                            FileLogger.info("NavBarSvc", "startCoreServiceAndConnect deferred until usage notice acknowledged");
                            return;
                        } else {
                            navBarService11.runInBackground(new NavBarTaskRunner(navBarService11, 29));
                            return;
                        }
                    }
                    FileLogger.warn("NavBarSvc", "initCmdTools: ADB connection failed after retries");
                    return;
                } catch (Exception e3) {
                    FileLogger.error("NavBarSvc", "initCmdTools error: " + e3.getMessage(), e3);
                    return;
                }
            case 10:
                NavBarService navBarService36 = this.service;
                if (!navBarService36.isSetupComplete()) {
                    navBarService36.completeSetup();
                    return;
                }
                return;
            case 11:
                MusicControlManager musicControlManager2 = this.service.musicControlManager;
                if (musicControlManager2 != null) {
                    // running is reset before the lookup; start stops early when the media_session
                    // system service is unavailable.
                    musicControlManager2.running = false;
                    try {
                        MediaSessionManager mediaSessionManager = (MediaSessionManager) musicControlManager2.appContext.getSystemService("media_session");
                        musicControlManager2.sessionManager = mediaSessionManager;
                        if (mediaSessionManager == null) {
                            FileLogger.warn("MusicCtrlMgr", "MediaSessionManager not available");
                            return;
                        }
                        try {
                            // If registration throws SecurityException, the exception is swallowed
                            // and sessionListenerRegistered is not set, but sessions are still
                            // refreshed and polling still starts.
                            mediaSessionManager.addOnActiveSessionsChangedListener(musicControlManager2.sessionsChangedListener, musicControlManager2.listenerComponent, musicControlManager2.mainHandler);
                            musicControlManager2.sessionListenerRegistered = true;
                        } catch (SecurityException ignored) {
                        }
                        musicControlManager2.refreshSessions();
                        // PeriodicTask kind 4 is first posted 3 s later on the music manager's
                        // main handler.
                        PeriodicTask periodicTask = new PeriodicTask(4, musicControlManager2);
                        musicControlManager2.getClass();
                        musicControlManager2.mainHandler.postDelayed(periodicTask, 3000L);
                        return;
                    } catch (Exception e4) {
                        ErrorLogger.logException(e4, new StringBuilder("start failed: "), "MusicCtrlMgr");
                        return;
                    }
                }
                return;
            case 12:
                NavBarService navBarService13 = this.service;
                // The status check runs here, and its result and time are stored before runner 15
                // is posted to the handler.
                navBarService13.lastCheckResult = navBarService13.checkStatus();
                navBarService13.lastCheckTime = System.currentTimeMillis();
                navBarService13.handler.post(new NavBarTaskRunner(navBarService13, 15));
                return;
            case 13:
                NavBarService navBarService15 = this.service;
                View view = navBarService15.overlayView;
                if (view != null) {
                    // The views are hidden by alpha 0, so they stay laid out; only the background
                    // is set GONE. This case also hides the overlay, which case 25 leaves alone.
                    view.setAlpha(0.0f);
                    navBarService15.setOverlayVisible(false);
                }
                View view2 = navBarService15.navBarView;
                if (view2 != null) {
                    view2.setAlpha(0.0f);
                }
                View view3 = navBarService15.navBarBackground;
                if (view3 != null) {
                    view3.setVisibility(View.GONE);
                    return;
                }
                return;
            case 14:
                NavBarService navBarService16 = this.service;
                navBarService16.getClass();
                if (System.currentTimeMillis() >= NavBarService.suppressUntil) {
                    VehicleControlManager vehicleControlManager2 = navBarService16.vehicleControlManager;
                    if (vehicleControlManager2 == null || !vehicleControlManager2.showing) {
                        QuickSettingsManager quickSettingsManager2 = navBarService16.quickSettingsManager;
                        if (quickSettingsManager2 == null || !quickSettingsManager2.isShowing) {
                            PiPManager piPManager4 = navBarService16.pipManager;
                            // Every blocker must be clear: vehicle controls, quick settings, PiP,
                            // any dialog, the app-launcher activity and the showBlockedUntil
                            // deadline, and home must be in front.
                            if ((piPManager4 == null || !piPManager4.showing) && navBarService16.activeDialog == null && navBarService16.foregroundHome && !AppLauncherActivity.isRunning() && System.currentTimeMillis() >= navBarService16.showBlockedUntil) {
                                // The floating_window_enabled preference (default false) chooses
                                // between opening the floating window and showing the widget bar.
                                if (navBarService16.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).getBoolean("floating_window_enabled", false)) {
                                    PiPManager piPManager5 = navBarService16.pipManager;
                                    if (piPManager5 == null || !piPManager5.showing) {
                                        navBarService16.showFloatingWindow();
                                    } else if (piPManager5.isTemporarilyHidden()) {
                                        navBarService16.pipManager.setTemporarilyHidden2(false);
                                    }
                                } else {
                                    navBarService16.lastVisible = true;
                                    navBarService16.showWidgetBar();
                                    PiPManager piPManager6 = navBarService16.pipManager;
                                    if (piPManager6 != null && piPManager6.isTemporarilyHidden()) {
                                        navBarService16.pipManager.setTemporarilyHidden2(false);
                                    }
                                }
                            }
                        }
                    }
                }
                navBarService16.pendingForegroundTask = null;
                return;
            case 15:
                NavBarService navBarService18 = this.service;
                // Resync check, skipped while pendingForegroundTask is set, and run only when the
                // widget bar exists and is not mostly visible.
                if (navBarService18.foregroundHome && !AppLauncherActivity.isRunning() && navBarService18.pendingForegroundTask == null) {
                    WidgetBarManager widgetBarManager2 = navBarService18.widgetBarManager;
                    if (widgetBarManager2 != null && !widgetBarManager2.isBarMostlyVisible()) {
                        VehicleControlManager vehicleControlManager3 = navBarService18.vehicleControlManager;
                        if (vehicleControlManager3 == null || !vehicleControlManager3.showing) {
                            QuickSettingsManager quickSettingsManager3 = navBarService18.quickSettingsManager;
                            if (quickSettingsManager3 == null || !quickSettingsManager3.isShowing) {
                                PiPManager piPManager7 = navBarService18.pipManager;
                                if ((piPManager7 == null || !piPManager7.showing) && navBarService18.activeDialog == null && System.currentTimeMillis() >= NavBarService.suppressUntil) {
                                    FileLogger.warn("NavBarSvc", "applyForegroundState resync: lastVisible=true but actually hidden, forcing show");
                                    // lastVisible is forced false before the show and set true
                                    // afterwards, so the flag ends true whatever showWidgetBar
                                    // does with it.
                                    navBarService18.lastVisible = false;
                                    navBarService18.widgetBarManager.enableHardwareLayer();
                                    navBarService18.showWidgetBar();
                                    navBarService18.lastVisible = true;
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 16:
                NavBarService navBarService19 = this.service;
                // Acts only while the launcher is in front. A missing bar view is created with
                // window type 2032, a detached one is reattached, and the bar is refreshed in both
                // cases.
                if (!navBarService19.isDestroyed && (AppLauncherActivity.isRunning() || navBarService19.isLauncherTaskOnTop())) {
                    View view4 = navBarService19.navBarView;
                    if (view4 == null) {
                        navBarService19.createNavBarWindow(2032);
                    } else if (!view4.isAttachedToWindow()) {
                        navBarService19.reattachNavBar();
                    }
                    navBarService19.refreshNavBar();
                    return;
                }
                return;
            case 17:
                NavBarService navBarService20 = this.service;
                ViewDataBinding viewDataBinding = navBarService20.binding;
                if (viewDataBinding != null) {
                    // Marks all bindings dirty and runs them at once instead of waiting for the
                    // next scheduled rebind.
                    viewDataBinding.invalidateAll();
                    navBarService20.binding.executePendingBindings();
                    FileLogger.info("NavBarSvc", "showNavBar: forced rebind after delay");
                    return;
                }
                return;
            case 18:
                NavBarService navBarService21 = this.service;
                navBarService21.getClass();
                // Does nothing while a hide is in progress. The bar and background come back only
                // if the user has not hidden the bar and immersive mode is off.
                if (navBarService21.isHidingNavBar) {
                    return;
                }
                if (navBarService21.navBarView != null && !navBarService21.isHiddenByUser && !navBarService21.isImmersive) {
                    navBarService21.navBarView.setVisibility(View.VISIBLE);
                    navBarService21.navBarView.setAlpha(1.0f);
                }
                if (navBarService21.navBarBackground == null || navBarService21.isHiddenByUser || navBarService21.isImmersive) {
                    return;
                }
                navBarService21.navBarBackground.setVisibility(View.VISIBLE);
                return;
            case 19:
                // Cases 19 and 20 both just refresh the service status.
                this.service.refreshStatus();
                return;
            case 20:
                this.service.refreshStatus();
                return;
            case 21:
                NavBarService navBarService24 = this.service;
                // Undoes case 13: the overlay returns to full alpha and visible, and the bar and
                // background are restored under the same guards as case 18.
                View view5 = navBarService24.overlayView;
                if (view5 != null) {
                    view5.setAlpha(1.0f);
                    navBarService24.setOverlayVisible(true);
                }
                if (navBarService24.navBarView != null && !navBarService24.isHiddenByUser && !navBarService24.isImmersive) {
                    navBarService24.navBarView.setAlpha(1.0f);
                    navBarService24.refreshNavBarVisibility();
                }
                if (navBarService24.navBarBackground == null || navBarService24.isHiddenByUser || navBarService24.isImmersive) {
                    return;
                }
                navBarService24.navBarBackground.setVisibility(View.VISIBLE);
                return;
            case 22:
                NavBarService navBarService25 = this.service;
                // With PiP showing, this case only unhides it if it is temporarily hidden;
                // otherwise it marks the bar visible and shows it with the widget bar. Unlike case
                // 14, it ignores quick settings, dialogs and suppressUntil. Case 23 is identical.
                if (navBarService25.foregroundHome) {
                    VehicleControlManager vehicleControlManager4 = navBarService25.vehicleControlManager;
                    if ((vehicleControlManager4 == null || !vehicleControlManager4.showing) && !AppLauncherActivity.isRunning() && System.currentTimeMillis() >= navBarService25.showBlockedUntil) {
                        PiPManager piPManager8 = navBarService25.pipManager;
                        if (piPManager8 != null && piPManager8.showing) {
                            if (piPManager8.isTemporarilyHidden()) {
                                navBarService25.pipManager.setTemporarilyHidden2(false);
                            }
                        } else {
                            navBarService25.lastVisible = true;
                            navBarService25.refreshNavBarVisibility();
                            navBarService25.showWidgetBar();
                        }
                    }
                }
                navBarService25.pendingForegroundTask = null;
                return;
            case 23:
                NavBarService navBarService26 = this.service;
                if (navBarService26.foregroundHome) {
                    VehicleControlManager vehicleControlManager5 = navBarService26.vehicleControlManager;
                    if ((vehicleControlManager5 == null || !vehicleControlManager5.showing) && !AppLauncherActivity.isRunning() && System.currentTimeMillis() >= navBarService26.showBlockedUntil) {
                        PiPManager piPManager9 = navBarService26.pipManager;
                        if (piPManager9 != null && piPManager9.showing) {
                            if (piPManager9.isTemporarilyHidden()) {
                                navBarService26.pipManager.setTemporarilyHidden2(false);
                            }
                        } else {
                            navBarService26.lastVisible = true;
                            navBarService26.refreshNavBarVisibility();
                            navBarService26.showWidgetBar();
                        }
                    }
                }
                navBarService26.pendingForegroundTask = null;
                return;
            case 24:
                NavBarService navBarService27 = this.service;
                if (navBarService27.foregroundHome) {
                    WidgetBarManager widgetBarManager3 = navBarService27.widgetBarManager;
                    // Fallback show when home has resumed but the widget bar is not mostly
                    // visible, no foreground task is pending and PiP is not showing; -1 is passed
                    // to forceShowWidgetBar as is.
                    if (widgetBarManager3 != null && !widgetBarManager3.isBarMostlyVisible() && navBarService27.pendingForegroundTask == null) {
                        PiPManager piPManager10 = navBarService27.pipManager;
                        if (piPManager10 == null || !piPManager10.showing) {
                            FileLogger.warn("NavBarSvc", "notifyHomeResumed fallback: widget bar not visible, forcing show");
                            navBarService27.forceShowWidgetBar(-1);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 25:
                NavBarService navBarService28 = this.service;
                View view6 = navBarService28.navBarView;
                if (view6 != null) {
                    view6.setAlpha(0.0f);
                }
                View view7 = navBarService28.navBarBackground;
                if (view7 != null) {
                    view7.setVisibility(View.GONE);
                    return;
                }
                return;
            case 26:
                NavBarService navBarService30 = this.service;
                navBarService30.applyImmersiveMode();
                // Immersive mode is applied in every case, but the system bars are hidden only
                // when heads-up notifications are not kept.
                if (!navBarService30.keepsHeadsUpNotifications()) {
                    navBarService30.hideSystemBars();
                    return;
                }
                return;
            case 27:
                NavBarService navBarService32 = this.service;
                navBarService32.reloadSettings();
                navBarService32.refreshLayout();
                return;
            case 28:
                NavBarService navBarService34 = this.service;
                navBarService34.getClass();
                try {
                    // Grants the package's own location permissions through the shell, each with a
                    // 3 s timeout. An exception skips the remaining grants silently, but runner 17
                    // is still posted.
                    AdbCmdTools.execShellCmdWithTimeout("pm grant " + navBarService34.getPackageName() + " android.permission.ACCESS_FINE_LOCATION", 3000L);
                    AdbCmdTools.execShellCmdWithTimeout("pm grant " + navBarService34.getPackageName() + " android.permission.ACCESS_COARSE_LOCATION", 3000L);
                    AdbCmdTools.execShellCmdWithTimeout("pm grant " + navBarService34.getPackageName() + " android.permission.ACCESS_BACKGROUND_LOCATION", 3000L);
                } catch (Exception ignored) {
                }
                navBarService34.handler.post(new NavBarTaskRunner(navBarService34, 17));
                return;
            default:
                // Any unlisted taskId, including negative values, refreshes everything.
                this.service.refreshAll();
                return;
        }
    }
}
