/*
 * Performs one of many quick-settings operations on a QuickSettingsManager, chosen by an integer
 * code fixed at construction. Instances are posted to the manager's mainHandler or delayHandler,
 * or run on its ioExecutor or workerExecutor. Several codes schedule further instances of this
 * class (codes 7, 8 and 9) or related runnables, so these codes form refresh and retry chains. All
 * state shared between runs lives in manager fields such as isShowing, panelView, pendingPanel,
 * pendingLevel, isPaused and the toggle flags, not in this object.
 */
package app.launcher;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.CoreServiceClient;

import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class QuickSettingsTask3 implements Runnable {
    /**
     * Selects the branch of run. Codes 0 to 28 have their own cases, and any other value falls to
     * the default, which hides the panel and schedules QuickSettingsTask code 6.
     */
    public final int taskType;
    public final QuickSettingsManager manager;

    public QuickSettingsTask3(QuickSettingsManager mgr, int t) {
        taskType = t;
        manager = mgr;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0:
                // Code 0 returns the dim background view to no layer type. It does nothing when
                // that view is null.
                View v = manager.dimBackground;
                if (v != null) v.setLayerType(View.LAYER_TYPE_NONE, null);
                return;
            case 1: manager.collapseStatusBar(); return;
            case 2:
                // Code 2 schedules pollRunnable only while the panel is idle: not showing, not
                // animating, no live panel view and no prepared pending panel. Removing the
                // runnable before posting it leaves a single queued copy on mainHandler.
                if (!manager.isShowing && !manager.isAnimating && manager.panelView == null
                    && !(manager.hasPendingPanel && manager.pendingPanel != null)) {
                    manager.mainHandler.removeCallbacks(manager.pollRunnable);
                    manager.mainHandler.post(manager.pollRunnable);
                }
                return;
            case 3:
                // Code 3 inflates the panel ahead of time, under the same idle check, so that a
                // later show can use pendingPanel. hasPendingPanel becomes true only after
                // inflation has succeeded.
                if (!manager.isShowing && !manager.isAnimating && manager.panelView == null
                    && !(manager.hasPendingPanel && manager.pendingPanel != null)) {
                    try {
                        // 用 ContextThemeWrapper 确保 View 能解析定义在 Theme.NavDemo 中的自定义属性
                        Context themedCtx = new ContextThemeWrapper(manager.appContext, AppResources.Theme_NavDemo);
                        manager.pendingPanel = LayoutInflater.from(themedCtx)
                            .inflate(LayoutResources.quick_settings_panel, null, false);
                        manager.pendingPanel.findViewById(ViewIds.qs_panel);
                        manager.pendingPanel.findViewById(ViewIds.qs_dim_bg);
                        manager.pendingPanel.setTag("layout_prepared");
                        manager.hasPendingPanel = true;
                    } catch (Exception e) {
                        FileLogger.warn("QuickSettingsMgr", "preparePanel failed", e);
                        // Clearing all three panel fields lets the idle check in codes 2 and 3
                        // pass again, so the next attempt starts fresh.
                        manager.panelView = null; manager.pendingPanel = null; manager.hasPendingPanel = false;
                    }
                }
                return;
            case 4:
                // Code 4 runs only while the panel is visible. It refreshes the sliders, starts a
                // tile refresh (code 7) unless vehicleReady shows one is already running, and
                // posts hideTimeoutRunnable with an 8000 ms delay.
                if (!manager.isShowing || manager.panelView == null) return;
                manager.refreshSliders();
                if (!manager.vehicleReady) { manager.vehicleReady = true; manager.workerExecutor.execute(new QuickSettingsTask3(manager, 7)); }
                if (manager.isShowing) manager.mainHandler.postDelayed(manager.hideTimeoutRunnable, 8000);
                return;
            case 5:
                // Code 5 reads instrument brightness and blocks this thread for up to 2 seconds on
                // the latch. Every exit from this try, including the early returns, runs the
                // finally below, so isSyncingBrightness is always cleared.
                try {
                    CoreServiceClient client = CoreServiceClient.getInstance();
                    if (client != null && client.isConnected()) {
                        CountDownLatch latch = new CountDownLatch(1);
                        // Starts at -1, so if nothing writes it before the wait ends, the value
                        // fails the range check and the code takes the retry path.
                        final int[] rawApi = {-1};
                        client.sendCommand("getBacklightBrightness", null, new CountDownCallback(manager, rawApi, 2, latch));
                        latch.await(2, TimeUnit.SECONDS);
                        int raw = rawApi[0];
                        FileLogger.info("QuickSettingsMgr", "refreshInstBrt: rawApi=" + raw);
                        // A raw value of 17 gives step 5 and display 50. A successful read resets
                        // pendingLevel to 0, so the retry delays start again from the first entry.
                        if (raw >= 12 && raw <= 22) {
                            // 原始值 12-22 对应亮度步数 0-10
                            int rawBrt = raw - 12;
                            if (rawBrt < 0) {
                                rawBrt = 0;
                            } else if (rawBrt > 10) {
                                rawBrt = 10;
                            }
                            manager.saveInstrumentStep(rawBrt);
                            manager.pendingLevel = 0;
                            FileLogger.info("QuickSettingsMgr", "refreshInstBrt: rawApi=" + raw + " -> step=" + rawBrt + " -> display=" + (rawBrt*10));
                            manager.mainHandler.post(new QuickSettingsUpdate(manager, rawBrt, 0));
                        } else {
                            FileLogger.warn("QuickSettingsMgr", "refreshInstBrt: rawApi=" + raw + " out of valid range [12,22], skip UI update");
                            // An out-of-range read retries through code 8 after
                            // durations[pendingLevel]. Each retry advances pendingLevel, so
                            // retries stop once every entry has been used. isPaused prevents a
                            // second retry from being queued while one is waiting.
                            if (!manager.isPaused && manager.pendingLevel < QuickSettingsManager.durations.length) {
                                int delay = QuickSettingsManager.durations[manager.pendingLevel];
                                manager.pendingLevel++; manager.isPaused = true;
                                manager.mainHandler.postDelayed(new QuickSettingsTask3(manager, 8), delay);
                            }
                            return;
                        }
                    } else {
                        // 未连接：按 durations 中的间隔延迟重试
                        if (!manager.isPaused && manager.pendingLevel < QuickSettingsManager.durations.length) {
                            // Same retry schedule, but through code 9, used when the client is
                            // missing or not connected.
                            int delay = QuickSettingsManager.durations[manager.pendingLevel];
                            manager.pendingLevel++; manager.isPaused = true;
                            manager.mainHandler.postDelayed(new QuickSettingsTask3(manager, 9), delay);
                        }
                        return;
                    }
                } catch (Exception e) { FileLogger.warn("QuickSettingsMgr", "refreshInstrumentBrightness: " + e.getMessage()); }
                finally { manager.isSyncingBrightness = false; }
                return;
            case 6: {
                // === SOC snapshot ===
                int ssSwitch = QuickSettingsManager.queryCoreInt("getSocSaveSwitch", "value");
                // Only switch values 1 and 2 are accepted, with 2 meaning on. Any other result
                // leaves socSaveOn unchanged.
                if (ssSwitch == 1 || ssSwitch == 2) manager.socSaveOn = (ssSwitch == 2);
                int ssTarget = QuickSettingsManager.queryCoreInt("getSOCTarget", "value");
                // A target outside 25 to 70 is dropped with no UI update.
                if (ssTarget >= 25 && ssTarget <= 70) {
                    manager.mainHandler.post(new QuickSettingsUpdate(manager, ssTarget, 1));
                }
                return;
            }
            case 7:
                try {
                    // Code 7 skips each tile updated within the last 3000 ms, and skips every tile
                    // once the panel is hidden. Errors are caught per tile, so one failure does
                    // not stop the rest. The finally clears vehicleReady, which lets code 4 start
                    // another refresh.
                    for (final DashTile tile : manager.visibleTiles) {
                        try {
                            if (!manager.isShowing || manager.panelView == null || tile.container == null) continue;
                            if (System.currentTimeMillis() - tile.lastUpdate < 3000) continue;
                            final boolean on;
                            // Vehicle tiles take their state from the manager. Other tiles read
                            // their source, and a tile with no source counts as off.
                            if (QuickSettingsManager.vehicleTileIds.contains(tile.key)) {
                                // 车辆瓦片：由管理器判断状态
                                on = manager.isTileOn(tile.key);
                            } else {
                                on = tile.source != null && tile.source.get();
                            }
                            final String lbl = tile.provider != null ? ((RadioStatusProvider) tile.provider).getLabel() : null;
                            // The view update runs on mainHandler with the state and label read
                            // here.
                            manager.mainHandler.post(new TileUpdate(manager, tile, on, lbl, 0));
                        } catch (Exception e) { FileLogger.warn("QuickSettingsMgr", "refreshAllTiles: " + e.getMessage()); }
                    }
                } finally { manager.vehicleReady = false; }
                return;
            // Codes 8 and 9 are the retry targets. They clear isPaused before calling
            // refreshInstrumentBrightness so that a further retry can be scheduled.
            case 8: manager.isPaused = false; manager.refreshInstrumentBrightness(); return;
            case 9: manager.isPaused = false; manager.refreshInstrumentBrightness(); return;
            case 10:
                try {
                    CoreServiceClient client = CoreServiceClient.getInstance();
                    if (client != null && client.isConnected()) {
                        // Code 10 sends no request when disconnected. The reply goes to
                        // VehicleSnapshotCallback.
                        client.sendCommand("getVehicleControlSnapshot", null, new VehicleSnapshotCallback(manager));
                    }
                } catch (Exception e) { ErrorLogger.logWithPrefix(e, new StringBuilder("requestVehicleControlSnapshot: "), "QuickSettingsMgr"); }
                return;
            case 11:
                boolean bt = false;
                // Bluetooth counts as off if there is no adapter or the query throws. The read
                // state is passed to RadioStateUpdate.
                try { BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter(); bt = ba != null && ba.isEnabled(); } catch (Exception ignored) {}
                RadioStateUpdate btTask = new RadioStateUpdate(manager, bt, 4);
                // The update runs on ioExecutor, not on the thread that read the adapter.
                manager.ioExecutor.execute(btTask); return;
            case 12: {
                // === 静音 toggle ===
                int navMute = manager.isMuted ? 0 : 1;
                // Code 12 flips isMuted. When isMuted was false, navMute is 1, isMuted becomes
                // true and QuickSettingsTask code 4 is posted. In either case the value goes to
                // QuickSettingsUpdate mode 2 on ioExecutor. The break at the end of the case
                // returns from run just as a return would.
                manager.isMuted = (navMute != 0);
                manager.updateMuteStateSafe(navMute != 0);
                if (navMute != 0) manager.mainHandler.post(new QuickSettingsTask(manager, 4));
                FileLogger.info("QuickSettingsMgr", "QS mute set requested=" + navMute);
                manager.ioExecutor.execute(new QuickSettingsUpdate(manager, navMute, 2));
                break;
            }
            case 13: {
                // 0=深色, 1=浅色, 2=自动
                SharedPreferences p = manager.appContext.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE);
                // Code 13 cycles theme_mode through 0, then 1, then 2, then back to 0. A missing
                // key reads as 2, so the first toggle goes to 0. Any unexpected stored value also
                // goes to 0.
                int cur = p.getInt("theme_mode", 2);
                int next;
                switch (cur) {
                    case 0: next = 1; break;
                    case 1: next = 2; break;
                    default: next = 0; break;
                }
                FileLogger.info("QuickSettingsMgr", "toggleDarkMode: " + cur + " -> " + next);
                Context ctx = manager.appContext;
                SharedPreferences.Editor ed = ctx.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).edit();
                ed.putInt("theme_mode", next);
                // 同步写入 light_mode
                if (next == 1) { ed.putBoolean("light_mode", true); }
                else if (next == 0) { ed.putBoolean("light_mode", false); }
                else if (next == 2) { int ui = ctx.getResources().getConfiguration().uiMode; ed.putBoolean("light_mode", (ui & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES); }
                // In auto mode, light_mode follows the system night flag in uiMode: it is true
                // unless night mode is set.
                ed.apply();
                // 当前是否为浅色：自动模式按时段（7 点至 19 点）判断
                boolean light = false;
                // Auto mode treats hours 7 to 18 as light, so at 18:59 light is true and at 19:00
                // it is false.
                if (next == 2) { int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY); light = h >= 7 && h < 19; }
                else if (next == 1) { light = true; }
                NavBarService bs = NavBarService.instance;
                if (bs != null) bs.setLightMode(light);
                manager.isDarkMode = ThemeColors.isLightMode(manager.appContext);
                manager.applyTheme();
                manager.applyGlassBackground(manager.panelContent);
                manager.pendingCount++;
                manager.refreshTileLabels(true);
                // The chosen light value and the new mode are handed to ActionRunnable on
                // ioExecutor.
                manager.ioExecutor.execute(new ActionRunnable(manager, light, next, 2));
                return;
            }
            // Codes 14 to 24 each flip one manager flag and send it with sendCommandAsync. The
            // value sent varies by code: most send 1 for on and 0 for off, energy feedback sends 2
            // and 1, and wireless charging and door state send 1 and 2. Codes 14 and 15 also post
            // the new state to NavBarService and ignore any Throwable from that step.
            case 14: manager.engineVoiceOn = !manager.engineVoiceOn; manager.sendCommandAsync(manager.engineVoiceOn ? 1 : 0, "setEngineVoiceSimulatorState"); boolean evOn = manager.engineVoiceOn; try { NavBarService nb = NavBarService.instance; if (nb != null) nb.handler.post(new UiTask3(nb, "engine_voice", evOn, 2)); } catch (Throwable ignored) {} return;
            case 15: manager.energyFeedbackOn = !manager.energyFeedbackOn; manager.sendCommandAsync(manager.energyFeedbackOn ? 2 : 1, "setEnergyFeedback"); boolean ebOn = manager.energyFeedbackOn; try { NavBarService nb = NavBarService.instance; if (nb != null) nb.handler.post(new UiTask3(nb, "energy_feedback", ebOn, 2)); } catch (Throwable ignored) {} return;
            case 16: manager.wirelessChargingOn = !manager.wirelessChargingOn; manager.sendCommandAsync(manager.wirelessChargingOn ? 1 : 2, "setWirelessChargingSwitchState"); return;
            case 17: manager.hdcOn = !manager.hdcOn; manager.sendCommandAsync(manager.hdcOn ? 1 : 0, "setHDCState"); return;
            case 18: manager.reverseRadarOn = !manager.reverseRadarOn; manager.sendCommandAsync(manager.reverseRadarOn ? 1 : 0, "setReverseRadarSwitchState"); return;
            case 19: manager.hmaOn = !manager.hmaOn; manager.unusedMode = manager.hmaOn ? 1 : 0; manager.sendCommandAsync(manager.hmaOn ? 1 : 0, "setHMAState"); return;
            case 20: manager.doorStateOn = !manager.doorStateOn; manager.sendCommandAsync(manager.doorStateOn ? 1 : 2, "setInsideLightDoorState"); return;
            case 21: manager.ldwOn = !manager.ldwOn; manager.sendCommandAsync(manager.ldwOn ? 1 : 0, "setLKSMode"); return;
            case 22: manager.trafficSignOn = !manager.trafficSignOn; manager.sendCommandAsync(manager.trafficSignOn ? 1 : 0, "setSLAState"); return;
            case 23: manager.tjaOn = !manager.tjaOn; manager.unusedStep = manager.tjaOn ? 1 : 0; manager.sendCommandAsync(manager.tjaOn ? 1 : 0, "setTJAState"); return;
            case 24: manager.espOn = !manager.espOn; manager.sendCommandAsync(manager.espOn ? 1 : 0, "setESPState"); return;
            // Code 25 hides the panel, then posts QuickSettingsTask code 5 after 300 ms on
            // delayHandler.
            case 25: manager.hide(); manager.delayHandler.postDelayed(new QuickSettingsTask(manager, 5), 300); return;
            case 26:
                // Code 26 does nothing while tileStore is set. Otherwise it hides the panel at
                // once and posts QuickSettingsTask code 7 after 220 ms.
                if (manager.tileStore != null) return;
                manager.hideImmediately(); manager.mainHandler.postDelayed(new QuickSettingsTask(manager, 7), 220);
                return;
            case 27: {
                // tileState is captured before hiding, so the NavActionRunnable posted 500 ms
                // later gets that value even if the field changes in the meantime.
                TileState snap = manager.tileState;
                manager.hide();
                manager.mainHandler.postDelayed(new NavActionRunnable(20, snap), 500);
                return;
            }
            case 28: {
                // === WiFi toggle ===
                boolean wifi = false;
                // Wi-Fi counts as off when the service is missing or the query throws. The state
                // goes to RadioStateUpdate with code 2 on ioExecutor.
                try { WifiManager wm = (WifiManager) manager.appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE); wifi = wm != null && wm.isWifiEnabled(); } catch (Exception ignored) {}
                RadioStateUpdate wifiTask = new RadioStateUpdate(manager, wifi, 2);
                manager.ioExecutor.execute(wifiTask); return;
            }
            // Any code without its own case hides the panel, then posts QuickSettingsTask code 6
            // after 300 ms.
            default: manager.hide(); manager.delayHandler.postDelayed(new QuickSettingsTask(manager, 6), 300); return;
        }
    }
}
