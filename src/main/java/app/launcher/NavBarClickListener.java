/*
 * Turns each navigation-bar button click into an action on the shared NavBarService, choosing the
 * action from the integer actionId given at construction, so one listener class serves every
 * button. Most branches do nothing while service.disabled is set, but actions 0, 8, 9, 10, 11 and
 * 22 skip that check. The branches read and write service fields directly, such as atHome,
 * pendingTarget, the runnables queued on uiHandler and the guard timestamps. They also coordinate
 * the app launcher activity, picture-in-picture manager, quick settings, vehicle control panel and
 * widget bar. Commands to the core service go out only after local state and panels have been
 * updated, with a callback object carrying the requested value.
 */
package app.launcher;

import android.app.ActivityOptions;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityWindowInfo;

import androidx.appcompat.app.AppCompatActivity;

import com.xy.launcher.AppLauncherActivity;
import com.xy.launcher.MainActivity;
import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.CoreServiceClient;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public final class NavBarClickListener implements View.OnClickListener {
    public final NavBarService service;
    /**
     * Selects the branch in onClick: ids 0 to 23 have their own case, and every other value falls
     * to the default, which steps the temperature up.
     */
    public final int actionId;

    public NavBarClickListener(NavBarService service, int actionId) {
        this.actionId = actionId;
        this.service = service;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0:
                NavBarService service = this.service;
                // Recorded before the visibility checks, so a click that cannot re-show the bar
                // still counts as the latest click.
                service.lastClickTime = System.currentTimeMillis();
                // The bar is re-shown only when its view exists and none of the busy,
                // home-visible, paused or locked flags is set; otherwise the branch goes straight
                // to the auto-hide reset and panel expansion.
                if (service.navBarView != null && !service.barBusy && !service.homeVisible && !service.paused && !service.uiLocked) {
                    if (service.pendingHide != null) {
                        // A queued hide is removed first so it cannot fire right after the bar is
                        // brought back.
                        service.uiHandler.removeCallbacks(service.pendingHide);
                        service.pendingHide = null;
                    }
                    // Any running view animation is cancelled before alpha is forced to 1;
                    // otherwise the animation would keep overwriting the alpha.
                    service.navBarView.animate().cancel();
                    // z is the light-mode flag taken from ThemeColors for this service and handed
                    // to applyBarState after the layout is chosen.
                    boolean z = service.atHome ? ThemeColors.isLightMode(service) : ThemeColors.isLightMode(service);
                    service.refreshNavBar();
                    service.navBarView.setVisibility(View.VISIBLE);
                    service.navBarView.setAlpha(1.0f);
                    // Picks the bar layout: the home layout when atHome, the default layout while
                    // the app launcher runs or home is visible, and the app layout otherwise.
                    if (service.atHome) {
                        service.showHomeNav();
                    } else if (AppLauncherActivity.isRunning() || service.isHomeVisible()) {
                        service.showDefaultNav();
                    } else {
                        service.showAppNav();
                    }
                    service.applyBarState(z);
                    service.refreshLayout();
                }
                // Runs whether or not the bar was re-shown, so every click restarts the auto-hide
                // countdown.
                service.resetAutoHide();
                try {
                    // The status bar service is reached by reflection: expandNotificationsPanel is
                    // tried first, and expand is the fallback when that method is absent.
                    Object systemService = service.getSystemService("statusbar");
                    if (systemService != null) {
                        Method method = null;
                        try {
                            try {
                                method = systemService.getClass().getMethod("expandNotificationsPanel");
                            } catch (NoSuchMethodException unused) {
                                method = systemService.getClass().getMethod("expand");
                            }
                        } catch (NoSuchMethodException unused2) {
                        }
                        // A successful invoke returns here. A null service, neither method found,
                        // or any Throwable from lookup or invoke falls through to the shell
                        // command below.
                        if (method != null) {
                            method.invoke(systemService);
                            return;
                        }
                    }
                } catch (Throwable unused3) {
                }
                AdbCmdTools.execAdbCmd("cmd statusbar expand-notifications", 2000);
                return;
            case 1:
                NavBarService service2 = this.service;
                if (!service2.disabled) {
                    // Actions 1 and 2 move adjustValue's target 1 by -1 and +1 respectively.
                    service2.adjustValue(1, -1);
                    return;
                }
                return;
            case 2:
                NavBarService service3 = this.service;
                if (!service3.disabled) {
                    service3.adjustValue(1, 1);
                    return;
                }
                return;
            case 3:
                NavBarService service4 = this.service;
                if (!service4.disabled) {
                    // Actions 3, 6 and 7 all call handleButtonTap with the clicked view, so the
                    // service tells those buttons apart by the view rather than by actionId.
                    service4.handleButtonTap(view);
                    return;
                }
                return;
            case 4:
                NavBarService service5 = this.service;
                if (!service5.disabled) {
                    // Actions 4 and 23 lower the temperature by one step; action 5 and the default
                    // raise it.
                    service5.stepTemperature(-1);
                    return;
                }
                return;
            case 5:
                NavBarService service6 = this.service;
                if (!service6.disabled) {
                    service6.stepTemperature(1);
                    return;
                }
                return;
            case 6:
                NavBarService service7 = this.service;
                if (!service7.disabled) {
                    service7.handleButtonTap(view);
                    return;
                }
                return;
            case 7:
                NavBarService service8 = this.service;
                if (!service8.disabled) {
                    service8.handleButtonTap(view);
                    return;
                }
                return;
            case 8:
                AudioManager audioManager = (AudioManager) this.service.getSystemService("audio");
                if (audioManager != null) {
                    // Toggles mute on stream 3, AudioManager.STREAM_MUSIC. A muted stream gets
                    // ADJUST_UNMUTE (100) and an unmuted one gets ADJUST_MUTE (-100); flags 0
                    // request no volume UI.
                    int i4 = audioManager.isStreamMute(3) ? 100 : -100;
                    audioManager.adjustStreamVolume(3, i4, 0);
                    return;
                }
                return;
            case 9:
                NavBarService serviceSettings = this.service;
                try {
                    // getLaunchIntentForPackage returns null when the car settings package is
                    // absent or has no launcher entry, and then the click does nothing.
                    Intent launchIntent = serviceSettings.getPackageManager()
                            .getLaunchIntentForPackage("com.byd.carsettings");
                    if (launchIntent != null) {
                        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which is required when
                        // starting an activity from a service context.
                        launchIntent.addFlags(268435456);
                        serviceSettings.startActivity(launchIntent);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e, new StringBuilder("Launch car settings failed: "), "NavBarSvc");
                }
                return;
            case 10:
                NavBarService service9 = this.service;
                try {
                    // Split screen is not toggled from home; the click is only logged.
                    if (service9.atHome) {
                        FileLogger.info("NavBarSvc", "Split screen ignored: already on home");
                    } else {
                        // prepareScreen runs before the split-screen global action is performed.
                        service9.prepareScreen();
                        // GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN
                        service9.performGlobalAction(7);
                        // The two follow-ups are staggered, mode 14 at 300 ms and mode 15 at 600
                        // ms, so mode 14 always runs first.
                        service9.uiHandler.postDelayed(new ServiceTask(service9, 14), 300L);
                        service9.uiHandler.postDelayed(new ServiceTask(service9, 15), 600L);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e, new StringBuilder("Split screen failed: "), "NavBarSvc");
                }
                return;
            case 11:
                NavBarService service10 = this.service;
                try {
                    long clickTime = System.currentTimeMillis();
                    // Clicks within 1200 ms of the last accepted rotate click are dropped, and
                    // only accepted clicks update lastRotateClick. Taps at 0, 500, 1000 and 1500
                    // ms therefore yield rotations only at 0 and 1500.
                    if (clickTime - service10.lastRotateClick < 1200L) {
                        FileLogger.info("NavBarSvc", "Rotate screen ignored: duplicate click");
                    } else {
                        service10.lastRotateClick = clickTime;
                        int previousRotation = service10.padRotation;
                        // Toggles between 2 and 1: a rotation of 2 becomes 1, and any other value,
                        // including 0, becomes 2.
                        int newRotation = previousRotation == 2 ? 1 : 2;
                        CoreServiceClient client = service10.coreClient;
                        // When the client is missing or disconnected, only a warning is logged and
                        // no rotation field changes.
                        if (client != null && client.isConnected()) {
                            // The rotation fields change before the command is sent.
                            // RotationCallback receives both values, so a pad at 1 yields a
                            // callback built with new 2 and previous 1.
                            service10.rotationPending = true;
                            service10.padRotation = newRotation;
                            service10.requestedRotation = newRotation;
                            JSONObject params = new JSONObject();
                            params.put("value", newRotation);
                            client.sendCommand("setPadRotation", params,
                                    new RotationCallback(service10, newRotation, previousRotation, 1));
                        } else {
                            FileLogger.warn("NavBarSvc", "Rotate screen: CoreServiceClient not connected");
                        }
                    }
                } catch (Exception e) {
                    // Covers a JSONException from params.put and failures from sendCommand.
                    // lastRotateClick is already stamped by then, so another click within 1200 ms
                    // is still ignored.
                    ErrorLogger.log(e, new StringBuilder("Rotate screen failed: "), "NavBarSvc");
                }
                return;
            case 12:
                NavBarService service11 = this.service;
                if (!service11.disabled) {
                    // pendingOpen is set on every enabled click of this action, before any branch
                    // is chosen.
                    service11.pendingOpen = true;
                    // While the app launcher is up, this action closes it: the static instance is
                    // cleared and finished, home state is restored and a temporarily hidden
                    // picture-in-picture window is shown again.
                    if (AppLauncherActivity.isRunning()) {
                        AppLauncherActivity launcher = AppLauncherActivity.instance;
                        AppLauncherActivity.instance = null;
                        if (launcher != null) {
                            launcher.finish();
                        }
                        service11.atHome = true;
                        service11.pendingTarget = null;
                        PiPManager pip = service11.pipManager;
                        if (pip != null && pip.isTemporarilyHidden()) {
                            service11.pipManager.setTemporarilyHidden2(false);
                        }
                    } else {
                        // Otherwise the first open layer is closed, checked in this order: quick
                        // settings, vehicle control panel, widget settings, widget picker. Only
                        // one layer is closed per click.
                        QuickSettingsManager quickSettingsManager = service11.quickSettings;
                        if (quickSettingsManager == null || !quickSettingsManager.isShowing) {
                            VehicleControlManager animatedPanel = service11.vehicleControl;
                            if (animatedPanel == null || !animatedPanel.showing) {
                                WidgetBarManager widgetBarManager = service11.widgetBar;
                                if (widgetBarManager == null || !widgetBarManager.isSettingsShowing()) {
                                    WidgetBarManager widgetBarManager2 = service11.widgetBar;
                                    if (widgetBarManager2 == null || !widgetBarManager2.isPickerShowing()) {
                                        // The system back action (1, GLOBAL_ACTION_BACK) runs only
                                        // when none of those layers shows and isOverlayOpen() is
                                        // false. If isOverlayOpen() is already true, the click
                                        // does nothing more.
                                        if (!service11.isOverlayOpen()) {
                                            service11.performGlobalAction(1);
                                            // Home state is recorded and the bar restored only
                                            // when isOverlayOpen() reports true after the back
                                            // action; otherwise the method returns. A hidden
                                            // picture-in-picture window is shown again only once
                                            // pipDeadline has passed.
                                            if (service11.isOverlayOpen()) {
                                                PiPManager pip2 = service11.pipManager;
                                                if (pip2 != null && pip2.isTemporarilyHidden() && System.currentTimeMillis() >= service11.pipDeadline) {
                                                    service11.pipManager.setTemporarilyHidden2(false);
                                                }
                                            } else if (!service11.isOverlayOpen()) {
                                                return;
                                            } else {
                                                PiPManager pip3 = service11.pipManager;
                                                if (pip3 != null && pip3.isTemporarilyHidden() && System.currentTimeMillis() >= service11.pipDeadline) {
                                                    service11.pipManager.setTemporarilyHidden2(false);
                                                }
                                            }
                                            service11.atHome = true;
                                            service11.pendingTarget = null;
                                            service11.restoreBar();
                                        }
                                    } else {
                                        service11.widgetBar.dismissPicker(null);
                                    }
                                } else {
                                    service11.widgetBar.dismissSettings();
                                }
                            } else {
                                VehicleControlManager animatedPanel2 = service11.vehicleControl;
                                animatedPanel2.hidePanel();
                            }
                        } else {
                            QuickSettingsManager quickSettingsManager2 = service11.quickSettings;
                            quickSettingsManager2.hide();
                        }
                    }
                }
                return;
            case 13:
                NavBarService service12 = this.service;
                if (!service12.disabled) {
                    service12.forceHidden = false;
                    WidgetBarManager widgetBarManager3 = service12.widgetBar;
                    if (widgetBarManager3 != null) {
                        widgetBarManager3.setBarVisible(false);
                    }
                    // forceHidden is cleared and the widget bar hidden before the recents action
                    // (3, GLOBAL_ACTION_RECENTS) is performed.
                    service12.performGlobalAction(3);
                    return;
                }
                return;
            case 14:
                NavBarService service13 = this.service;
                if (!service13.disabled) {
                    // dismissed records whether this click closed anything. Vehicle control, quick
                    // settings and the app launcher are each closed independently, and if any was
                    // closed the click goes no further toward home.
                    boolean dismissed = false;
                    VehicleControlManager animatedPanel8 = service13.vehicleControl;
                    if (animatedPanel8 != null && animatedPanel8.showing) {
                        animatedPanel8.hidePanel();
                        dismissed = true;
                    }
                    QuickSettingsManager quickSettingsManager6 = service13.quickSettings;
                    if (quickSettingsManager6 != null && quickSettingsManager6.isShowing) {
                        service13.quickSettings.hide();
                        dismissed = true;
                    }
                    if (AppLauncherActivity.isRunning()) {
                        AppLauncherActivity launcher2 = AppLauncherActivity.instance;
                        AppLauncherActivity.instance = null;
                        if (launcher2 != null) {
                            launcher2.finish();
                        }
                        PiPManager pip4 = service13.pipManager;
                        if (pip4 != null && pip4.isTemporarilyHidden()) {
                            service13.pipManager.setTemporarilyHidden2(false);
                        }
                        dismissed = true;
                    }
                    if (!dismissed) {
                        // atHome is cleared only when isOverlayOpen() is false; it is set again
                        // below unless the split-screen branch returns first.
                        if (service13.atHome && !service13.isOverlayOpen()) {
                            service13.atHome = false;
                        }
                        service13.pendingOpen = true;
                        PiPManager pip7 = service13.pipManager;
                        boolean pipWasHidden = pip7 != null && pip7.isTemporarilyHidden();
                        if (pipWasHidden) {
                            // Zeroing pipDeadline makes any later currentTimeMillis() >=
                            // pipDeadline check pass at once.
                            service13.pipDeadline = 0L;
                        }
                        try {
                            boolean splitScreenShown;
                            try {
                                splitScreenShown = false;
                                // The result of scanning the window list is cached in
                                // splitScreenActive, and the cached value is used if reading the
                                // windows throws.
                                for (AccessibilityWindowInfo window : service13.getWindows()) {
                                    // TYPE_SPLIT_SCREEN_DIVIDER
                                    if (window.getType() == 5) {
                                        splitScreenShown = true;
                                        break;
                                    }
                                }
                                service13.splitScreenActive = splitScreenShown;
                            } catch (Exception e) {
                                splitScreenShown = service13.splitScreenActive;
                            }
                            // With split screen up, the click only toggles it off and queues
                            // ServiceTask mode 11 after 500 ms, returning before any home
                            // bookkeeping.
                            if (splitScreenShown) {
                                service13.performGlobalAction(7);
                                service13.uiHandler.postDelayed(new ServiceTask(service13, 11), 500L);
                                return;
                            }
                            Intent homeIntent = new Intent(service13, MainActivity.class);
                            // 335544320 is FLAG_ACTIVITY_NEW_TASK combined with
                            // FLAG_ACTIVITY_CLEAR_TOP, so an existing MainActivity is brought
                            // forward and the activities above it in its task are finished.
                            homeIntent.addFlags(335544320);
                            // launchingHome is true only for the duration of startActivity and is
                            // reset in the catch too, so a failed launch never leaves it set.
                            service13.launchingHome = true;
                            service13.startActivity(homeIntent);
                            service13.launchingHome = false;
                        } catch (Exception e) {
                            service13.launchingHome = false;
                            // If launching MainActivity fails, the system home action (2,
                            // GLOBAL_ACTION_HOME) is used instead, and the home bookkeeping below
                            // still runs.
                            service13.performGlobalAction(2);
                        }
                        service13.atHome = true;
                        service13.pendingTarget = null;
                        long now = System.currentTimeMillis();
                        // Both guard windows come from one timestamp: with now = 10000,
                        // homeGuardUntil and navGuardUntil become 10500 and the static
                        // suppressUntil becomes 10300.
                        service13.homeGuardUntil = service13.navGuardUntil = 500L + now;
                        NavBarService.suppressUntil = 300L + now;
                        service13.lastInteraction = now;
                        // Queued show and reveal runnables are removed so they cannot fire after
                        // the return home.
                        if (service13.pendingShow != null) {
                            service13.uiHandler.removeCallbacks(service13.pendingShow);
                            service13.pendingShow = null;
                        }
                        if (service13.pendingReveal != null) {
                            service13.uiHandler.removeCallbacks(service13.pendingReveal);
                            service13.pendingReveal = null;
                        }
                        PiPManager pip8 = service13.pipManager;
                        // With picture-in-picture showing, onReturnHome is called, and if the
                        // window had been temporarily hidden, ServiceTask mode 12 follows 80 ms
                        // later. Otherwise the bar is restored unless restoreSuppressed is set.
                        if (pip8 != null && pip8.showing) {
                            service13.onReturnHome();
                            if (pipWasHidden) {
                                service13.uiHandler.postDelayed(new ServiceTask(service13, 12), 80L);
                            }
                        } else if (!service13.restoreSuppressed) {
                            service13.restoreBar();
                        }
                    }
                    return;
                }
                return;
            case 15:
                NavBarService service14 = this.service;
                if (!service14.disabled) {
                    // Without a connected core client, the click only triggers reconnectCore and
                    // the AC state is left unchanged.
                    if (service14.coreClient == null || !service14.coreClient.isConnected()) {
                        service14.reconnectCore();
                        return;
                    }
                    AcState acState = service14.acState;
                    // The AC state is flipped and the panel refreshed before the command is sent,
                    // and the callback carries the requested state. Actions 15 and 16 differ only
                    // in the callback mode, 2 or 3.
                    boolean z2 = !acState.on;
                    acState.setOn(z2);
                    service14.refreshAcPanel();
                    service14.coreClient.sendCommand(z2 ? "startAc" : "stopAc", null, new NavBarToggleCallback(2, service14, z2));
                    return;
                }
                return;
            case 16:
                NavBarService service15 = this.service;
                if (!service15.disabled) {
                    if (service15.coreClient == null || !service15.coreClient.isConnected()) {
                        service15.reconnectCore();
                        return;
                    }
                    AcState acState2 = service15.acState;
                    boolean z3 = !acState2.on;
                    acState2.setOn(z3);
                    service15.refreshAcPanel();
                    service15.coreClient.sendCommand(z3 ? "startAc" : "stopAc", null, new NavBarToggleCallback(3, service15, z3));
                    return;
                }
                return;
            case 17:
                NavBarService service16 = this.service;
                if (!service16.disabled) {
                    AcState acState3 = service16.acState;
                    if (acState3 != null) {
                        CoreServiceClient client2 = service16.coreClient;
                        // The zone toggle needs both a client and the AC switched on. With the AC
                        // off nothing happens; with a disconnected client only reconnectCore runs.
                        if (client2 != null && acState3.on) {
                            if (!client2.isConnected()) {
                                service16.reconnectCore();
                            } else {
                                // zoneMode is 1 when zone control is off and 0 when it is on, so
                                // the command always requests the opposite of the present state.
                                // pendingZoneMode and a deadline 1500 ms ahead mark the request as
                                // in flight.
                                int zoneMode = !service16.acState.zoneControl ? 1 : 0;
                                service16.pendingZoneMode = zoneMode;
                                service16.zoneModeDeadline = System.currentTimeMillis() + 1500L;
                                service16.acState.setZoneControl(zoneMode != 0);
                                service16.refreshAcPanel();
                                if (service16.coreClient != null) {
                                    try {
                                        JSONObject modeParams = new JSONObject();
                                        modeParams.put("mode", zoneMode);
                                        service16.coreClient.sendCommand("setAcTemperatureControlMode", modeParams,
                                                new NavBarToggleCallback(1, service16, zoneMode != 0));
                                    } catch (JSONException e) {
                                        FileLogger.error("NavBarSvc",
                                                "\u6784\u9020\u6e29\u5ea6\u5206\u63a7\u53c2\u6570\u5931\u8d25", e);
                                        // On a JSON failure the request is undone: pendingZoneMode
                                        // returns to -1, the deadline to 0 and zone control to its
                                        // former value, so zoneMode 1 restores
                                        // setZoneControl(false). ServiceTask mode 10 is then
                                        // posted.
                                        service16.pendingZoneMode = -1;
                                        service16.zoneModeDeadline = 0L;
                                        service16.acState.setZoneControl(zoneMode == 0);
                                        service16.uiHandler.post(new ServiceTask(service16, 10));
                                    }
                                }
                            }
                        }
                    }
                }
                return;
            case 18:
                NavBarService service17 = this.service;
                if (!service17.disabled) {
                    // A press while the app launcher runs closes it and always clears the
                    // picture-in-picture temporary hide, whether or not the window was showing.
                    if (AppLauncherActivity.isRunning()) {
                        AppLauncherActivity launcher3 = AppLauncherActivity.instance;
                        AppLauncherActivity.instance = null;
                        if (launcher3 != null) {
                            launcher3.finish();
                        }
                        PiPManager pip5 = service17.pipManager;
                        if (pip5 != null) {
                            pip5.setTemporarilyHidden2(false);
                        }
                    } else {
                        long currentTimeMillis = System.currentTimeMillis();
                        // One timestamp 1800 ms ahead becomes both suppressUntil and uiLockUntil;
                        // with now = 5000, both end at 6800.
                        long j = currentTimeMillis + 1800;
                        PiPManager pip6 = service17.pipManager;
                        if (pip6 != null && pip6.showing) {
                            pip6.setTemporarilyHidden2(true);
                        }
                        service17.lastInteraction = currentTimeMillis;
                        NavBarService.suppressUntil = j;
                        service17.uiLockUntil = j;
                        // Pending reveal and hide runnables and any running bar animator are
                        // cancelled before the launcher is started.
                        if (service17.pendingReveal != null) {
                            service17.uiHandler.removeCallbacks(service17.pendingReveal);
                            service17.pendingReveal = null;
                        }
                        if (service17.pendingHide != null) {
                            service17.uiHandler.removeCallbacks(service17.pendingHide);
                            service17.pendingHide = null;
                        }
                        if (service17.barAnimator != null) {
                            service17.barAnimator.cancel();
                            service17.barAnimator = null;
                        }
                        WidgetBarManager widgetBarManager4 = service17.widgetBar;
                        if (widgetBarManager4 != null) {
                            widgetBarManager4.hideBarImmediately();
                        }
                        service17.forceHidden = false;
                        QuickSettingsManager quickSettingsManager3 = service17.quickSettings;
                        if (quickSettingsManager3 != null && quickSettingsManager3.isShowing) {
                            service17.quickSettings.hideImmediately();
                        }
                        // The default nav layout is applied, refreshed and prepared only when home
                        // is not already visible.
                        if (!service17.homeVisible) {
                            service17.showDefaultNav();
                            service17.refreshNavBar2();
                            service17.prepareScreen();
                        }
                        Intent intent = new Intent(service17, AppLauncherActivity.class);
                        intent.addFlags(268435456);
                        // Both animation resources become 0 when WidgetBarManager reports
                        // animations disabled, giving no custom transition.
                        ActivityOptions makeCustomAnimation = ActivityOptions.makeCustomAnimation(service17, WidgetBarManager.isAnimDisabled(service17) ? 0 : AnimRes.slide_up_enter, WidgetBarManager.isAnimDisabled(service17) ? 0 : AnimRes.no_anim);
                        try {
                            // Any failure in allowAutoStartOnPowerOff is swallowed, so the
                            // launcher still starts with the plain animation options.
                            ActivityOptionsHelper.allowAutoStartOnPowerOff(makeCustomAnimation);
                        } catch (Throwable th) {
                        }
                        service17.startActivity(intent, makeCustomAnimation.toBundle());
                        return;
                    }
                    return;
                }
                return;
            case 19:
                NavBarService service18 = this.service;
                if (!service18.disabled) {
                    // The vehicle control manager is created here on demand, so this action works
                    // before the panel has ever been shown.
                    if (service18.vehicleControl == null) {
                        service18.vehicleControl = new VehicleControlManager(service18, service18.windowManager);
                    }
                    VehicleControlManager animatedPanel3 = service18.vehicleControl;
                    if (animatedPanel3 != null) {
                        // expanded and transitioning are always reset, but the log line is written
                        // only when at least one was set; DashboardTask mode 2 is then posted to
                        // the panel's handler.
                        if (animatedPanel3.expanded || animatedPanel3.transitioning) {
                            FileLogger.info("VehicleCtrlMgr", "markScreenOnFromSystem: reset local screen-off state");
                        }
                        animatedPanel3.expanded = false;
                        animatedPanel3.transitioning = false;
                        animatedPanel3.handler.post(new DashboardTask(animatedPanel3, 2));
                    }
                }
                return;
            case 20:
                NavBarService service19 = this.service;
                if (!service19.disabled) {
                    VehicleControlManager animatedPanel4 = service19.vehicleControl;
                    // Unlike action 19, this action does nothing until the vehicle control manager
                    // exists.
                    if (animatedPanel4 != null) {
                        if (animatedPanel4.showing) {
                            animatedPanel4.hidePanel();
                        } else {
                            // Quick settings are hidden before the vehicle panel opens. The
                            // overlay container is taken from MainActivity when that activity and
                            // view exist; otherwise the earlier container is kept.
                            QuickSettingsManager quickSettingsManager4 = service19.quickSettings;
                            if (quickSettingsManager4 != null && quickSettingsManager4.isShowing) {
                                service19.quickSettings.hide();
                            }
                            AppCompatActivity activity = MainActivity.getInstance();
                            if (activity != null) {
                                ViewGroup viewGroup = (ViewGroup) activity.findViewById(ViewIds.vehicle_control_container);
                                if (viewGroup != null) {
                                    service19.vehicleControl.overlayContainer = viewGroup;
                                }
                            }
                            service19.vehicleControl.showPanel();
                        }
                    }
                }
                return;
            case 21:
                NavBarService service20 = this.service;
                if (!service20.disabled && service20.quickSettings != null) {
                    QuickSettingsManager quickSettingsManager5 = service20.quickSettings;
                    // Acts as a toggle: an open quick settings panel is hidden and the method
                    // returns.
                    if (quickSettingsManager5.isShowing) {
                        quickSettingsManager5.hide();
                        return;
                    }
                    ViewGroup viewGroup2 = null;
                    AppCompatActivity activity2 = MainActivity.getInstance();
                    if (activity2 != null && (viewGroup2 = (ViewGroup) activity2.findViewById(ViewIds.quick_settings_container)) != null) {
                        // The top padding equals the platform status_bar_height dimension, or 0
                        // when getIdentifier finds no such resource and returns 0. clipToPadding
                        // false lets the content draw into that padded area.
                        int identifier = activity2.getResources().getIdentifier("status_bar_height", "dimen", "android");
                        viewGroup2.setPadding(0, identifier > 0 ? activity2.getResources().getDimensionPixelSize(identifier) : 0, 0, 0);
                        viewGroup2.setClipToPadding(false);
                        // Without MainActivity or its container view, panelContainer keeps its
                        // earlier value and show still runs.
                        service20.quickSettings.panelContainer = viewGroup2;
                    }
                    service20.quickSettings.show(service20.quickSettingsAnchor);
                    return;
                }
                return;
            case 22:
                // Runs even when the service is disabled.
                this.service.expandPanel();
                return;
            case 23:
                NavBarService service21 = this.service;
                if (!service21.disabled) {
                    service21.stepTemperature(-1);
                    return;
                }
                return;
            // Every actionId not matched above, including any value past 23, raises the
            // temperature.
            default:
                NavBarService service22 = this.service;
                if (!service22.disabled) {
                    service22.stepTemperature(1);
                    return;
                }
                return;
        }
    }
}
