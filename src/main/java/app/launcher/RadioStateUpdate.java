/*
 * Runs one quick-settings step on a QuickSettingsManager, chosen by mode: 0 starts live updates
 * while the panel is showing, 1 animates the panel in, 2 to 4 toggle Wi-Fi, mobile data and
 * Bluetooth, and any other mode updates the mute tile. Each radio toggle first tries an adb svc
 * command, and if that throws or no connection is made, it falls back to the platform API.
 * Failures in the guarded steps are logged and not rethrown.
 */
package app.launcher;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class RadioStateUpdate implements Runnable {
    public final int mode;
    public final QuickSettingsManager owner;
    public final boolean enable;

    public RadioStateUpdate(QuickSettingsManager quickSettingsManager, boolean z, int i) {
        this.mode = i;
        this.owner = quickSettingsManager;
        this.enable = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                QuickSettingsManager quickSettingsManager = this.owner;
                boolean z = this.enable;
                // Does nothing unless the panel is both showing and inflated.
                if (quickSettingsManager.isShowing && quickSettingsManager.panelView != null) {
                    Context context = quickSettingsManager.appContext;
                    // The observer and receiver are created lazily and reused across calls; only
                    // their registration is repeated on each call.
                    if (quickSettingsManager.settingsObserver == null) {
                        quickSettingsManager.settingsObserver = new BrightnessObserver(quickSettingsManager, quickSettingsManager.mainHandler);
                    }
                    try {
                        Uri uriFor = Settings.System.getUriFor("screen_brightness");
                        // With notifyForDescendants set to false, the observer listens to the
                        // brightness URI itself and not to its descendants.
                        context.getContentResolver().registerContentObserver(uriFor, false, quickSettingsManager.settingsObserver);
                    } catch (Exception e) {
                        ErrorLogger.logException(e, new StringBuilder("registerBrightnessObserver: "), "QuickSettingsMgr");
                    }
                    if (quickSettingsManager.statusReceiver == null) {
                        quickSettingsManager.statusReceiver = new VolumeReceiver(quickSettingsManager);
                    }
                    try {
                        // Each registration sits in its own try, so a failure in one still lets
                        // the rest of the setup run.
                        context.registerReceiver(quickSettingsManager.statusReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
                    } catch (Exception e2) {
                        ErrorLogger.logException(e2, new StringBuilder("registerVolumeReceiver: "), "QuickSettingsMgr");
                    }
                    quickSettingsManager.registerCoreListener();
                    // Task 10 goes to the IO executor on every call, while task 7 below goes to
                    // the worker executor once, guarded by vehicleReady.
                    quickSettingsManager.ioExecutor.execute(new QuickSettingsTask3(quickSettingsManager, 10));
                    // In mode 0 the enable flag only decides whether the sliders are refreshed
                    // right away.
                    if (z) {
                        quickSettingsManager.refreshSliders();
                    }
                    if (!quickSettingsManager.vehicleReady) {
                        // The flag is set before the task is queued, so later calls skip this
                        // block.
                        quickSettingsManager.vehicleReady = true;
                        quickSettingsManager.workerExecutor.execute(new QuickSettingsTask3(quickSettingsManager, 7));
                    }
                    // Restart the auto-hide timeout
                    Handler handler = quickSettingsManager.mainHandler;
                    QuickSettingsTask3 quickSettingsTask = quickSettingsManager.hideTimeoutRunnable;
                    // Removing the pending callback first keeps only one hide scheduled, so the
                    // panel hides 8000 ms after the most recent call.
                    handler.removeCallbacks(quickSettingsTask);
                    handler.postDelayed(quickSettingsTask, 8000L);
                    return;
                }
                return;
            case 1:
                QuickSettingsManager quickSettingsManager2 = this.owner;
                View view = quickSettingsManager2.panelContent;
                if (view != null) {
                    // Layer type 2 is View.LAYER_TYPE_HARDWARE, and it is applied to both animated
                    // views.
                    view.setLayerType(2, null);
                    ViewPropertyAnimator animate = quickSettingsManager2.panelContent.animate();
                    animate.translationY(0.0f);
                    // The panel slides to translationY 0 over 120 ms when enable is true and 350
                    // ms otherwise; the dim layer fades to full alpha over 100 ms or 280 ms to
                    // match.
                    animate.setDuration(this.enable ? 120L : 350L).setInterpolator(QuickSettingsManager.enterInterpolator).withEndAction(new QuickSettingsTask(quickSettingsManager2, 2)).start();
                    quickSettingsManager2.dimBackground.setLayerType(2, null);
                    ViewPropertyAnimator animate2 = quickSettingsManager2.dimBackground.animate();
                    animate2.alpha(1.0f);
                    animate2.setDuration(!this.enable ? 280L : 100L).setInterpolator(QuickSettingsManager.enterInterpolator).withEndAction(new QuickSettingsTask(quickSettingsManager2, 3)).start();
                    return;
                }
                return;
            case 2:
                boolean z2 = this.enable;
                Context context2 = this.owner.appContext;
                try {
                    AdbCmdTools.initialize(context2);
                    // A missing ADB connection is turned into an exception, so it takes the same
                    // fallback path as a failed command.
                    if (!AdbCmdTools.ensureConnection()) throw new IllegalStateException("no ADB connection");
                    // Here enable is inverted: true sends svc wifi disable, and the fallback
                    // passes !enable, so true turns Wi-Fi off. Mobile data below is not inverted,
                    // while Bluetooth is.
                    String str = z2 ? "svc wifi disable" : "svc wifi enable";
                    AdbCmdTools.execAdbCmd(str, 3000);
                    FileLogger.info("QuickSettingsMgr", "toggleWifi: ".concat(str));
                    return;
                } catch (Exception e3) {
                    ErrorLogger.logException(e3, new StringBuilder("toggleWifi svc failed: "), "QuickSettingsMgr");
                    try {
                        // The fallback uses WifiManager from the application context; if the
                        // service is null, nothing happens.
                        WifiManager wifiManager = (WifiManager) context2.getApplicationContext().getSystemService("wifi");
                        if (wifiManager != null) {
                            wifiManager.setWifiEnabled(z2 ^ true);
                            return;
                        }
                        return;
                    } catch (Exception e4) {
                        ErrorLogger.logException(e4, new StringBuilder("toggleWifi fallback: "), "QuickSettingsMgr");
                        return;
                    }
                }
            case 3:
                boolean z3 = this.enable;
                Context context3 = this.owner.appContext;
                try {
                    AdbCmdTools.initialize(context3);
                    if (!AdbCmdTools.ensureConnection()) throw new IllegalStateException("no ADB connection");
                    // Unlike Wi-Fi and Bluetooth, enable true turns mobile data on.
                    String str2 = z3 ? "svc data enable" : "svc data disable";
                    AdbCmdTools.execAdbCmd(str2, 3000);
                    FileLogger.info("QuickSettingsMgr", "toggleMobileData: ".concat(str2));
                    return;
                } catch (Exception e5) {
                    ErrorLogger.logException(e5, new StringBuilder("toggleMobileData svc failed: "), "QuickSettingsMgr");
                    try {
                        ConnectivityManager connectivityManager = (ConnectivityManager) context3.getSystemService("connectivity");
                        if (connectivityManager != null) {
                            // setMobileDataEnabled is reached by reflection, so any lookup or
                            // invocation failure, including a missing method, is logged by the
                            // catch below.
                            connectivityManager.getClass().getMethod("setMobileDataEnabled", Boolean.TYPE).invoke(connectivityManager, Boolean.valueOf(z3));
                            return;
                        }
                        return;
                    } catch (Exception e6) {
                        ErrorLogger.logException(e6, new StringBuilder("toggleMobileData fallback: "), "QuickSettingsMgr");
                        return;
                    }
                }
            case 4:
                boolean z4 = this.enable;
                QuickSettingsManager quickSettingsManager3 = this.owner;
                try {
                    AdbCmdTools.initialize(quickSettingsManager3.appContext);
                    if (!AdbCmdTools.ensureConnection()) throw new IllegalStateException("no ADB connection");
                    // As with Wi-Fi, true selects the disable command.
                    String str3 = z4 ? "svc bluetooth disable" : "svc bluetooth enable";
                    AdbCmdTools.execAdbCmd(str3, 3000);
                    FileLogger.info("QuickSettingsMgr", "toggleBluetooth: ".concat(str3));
                    return;
                } catch (Exception e7) {
                    ErrorLogger.logException(e7, new StringBuilder("toggleBluetooth svc failed: "), "QuickSettingsMgr");
                    try {
                        // The fallback uses the default BluetoothAdapter; null means the device
                        // has no Bluetooth, and then nothing is done.
                        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (defaultAdapter != null) {
                            if (z4) {
                                defaultAdapter.disable();
                                return;
                            } else {
                                defaultAdapter.enable();
                                return;
                            }
                        }
                        return;
                    } catch (Exception e8) {
                        ErrorLogger.logException(e8, new StringBuilder("toggleBluetooth fallback: "), "QuickSettingsMgr");
                        return;
                    }
                }
            default:
                // Mode values of 5 and above, and any negative value, reach this branch and pass
                // enable to updateMuteTile.
                this.owner.updateMuteTile(this.enable);
                return;
        }
    }
}
