/*
 * Runs one of many navigation-bar actions against a shared NavBarService, chosen by the task id
 * fixed at construction. The actions cover re-showing or hiding the bars and overlay, and gated
 * startup work such as ADB setup, music control, the multimedia manager and PiP restore. They also
 * include a connectivity probe whose result is posted back as an icon update, and the
 * reconciliation of bar, widget, PiP and panel state when home gains or loses the foreground. All
 * state read or written lives in fields of the service, so every instance shares it. Many branches
 * chain further work through the service's handler or worker, often with fixed delays.
 */
package app.launcher;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;

import com.xy.launcher.AppLauncherActivity;
import com.xy.launcher.MainActivity;
import com.xy.launcher.MusicNotificationListener;
import com.xy.launcher.NavBarService;
import com.xy.launcher.manager.BYDMultimediaDeviceManager;

/**
 * A Runnable whose run() branches on taskId; the service is dereferenced without a null check, so
 * it must be non-null when run() is called.
 */
public final class NavBarTask implements Runnable {
    /**
     * Selects the branch in run(); any id without its own case, such as 16 or a negative value,
     * takes the default branch.
     */
    public final int taskId;
    public final NavBarService service;

    public NavBarTask(NavBarService service, int taskId) {
        this.taskId = taskId;
        this.service = service;
    }

    @Override
    public final void run() {
        final NavBarService s = service;
        switch (taskId) {
            // Restores the overlay and bars to full opacity. The nav bar and bottom bar come back
            // only when neither hideSuppressed nor pipFlag is set, and the widget bar is refreshed
            // only while home is in the foreground.
            default:
                if (s.overlayView != null) {
                    s.overlayView.setAlpha(1.0f);
                    s.setOverlayVisible(true);
                }
                if (s.navBarView != null && !s.hideSuppressed && !s.pipFlag) {
                    s.navBarView.setVisibility(View.VISIBLE);
                    s.navBarView.setAlpha(1.0f);
                    s.refreshLayout();
                }
                if (s.bottomBar != null && !s.hideSuppressed && !s.pipFlag) {
                    s.bottomBar.setVisibility(View.VISIBLE);
                }
                if (s.foregroundHome && s.widgetBar != null) {
                    s.refreshWidgetBar();
                }
                return;
            // Cases 0 and 1 both re-show the bar and differ only in the log tag and in case 1 also
            // bringing the bar to the front; any Exception is logged, not rethrown.
            case 0:
                try {
                    s.showBar();
                    return;
                } catch (Exception e) {
                    ErrorLogger.logError(e, new StringBuilder("Re-show nav bar failed: "), "BootReceiver");
                    return;
                }
            case 1:
                try {
                    s.showBar();
                    s.bringToFront();
                    return;
                } catch (Exception e) {
                    ErrorLogger.logError(e, new StringBuilder("Re-show failed: "), "MainActivity");
                    return;
                }
            case 2:
                try {
                    NavBarService r = s;
                    // ADB setup waits until the usage notice has been acknowledged. The rotation
                    // override is scheduled at 1000 ms only when ensureConnection fails, and
                    // any Throwable is logged rather than rethrown.
                    if (!MainActivity.isFirstTimeNoticeShown(r)) {
                        FileLogger.info("NavBarSvc", "Startup ADB settings deferred until usage notice acknowledged");
                        return;
                    }
                    AdbCmdTools.initialize(r);
                    // A working ADB connection makes the rotation override unnecessary, so the
                    // method returns without scheduling it.
                    if (AdbCmdTools.ensureConnection()) {
                        FileLogger.info("NavBarSvc", "ADB connection established, skip rotation override");
                        return;
                    }
                    r.scheduleRotationOverride(1000, "onServiceConnected");
                    return;
                } catch (Throwable th) {
                    ErrorLogger.logThrowable(th, new StringBuilder("Startup ADB settings failed: "), "NavBarSvc");
                    return;
                }
            // Unlike cases 0 and 1, exceptions here are not caught and propagate out of run().
            case 3:
                s.showBar();
                s.refreshState();
                return;
            // Hands a NavBarTask3 with id 12 to the service's worker rather than its handler, so
            // that task does not run on the handler's thread.
            case 4:
                s.runOnWorker(new NavBarTask3(s, 12));
                return;
            // Staged music setup: initDone is cleared before applyState(null). Follow-ups are
            // posted at 2000 ms (watchdog), 3000 ms (NavBarTask3 11) and 5000 ms (NavBarTask3 10
            // and NavBarTaskRunner 0), all measured from this run.
            case 5:
                s.musicControl = new MusicControlManager(s);
                s.initDone = false;
                s.applyState(null);
                s.handler.postDelayed(new NavBarTask3(s, 10), 5000);
                s.musicControl.callback = new NavBarServiceCallback(s, 11);
                s.handler.postDelayed(new NavBarTask3(s, 11), 3000);
                MusicNotificationListener.controller = new NavBarState(s);
                // The watchdog is kept in a field so the service can reach the same instance
                // later.
                s.watchdogTask = new NavBarWatchdogTask(s, 1);
                s.handler.postDelayed(s.watchdogTask, 2000);
                // The null guard means a repeated run of case 5 reuses the existing receiver
                // instead of registering a second one.
                if (s.musicReceiver == null) {
                    s.musicReceiver = new NavBarReceiver2(s);
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("com.android.music.metachanged");
                    intentFilter.addAction("com.android.music.playstatechanged");
                    intentFilter.addAction("com.android.music.playbackcomplete");
                    intentFilter.addAction("com.android.music.queuechanged");
                    intentFilter.addAction("com.netease.cloudmusic.iot.metachanged");
                    intentFilter.addAction("com.netease.cloudmusic.iot.playstatechanged");
                    intentFilter.addAction("com.netease.cloudmusic.metachanged");
                    intentFilter.addAction("com.netease.cloudmusic.playstatechanged");
                    s.registerReceiver(s.musicReceiver, intentFilter);
                    FileLogger.info("NavBarSvc", "Registered music broadcast receiver");
                }
                s.handler.postDelayed(new NavBarTaskRunner(s, 0), 5000);
                return;
            // Throwable is caught so a failing multimedia manager only logs. If the constructor
            // throws, bydManager keeps its previous value; if a setter throws, the new manager
            // stays assigned without that callback.
            case 6:
                try {
                    s.bydManager = new BYDMultimediaDeviceManager(s);
                    s.bydManager.setMediaInfoCallback(new NavBarHolder(s));
                    s.bydManager.setPlayStateCallback(new NavBarHolder(s));
                    FileLogger.info("NavBarSvc", "BYD Multimedia manager initialized");
                    return;
                } catch (Throwable th2) {
                    ErrorLogger.logThrowable(th2, new StringBuilder("initBydMultimedia failed: "), "NavBarSvc");
                    return;
                }
            // The same usage-notice gate as case 2: until the notice is acknowledged, only a log
            // line is written and NavBarTask3 9 is not queued.
            case 7:
                if (MainActivity.isFirstTimeNoticeShown(s)) {
                    s.runOnWorker(new NavBarTask3(s, 9));
                    return;
                } else {
                    FileLogger.info("NavBarSvc", "initCmdTools deferred until usage notice acknowledged");
                    return;
                }
            case 8:
                s.handler.postDelayed(new NavBarWatchdogTask(s, 2), 15000);
                return;
            case 9:
                NavBarService.restartService(s);
                return;
            // PiP is restored only when PiP or the floating window is enabled, it was last
            // visible, and home is in front. Missing preferences read as false. For example,
            // floating=true, lastVisible=true, home=false does nothing; the same with home=true
            // calls restorePip().
            case 10:
                try {
                    SharedPreferences sp = s.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE);
                    boolean pipEnabled = sp.getBoolean("pip_enabled", false);
                    boolean floatingEnabled = sp.getBoolean("floating_window_enabled", false);
                    boolean lastVisible = sp.getBoolean("pip_last_visible", false);
                    FileLogger.info("NavBarSvc", "restorePipVisibilityOnBoot: pipEnabled=" + pipEnabled + " floatingEnabled=" + floatingEnabled + " lastVisible=" + lastVisible + " foregroundIsHome=" + s.foregroundHome);
                    if ((pipEnabled || floatingEnabled) && lastVisible && s.foregroundHome) {
                        s.restorePip();
                        return;
                    }
                    return;
                } catch (Throwable th3) {
                    ErrorLogger.logThrowable(th3, new StringBuilder("restorePipVisibilityOnBoot error: "), "NavBarSvc");
                    return;
                }
            // bootDeferred is cleared before onBootComplete() runs, so that call sees the flag
            // already false.
            case 11:
                s.bootDeferred = false;
                s.onBootComplete();
                return;
            // Collects four connectivity flags, each probe in its own try so a failure leaves only
            // that flag false. It then posts them to the handler for the icon update instead of
            // applying them here.
            case 12:
                boolean wifi = false;
                try {
                    ConnectivityManager cm = (ConnectivityManager) s.getSystemService("connectivity");
                    if (cm != null) {
                        Network[] networks = cm.getAllNetworks();
                        if (networks != null) {
                            for (Network network : networks) {
                                NetworkCapabilities caps = cm.getNetworkCapabilities(network);
                                // Transport 1 is NetworkCapabilities.TRANSPORT_WIFI. The loop does
                                // not break, but any single Wi-Fi network is enough to set the
                                // flag.
                                if (caps != null && caps.hasTransport(1)) {
                                    wifi = true;
                                }
                            }
                        }
                    }
                } catch (Exception e2) {
                    FileLogger.warn("NavBarSvc", "Check wifi failed", e2);
                }
                boolean mobile = false;
                try {
                    TelephonyManager tm = (TelephonyManager) s.getSystemService("phone");
                    if (tm != null) {
                        // On API 26 and later this reports whether mobile data is switched on.
                        // Older versions instead check whether network type 0 (TYPE_MOBILE) is
                        // connected.
                        if (Build.VERSION.SDK_INT >= 26) {
                            mobile = tm.isDataEnabled();
                        } else {
                            ConnectivityManager cm2 = (ConnectivityManager) s.getSystemService("connectivity");
                            if (cm2 != null) {
                                NetworkInfo ni = cm2.getNetworkInfo(0);
                                mobile = ni != null && ni.isConnected();
                            }
                        }
                    }
                } catch (Exception e3) {
                    FileLogger.warn("NavBarSvc", "Check mobile data failed", e3);
                }
                boolean btEnabled = false;
                boolean btConnected = false;
                try {
                    BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
                    btEnabled = btAdapter != null && btAdapter.isEnabled();
                    if (btEnabled) {
                        // Connected if any of these profiles is connected, else if any bonded device reports a connection
                        int[] profiles = {1, 2, 4};
                        for (int i = 0; i < profiles.length; i++) {
                            try {
                                // A profile state of 2 is BluetoothProfile.STATE_CONNECTED. An
                                // exception for one profile is swallowed and the next profile is
                                // tried.
                                if (btAdapter.getProfileConnectionState(profiles[i]) == 2) {
                                    btConnected = true;
                                    break;
                                }
                            } catch (Exception e4) {
                            }
                        }
                        // The bonded-device scan runs only when no listed profile reported a
                        // connection.
                        if (!btConnected && !btAdapter.getBondedDevices().isEmpty()) {
                            for (BluetoothDevice device : btAdapter.getBondedDevices()) {
                                try {
                                    // isConnected is invoked reflectively on each bonded device.
                                    // Any failure for a device is ignored and the scan moves on,
                                    // so only an explicit true result marks Bluetooth as
                                    // connected.
                                    if ((Boolean) device.getClass().getMethod("isConnected").invoke(device)) {
                                        btConnected = true;
                                        break;
                                    }
                                } catch (Exception e5) {
                                }
                            }
                        }
                    }
                } catch (Exception e6) {
                    FileLogger.warn("NavBarSvc", "Check bluetooth failed", e6);
                }
                s.handler.post(new NavBarIconUpdater(s, wifi, mobile, btEnabled, btConnected));
                return;
            case 13:
                // Does nothing after release, or when neither the app launcher nor PiP is active.
                if (s.released || (!AppLauncherActivity.isRunning() && !s.isPipActive())) {
                    return;
                }
                // Cancels any pending runnable first, so it cannot fire between the hide below and
                // the follow-up task.
                if (s.pendingRunnable != null) {
                    s.handler.removeCallbacks(s.pendingRunnable);
                    s.pendingRunnable = null;
                }
                // Creates the nav view if it is missing and reattaches it if it exists but has
                // left the window, so hideBar() and updateBarLayout() act on an attached view.
                if (s.navBarView == null) {
                    s.addNavView(2032);
                } else if (!s.navBarView.isAttachedToWindow()) {
                    s.reattachView();
                }
                s.hideBar();
                s.updateBarLayout();
                s.handler.postDelayed(new NavBarTask3(s, 16), 120);
                return;
            // Shows the bar only when no overlay view exists; otherwise it does nothing.
            case 14:
                if (s.overlayView == null) {
                    s.showBar();
                    return;
                }
                return;
            case 15:
                // Fades the nav bar out only when home is in front and neither the launcher nor
                // PiP is active. Alpha is forced to 0 before fadeOut(null).
                if (s.navBarView == null || !s.foregroundHome || AppLauncherActivity.isRunning() || s.isPipActive()) {
                    return;
                }
                s.navBarView.setAlpha(0.0f);
                s.fadeOut(null);
                return;
            case 17:
                // Reconciles every bar and panel with whether home is in the foreground; a
                // released or locked service skips all of it.
                if (s.released || s.isLocked()) return;
                boolean homeNow = s.isHomeForeground();
                boolean wasHome = s.foregroundHome;
                boolean qsShowing = s.quickSettings != null && s.quickSettings.isShowing;
                // Quick settings is hidden only on the transition to home, when it was open while
                // the previous state was non-home.
                if (homeNow && qsShowing && !s.foregroundHome) {
                    s.quickSettings.hide();
                }
                if (!homeNow) {
                    if (s.navEditor != null) {
                        FileLogger.info("NavBarSvc", "applyForegroundState: not home, dismissing nav editor");
                        s.dismissNavEditor();
                    }
                    if (s.widgetBar != null && s.widgetBar.isSettingsShowing()) {
                        FileLogger.info("NavBarSvc", "applyForegroundState: not home, dismissing widget bar settings");
                        s.widgetBar.dismissSettings();
                    }
                }
                // Any of these open overlays means a non-home reading may come from the overlay
                // itself, so the non-home state change is held off below.
                boolean overlayShowing = qsShowing || AppLauncherActivity.isRunning() || s.isPipActive() || (s.widgetBar != null && (s.widgetBar.isPickerShowing() || s.widgetBar.isSettingsShowing()));
                long nowMs = System.currentTimeMillis();
                // Example: home is seen at t, so foregroundHoldUntil becomes t+500. A non-home
                // reading at t+300 is still in grace, so foregroundHome stays true and the run
                // later returns at the non-home guard without hiding anything.
                boolean inHoldGrace = nowMs < s.nonHomeHoldUntil || nowMs < s.foregroundHoldUntil;
                if (homeNow) {
                    s.foregroundHome = true;
                    s.homeHandled = false;
                    s.foregroundHoldUntil = nowMs + 500;
                    // resetTime is cleared only once it has passed; an unexpired value survives
                    // this step.
                    if (nowMs >= NavBarService.resetTime) {
                        NavBarService.resetTime = 0;
                    }
                } else if (!overlayShowing && !inHoldGrace) {
                    s.foregroundHome = false;
                    if (s.pipManager != null && s.pipManager.showing) {
                        // Returns early only when the pending package is the one PiP is showing
                        // and shouldSkipPackage accepts it; in any other case PiP is hidden,
                        // unless its setup window is still open.
                        if (s.pendingPackage == null || !s.pipManager.isShowingPackage(s.pendingPackage) || !s.shouldSkipPackage(s.pendingPackage)) {
                            if (nowMs < s.pipSetupUntil) {
                                FileLogger.info("NavBarSvc", "applyForegroundState: non-home detected during PiP setup, skip setTemporarilyHidden");
                            } else {
                                FileLogger.info("NavBarSvc", "applyForegroundState: non-home detected, calling pipManager.setTemporarilyHidden(true)");
                                s.pipManager.setTemporarilyHidden2(true);
                            }
                        } else {
                            return;
                        }
                    }
                }
                // The harness (panels placed over an app) is off while home is in front; PiP opens
                // only then.
                s.disableHarness = s.foregroundHome;
                long now2 = System.currentTimeMillis();
                long touchAge = now2 - NavBarService.lastTouchTime;
                long tapAge = now2 - s.lastTapTime;
                // Leave the state alone while a touch or tap happened within the last 500 ms
                boolean touchRecent = (touchAge >= 0 && touchAge < 500) || (tapAge >= 0 && tapAge < 500);
                // foregroundHome and disableHarness are already updated at this point, so a recent
                // touch defers only the show/hide work below.
                if (touchRecent) return;
                if (homeNow) {
                    s.pendingPackage = null;
                    if (s.pendingWindowFlag) {
                        s.applyPendingChanges();
                    }
                    if (s.pendingFlag) {
                        s.applyPendingHide();
                    }
                    if (!AppLauncherActivity.isRunning() && !s.isPipActive()) {
                        // The animated show runs only on the transition from non-home to home, and
                        // only while PiP is not showing.
                        if (!wasHome && (s.pipManager == null || !s.pipManager.showing)) {
                            s.showNavBarAnimated();
                        }
                    } else {
                        s.hideBar();
                    }
                    if (s.pendingHideTask != null) {
                        s.handler.removeCallbacks(s.pendingHideTask);
                        s.pendingHideTask = null;
                    }
                    NavBarService.resetTime = 0;
                    // Each return inside this block exits run() entirely. This block needs
                    // barVisible false and the one below needs it true, so at most one of them can
                    // schedule anything.
                    if (!s.barVisible && s.widgetBar != null && s.scheduledCheck == null) {
                        if (AppLauncherActivity.isRunning()) return;
                        if (s.vehicleControl != null && s.vehicleControl.showing) return;
                        if (s.quickSettings != null && s.quickSettings.isShowing) return;
                        if (s.pipManager != null && s.pipManager.showing) {
                            // PiP is un-hidden only when it is temporarily hidden and its hold
                            // time has passed; either way the run ends here.
                            if (s.pipManager.isTemporarilyHidden() && System.currentTimeMillis() >= s.pipHoldUntil) {
                                s.pipManager.setTemporarilyHidden2(false);
                                return;
                            }
                            return;
                        } else if (s.navEditor != null) {
                            return;
                        } else {
                            s.widgetBar.enableHardwareLayer();
                            // Kept in scheduledCheck so later non-home or forced-home runs can
                            // cancel it. Its non-null value also stops a second check from being
                            // queued.
                            s.scheduledCheck = new NavBarTask3(s, 14);
                            s.handler.postDelayed(s.scheduledCheck, 250);
                        }
                    }
                    if (s.barVisible && s.widgetBar != null && s.scheduledCheck == null) {
                        s.handler.postDelayed(new NavBarTask3(s, 15), 400);
                        return;
                    }
                    return;
                }
                // Non-home path: it is skipped while an overlay is open or a hold grace is active,
                // so brief non-home readings cause no changes.
                if (overlayShowing || inHoldGrace) return;
                s.foregroundHome = false;
                // Pending home-side callbacks are cancelled so they cannot re-show home UI after
                // leaving home.
                if (s.scheduledCheck != null) {
                    s.handler.removeCallbacks(s.scheduledCheck);
                    s.scheduledCheck = null;
                }
                if (s.pendingRunnable != null) {
                    s.handler.removeCallbacks(s.pendingRunnable);
                    s.pendingRunnable = null;
                }
                // Pending state is kept while pipFlag is set.
                if (!s.pipFlag) {
                    s.clearPendingState();
                }
                // While the launcher or PiP is active the bar is hidden and the run ends, which
                // skips the widget, PiP and vehicle-panel steps below.
                if (!s.homeHandled) {
                    if (AppLauncherActivity.isRunning() || s.isPipActive()) {
                        s.hideBar();
                        return;
                    } else {
                        s.restoreNavBar();
                    }
                }
                if (s.widgetBar != null) {
                    if (s.pendingHideTask != null) {
                        s.handler.removeCallbacks(s.pendingHideTask);
                    }
                    s.barVisible = false;
                    s.widgetBar.setBarVisible(false);
                }
                // A showing PiP is only marked temporarily hidden, not closed, so the home path
                // above can bring it back.
                if (s.pipManager != null && s.pipManager.showing) {
                    s.pipManager.setTemporarilyHidden2(true);
                }
                if (s.vehicleControl == null || !s.vehicleControl.showing) return;
                s.vehicleControl.hidePanel();
                return;
            // Cases 18, 19 and 20 behave the same: each requests a poll with the same reason
            // string.
            case 18:
                s.requestPoll("poll");
                return;
            case 19:
                s.requestPoll("poll");
                return;
            case 20:
                s.requestPoll("poll");
                return;
            case 21:
                // The removal exception is ignored and the field is cleared either way, so a
                // second run returns at the null check.
                if (s.statusText == null) return;
                try {
                    s.windowManager.removeView(s.statusText);
                } catch (Exception e7) {
                }
                s.statusText = null;
                return;
            case 22:
                // Clears scheduledCheck before the guards, so the field is released even when the
                // update is skipped.
                s.scheduledCheck = null;
                if (s.released || s.widgetBar == null || !s.foregroundHome) return;
                if (s.pipManager != null && s.pipManager.showing) return;
                s.widgetBar.updateVisibility();
                return;
            case 23:
                s.retryBind();
                return;
            case 24:
                // Forces the home state immediately: it marks home as foreground, shows the bar,
                // cancels any scheduled widget check and sets panel mode 0.
                if (!s.isHomeForeground()) return;
                s.foregroundHome = true;
                s.homeHandled = false;
                NavBarService.resetTime = 0;
                s.showNavBarAnimated();
                if (s.scheduledCheck != null) {
                    s.handler.removeCallbacks(s.scheduledCheck);
                    s.scheduledCheck = null;
                }
                s.setPanelMode(0);
                return;
            // Cases 25, 26 and 27 behave the same: each calls ensureWidgetBar().
            case 25:
                s.ensureWidgetBar();
                return;
            case 26:
                s.ensureWidgetBar();
                return;
            case 27:
                s.ensureWidgetBar();
                return;
            case 28:
                // The result of isLightMode is passed as the first argument to applyDarkMode. Both
                // theme caches are cleared before resetTheme(true), so the reset does not reuse
                // stale values.
                boolean newDark = ThemeColors.isLightMode(s);
                s.applyDarkMode(newDark, true);
                s.themeCacheA = null;
                s.themeCacheB = null;
                s.resetTheme(true);
                MainActivity mainActivity = MainActivity.getInstance();
                if (mainActivity != null) {
                    mainActivity.finishUsageNotice();
                }
                // The PiP refresh is posted to PiP's own main handler, and only when its root view
                // exists.
                if (s.pipManager != null && s.pipManager.showing) {
                    PiPManager pip = s.pipManager;
                    if (pip.pipRootView != null) {
                        pip.mainHandler.post(new PipRunnable(pip, 4));
                    }
                }
                s.refreshLayout();
                // After the layout refresh, the widget bar is shown again only while home is in
                // front and the bar is flagged visible.
                if (s.foregroundHome && s.barVisible && s.widgetBar != null) {
                    s.widgetBar.setBarVisible(true);
                    return;
                }
                return;
        }
    }
}
