/*
 * Wraps a deferred job as a target, a payload, an extra object and an integer kind, so one
 * Runnable class can carry many unrelated jobs. run() switches on kind, casts the three fields to
 * the types that branch expects, and acts on them. The branches cover showing a loaded bitmap only
 * while its key still matches, removing overlay windows, syncing navigation volume, cropping a
 * blurred nav-bar background, and uninstalling a package through an ADB helper. Two further paths
 * route named vehicle notifications to the nav-bar service, the quick-settings tiles or the
 * vehicle-control panel. Several branches post a follow-up Runnable to a handler instead of
 * updating views here, and the blur and volume branches clear a busy flag in finally.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xy.launcher.AppLauncherActivity;
import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.CoreServiceClient;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnimEndTask implements Runnable { // Runnable whose work is selected by kind
    /**
     * Chooses the branch in run(); any value without its own case falls to the default branch,
     * which treats the fields as a widget-add request.
     */
    public final int kind;
    /**
     * The meaning of target, payload and extra depends on kind; for kind 5, for example, they are
     * an ImageView, a String key and a Bitmap, and a mismatch fails with ClassCastException inside
     * run().
     */
    public final Object target;
    public final Object payload;
    public final Object extra;

    /**
     * The parameter order (target, payload, kind, extra) differs from the field order, so callers
     * must put in each slot the object that the chosen kind's branch casts it to.
     */
    public AnimEndTask(Object target, Object payload, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    /**
     * Builds a kind-5 job, whose branch sets the icon only when the view's tag still equals the
     * key.
     */
    public AnimEndTask(String key, ImageView iconView, Bitmap icon) {
        this.kind = 5;
        this.payload = key;
        this.target = iconView;
        this.extra = icon;
    }

    /**
     * Builds a kind-10 job; the text goes into payload and the tile into extra, matching the casts
     * in that branch.
     */
    public AnimEndTask(QuickSettingsManager manager, DashTile tile, String text) {
        this.kind = 10;
        this.target = manager;
        this.extra = tile;
        this.payload = text;
    }

    @Override
    public void run() {
        switch (kind) {
            // Passes the tile's own pending value alongside the text, so the view reflects
            // whatever pending state the tile holds when this runs.
            case 10:
                ((QuickSettingsManager) this.target).updateTileView((DashTile) extra, ((DashTile) extra).pending, (String) payload);
                break;

            case 12:
                // The payload is the event name and the extra is its JSON; the helper unwraps the
                // target listener itself.
                applyVehicleControlEvent();
                break;

            case 11:
                applyQuickSettingsEvent();
                break;

            case 4:
                // Kind 4 publishes the bitmap as the current wallpaper only if its key is still
                // the selected item.
                WallpaperAdapter workTarget = (WallpaperAdapter) target;
                String workKey = (String) payload;
                Bitmap workBitmap = (Bitmap) extra;
                // The first two tests short-circuit, so the modulo never divides by zero and get
                // never sees a negative index; with currentIndex 7 and 3 items, item 1 is
                // compared.
                boolean shouldApply = workTarget.currentIndex < 0
                        || workTarget.items.isEmpty()
                        || workKey.equals(workTarget.items.get(workTarget.currentIndex % workTarget.items.size()));
                if (shouldApply) {
                    WallpaperAdapter.publishBitmap(workBitmap);
                }
                break;

            case 5:
                String key = (String) payload;
                ImageView view = (ImageView) target;
                Bitmap bitmap = (Bitmap) extra;
                // A null tag never equals the key, and a view re-tagged for another key while this
                // bitmap loaded keeps its newer image.
                if (key.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
                break;

            case 8:
                ((CoreServiceClient) this.target).notifyListeners(
                        (String) this.payload,
                        (JSONObject) this.extra);
                break;
            case 13:
                WidgetBarManager manager = (WidgetBarManager) target;
                View editorOverlay = (View) payload;
                Runnable editorDismissAction = (Runnable) extra;
                TileInfo[] availableTiles = WidgetBarManager.CONTROLS;
                try {
                    // Removal may throw, for example if the overlay is already detached; the
                    // exception is swallowed so the dismiss action below still runs.
                    manager.windowManager.removeView(editorOverlay);
                } catch (Exception ignored) {
                }
                // Runs whether or not the overlay removal succeeded.
                editorDismissAction.run();
                break;
            case 9:
                QuickSettingsManager qsm = (QuickSettingsManager) target;
                SeekBar navBar = (SeekBar) payload;
                TextView navPct = (TextView) extra;
                int navProgress;
                try {
                    // A negative reading leaves the stored level, timestamp and slider untouched.
                    navProgress = qsm.getNavVolume();
                    if (navProgress >= 0) {
                        // Clamps the level into 0..10, so a reading of 14 is stored as 10.
                        qsm.navVolumeLevel = Math.max(0, Math.min(navProgress, 10));
                        qsm.navVolumeUpdated = System.currentTimeMillis();
                        final int synced = qsm.navVolumeLevel;
                        // The seek bar and percent label are updated by a UiTask posted to the
                        // main handler, using the clamped value captured in the local above.
                        qsm.mainHandler.post(new UiTask(qsm, navBar, synced, navPct));
                    }
                } finally {
                    // Cleared in finally so the flag is reset even when getNavVolume throws.
                    qsm.isSyncingNavVolume = false;
                }
                break;

            case 6:
                TurnSignalCamera cameraManager = (TurnSignalCamera) target;
                FrameLayout hardwareParent = (FrameLayout) payload;
                FrameLayout overlayParent = (FrameLayout) extra;
                // Kind 6 clears the dismissed flag before removing the window.
                cameraManager.overlayDismissed = false;
                try {
                    // Removes the hardware parent when present and falls back to the overlay
                    // parent only when it is null; failures are ignored.
                    if (hardwareParent != null) {
                        cameraManager.windowManager.removeView(hardwareParent);
                    } else {
                        cameraManager.windowManager.removeView(overlayParent);
                    }
                } catch (Exception ignored) {
                }
                break;
            case 7:
                TurnSignalCamera renderManager = (TurnSignalCamera) target;
                Surface replacedSurface = (Surface) payload;
                Surface currentSurface = (Surface) extra;
                // Kind 7 re-targets the renderer only when it exists, is initialized and the
                // surface is ready, and uses the manager's current previewSurface and frame size
                // rather than the extra.
                if (renderManager.frameRenderer != null
                        && renderManager.frameRenderer.initialized
                        && renderManager.surfaceReady) {
                    renderManager.frameRenderer.setOutputSurface(renderManager.previewSurface,
                            renderManager.frameWidth, renderManager.frameHeight);
                }
                // Releases the old surface only when it is a different object from the current
                // one, so the surface in use is never released here; errors from release are
                // swallowed.
                if (replacedSurface != null && replacedSurface != currentSurface) {
                    try {
                        replacedSurface.release();
                    } catch (Throwable ignored) {
                    }
                }
                break;
            case 3: {
                ServiceCallbackAdapter envCallback = (ServiceCallbackAdapter) target;
                NavBarService navService = (NavBarService) envCallback.first;
                JSONObject dvrPayload = (JSONObject) payload;
                double[] altitudeRef = (double[]) extra;
                // Each field changes only when its key is present, and the current value is the
                // fallback, so a non-numeric entry keeps the old reading.
                if (dvrPayload.has("indoorTemp")) {
                    navService.indoorTemp = dvrPayload.optDouble("indoorTemp", navService.indoorTemp);
                }
                if (dvrPayload.has("outdoorTemp")) {
                    navService.outdoorTemp = dvrPayload.optDouble("outdoorTemp", navService.outdoorTemp);
                }
                if (dvrPayload.has("pm25Indoor")) {
                    navService.pm25Indoor = dvrPayload.optInt("pm25Indoor", navService.pm25Indoor);
                }
                if (dvrPayload.has("pm25Outdoor")) {
                    navService.pm25Outdoor = dvrPayload.optInt("pm25Outdoor", navService.pm25Outdoor);
                }
                // A missing altitude yields Double.MIN_VALUE; that or 0.0 falls back to the first
                // element of the extra array. With payload 0 and fallback 35.2 the service stores
                // 35.2, and when both are 0 the stored altitude is left unchanged.
                double dvrAltitude = dvrPayload.optDouble("altitude", Double.MIN_VALUE);
                if (dvrAltitude == Double.MIN_VALUE || dvrAltitude == 0.0) {
                    dvrAltitude = altitudeRef[0];
                }
                if (dvrAltitude != Double.MIN_VALUE && dvrAltitude != 0.0) {
                    navService.altitude = dvrAltitude;
                }
                // Temperatures equal to -2.147483648E9 and the altitude sentinel are logged as a
                // placeholder; the altitude shown is the local value, not the service field.
                FileLogger.info("NavBarSvc",
                        "环境信息: 车内温度=" + (navService.indoorTemp == -2.147483648E9 ? "未获取" : navService.indoorTemp + "°C")
                                + " 车外温度=" + (navService.outdoorTemp == -2.147483648E9 ? "未获取" : navService.outdoorTemp + "°C")
                                + " 海拔=" + (dvrAltitude == Double.MIN_VALUE ? "未获取" : dvrAltitude + "m")
                                + " PM2.5内=" + navService.pm25Indoor
                                + " PM2.5外=" + navService.pm25Outdoor);
                // Called after every payload in this branch, even when no field changed.
                navService.updateEnvironment();
                break;
            }
            case 1:
                NavBarService navService1 = (NavBarService) target;
                Bitmap source = (Bitmap) payload;
                ImageView navBg = (ImageView) extra;
                try {
                    // Kind 1: the nav-bar height falls back from the stored height, to a measured
                    // one, to 48dp, so the crop always gets a positive height.
                    int[] screenSize = navService1.getScreenSize();
                    int screenWidth = screenSize[0];
                    int screenHeight = screenSize[1];
                    int navH = navService1.navBarHeight;
                    if (navH <= 0) {
                        navH = navService1.measureNavBarHeight();
                    }
                    if (navH <= 0) {
                        navH = navService1.dpToPx(48);
                    }
                    // Crops the bottom strip of the screen, preferring the published wallpaper
                    // bitmap over the supplied source; on a 1920x720 screen with a 96px bar the
                    // strip starts at y 624 and is 96 tall.
                    Bitmap blur = DrawableFactory.cropBlurBitmap(
                            WallpaperAdapter.currentBitmap != null ? WallpaperAdapter.currentBitmap : source,
                            screenWidth,
                            screenHeight,
                            screenHeight - navH,
                            navH);
                    // Only a usable bitmap is kept on the service and handed to the nav background
                    // by an ImageLoadTask posted to the UI handler.
                    if (blur != null && !blur.isRecycled()) {
                        navService1.navBlurBitmap = blur;
                        navService1.uiHandler.post(new ImageLoadTask(navBg, blur, 0));
                    }
                } catch (Exception e) {
                    FileLogger.warn("NavBarSvc", "generateNavBlurFromFull failed", e);
                } finally {
                    // Reset in finally so a failed crop does not leave blurInProgress set.
                    navService1.blurInProgress = false;
                }
                break;

            case 0: {
                AppLauncherActivity activity = (AppLauncherActivity) target;
                String pkgName = (String) payload;
                String appName = (String) extra;
                // Kind 0 reports each outcome by posting a Runnable to the activity's main handler
                // rather than touching the UI here.
                Handler toastHandler = activity.mainHandler;
                try {
                    AdbCmdTools.initialize(activity);

                    Runnable result;
                    // Without an ADB connection a LauncherActivityTask of kind 4 is posted and no
                    // uninstall command is sent.
                    if (!AdbCmdTools.ensureConnection()) {
                        result = new LauncherActivityTask(activity, 4);
                    } else {
                        String cmd = "pm uninstall " + pkgName;
                        // Runs the uninstall for the payload package, passing 10000 as the timeout
                        // argument.
                        String output = AdbCmdTools.execAdbCmd(cmd, 10000);
                        // Success means the output contains "success" in any letter case; null
                        // output counts as failure.
                        boolean success = output != null && output.toLowerCase().contains("success");
                        result = new BackgroundTask2(1, activity, appName, output, success);
                    }

                    toastHandler.post(result);

                } catch (Exception e) {
                    // Any exception, including from initialize, is reported through an
                    // ErrorToastRunnable.
                    toastHandler.post(new ErrorToastRunnable(activity, e, 2));
                }
                break;
            }

            case 2: {
                NavBarService service = (NavBarService) target;
                String method = (String) payload;
                JSONObject p = (JSONObject) extra;
                try {
                    // Kind 2 routes a named vehicle notification; the JSON put calls in the
                    // recorder cases can throw JSONException, which the outer catch logs.
                    switch (method) {

                        case "lightOn": {
                            // Light 4 maps to signal channel 0 and light 5 to channel 1; other
                            // indices, including a missing one (-1), are ignored.
                            int index = p.optInt("light", -1);
                            if (index == 4 && service.turnSignalCamera != null) {
                                service.turnSignalCamera.postSignalUpdate(0, true);
                            }
                            if (index == 5 && service.turnSignalCamera != null) {
                                service.turnSignalCamera.postSignalUpdate(1, true);
                            }
                            return;
                        }

                        case "lightOff": {
                            // Mirror of lightOn with the signal cleared instead of set.
                            int index = p.optInt("light", -1);
                            if (index == 4 && service.turnSignalCamera != null) {
                                service.turnSignalCamera.postSignalUpdate(0, false);
                            }
                            if (index == 5 && service.turnSignalCamera != null) {
                                service.turnSignalCamera.postSignalUpdate(1, false);
                            }
                            return;
                        }

                        case "turnLightStateChanged": {

                            // State 1 clears both channels, 2 sets channel 0 and 4 sets channel 1;
                            // any other state, or a missing camera, does nothing.
                            int state = p.optInt("state", -1);

                            if (service.turnSignalCamera == null) {
                                return;
                            }

                            if (state == 1) {
                                service.turnSignalCamera.postSignalUpdate(0, false);
                                service.turnSignalCamera.postSignalUpdate(1, false);

                            } else if (state == 2) {
                                service.turnSignalCamera.postSignalUpdate(0, true);

                            } else if (state == 4) {
                                service.turnSignalCamera.postSignalUpdate(1, true);
                            }

                            return;
                        }
                        case "drivingRecorderSwitchChanged":
                        case "drivingRecorderChanged": {
                            JSONObject dvrData = new JSONObject();
                            // Reads "value" first, then "state", defaulting to -1, and forwards it
                            // under the key dvrStatus.
                            int dvrVal = p.optInt("value", p.optInt("state", -1));
                            dvrData.put("dvrStatus", dvrVal);
                            service.sendDvrStatus(dvrData);
                            return;
                        }
                        case "acStoped": {
                            service.acState.setAcPower(false);
                            break;
                        }
                        case "acStarted": {
                            service.acState.setAcPower(true);
                            break;
                        }
                        case "acCycleModeChanged": {
                            AcState ac = service.acState;
                            int mode = p.optInt("mode");
                            // Writes and notifies property 3 only when the mode differs, so
                            // repeated events cause no notification; updateNavBar still runs after
                            // the break.
                            if (ac.cycleMode != mode) {
                                ac.cycleMode = mode;
                                ac.notifyPropertyChanged(3);
                            }
                            break;
                        }
                        case "acDefrostStateChanged": {
                            AcState ac = service.acState;
                            int area = p.optInt("area");
                            // Only state 1 means on; a missing state reads as 0 and turns defrost
                            // off.
                            boolean on = p.optInt("state") == 1;
                            ac.setDefrost(area, on);
                            break;
                        }
                        case "acWindModeChanged": {
                            AcState ac = service.acState;
                            int mode = p.optInt("mode");
                            // Reduces the mode modulo 8, so 10 becomes 2 and -3 stays -3; this
                            // case returns, so unlike the other AC cases updateNavBar is not
                            // called.
                            int finalMode = mode % 8;
                            if (ac.windMode != finalMode) {
                                ac.windMode = finalMode;
                                ac.notifyPropertyChanged(12);
                            }
                            return;
                        }
                        case "acWindLevelChanged": {
                            AcState ac = service.acState;
                            int level = p.optInt("level");
                            ac.setFanLevel(level);
                            return;
                        }
                        case "acTemperatureChanged": {
                            AcState ac = service.acState;
                            int area = p.optInt("area");
                            int temp = p.optInt("value");
                            ac.setTemperature(area, temp);
                            return;
                        }
                        case "wirelessChargingSwitchStateChanged": {
                            // Defaults to 2, so an event with neither key switches charging off.
                            int state = p.optInt("value", p.optInt("state", 2));
                            service.setWirelessCharging(state == 1);
                            return;
                        }
                        case "doorLockStatusChanged":
                            return;
                        case "tyrePressureChanged": {

                            // Passes area and value through unchanged to the widget bar and, only
                            // while the picture-in-picture view is showing, to its manager.
                            int index = p.optInt("area");
                            int value = p.optInt("value");

                            if (service.widgetBarManager != null) {
                                service.widgetBarManager.setBlurOffset(index, value);
                            }

                            if (service.pipManager != null && service.pipManager.showing) {
                                service.pipManager.onSurfaceSizeChanged(index, value);
                            }

                            return;
                        }
                        case "gearboxAutoModeTypeChanged":
                            return;
                        case "operationModeChanged":
                            return;
                        case "speedChanged": {
                            double speed = p.optDouble("speed", 0.0);
                            // Negative speeds are stored as 0.0; a missing speed also gives 0.0.
                            service.vehicleSpeed = Math.max(0.0, speed);
                            return;
                        }
                        case "doorStateChanged": {
                            int door = p.optInt("door", -1);
                            int state = p.optInt("state", -1);
                            FileLogger.info("NavBarSvc", "doorStateChanged: door=" + door + " state=" + state);
                            // The prompt is played for every door event, before any door-specific
                            // handling.
                            DoorPromptPlayer.getInstance().playPrompt(door, state);
                            // Door 6 sets the trunk flag: state 1 is open and anything else is
                            // closed.
                            if (door == 6) {
                                service.trunkOpen = (state == 1);
                                if (service.widgetBarManager != null) {
                                    service.widgetBarManager.setTrunkState(service.trunkOpen);
                                }
                            }
                            // For doors 1 to 4, state 1 unlocks at once, state 0 schedules
                            // NavBarTaskRunner kind 28 after 300 ms, and other states are ignored.
                            if (door >= 1 && door <= 4) {
                                if (state == 1) {
                                    service.doorLocked = false;
                                    if (service.widgetBarManager != null) service.widgetBarManager.setLockState(false);
                                } else if (state == 0) {
                                    service.uiHandler.postDelayed(new NavBarTaskRunner(service, 28), 300);
                                }
                            }
                            return;
                        }
                        case "trunkStateChanged": {
                            // Reads "state" before "value"; any positive value means open (2
                            // counts as open), 0 means closed, and a negative or missing value
                            // resets the trunk state instead.
                            int state = p.optInt("state", p.optInt("value", -1));
                            FileLogger.info("NavBarSvc", "trunkStateChanged: state=" + state);
                            if (state >= 0) {
                                service.trunkOpen = (state > 0);
                                if (service.widgetBarManager != null) {
                                    service.widgetBarManager.setTrunkState(service.trunkOpen);
                                }
                            } else {
                                service.resetTrunkState();
                            }
                            return;
                        }
                        case "pm2p5ValueChanged": {
                            // Area 0 sets the indoor reading and areas 1 or 2 the outdoor one;
                            // other areas still trigger an environment update, while negative
                            // values are dropped.
                            int area = p.optInt("area", -1);
                            int value = p.optInt("value", -1);
                            if (value >= 0) {
                                if (area == 0) {
                                    service.pm25Indoor = value;
                                }
                                if (area == 1 || area == 2) {
                                    service.pm25Outdoor = value;
                                }
                                service.updateEnvironment();
                            }
                            return;
                        }
                        case "environmentTemperatureChanged": {
                            // Reads "indoorTemp" before "value" and accepts only readings strictly
                            // between -40 and 125, so exactly 125 is rejected.
                            double temp = p.optDouble("indoorTemp", p.optDouble("value", -2.147483648E9));
                            if (temp > -40 && temp < 125 && temp != -2.147483648E9) {
                                service.indoorTemp = temp;
                                service.updateEnvironment();
                            }
                            return;
                        }
                        case "powerLevelChanged": {
                            int powerLevel = p.optInt("level", -1);
                            FileLogger.info("NavBarSvc", "powerLevelChanged: level=" + powerLevel + " lastPowerLevel=" + service.lastPowerLevel);
                            if (service.widgetBarManager != null) {
                                // A level of 0 or below marks the trip as valid; a jump from 0 or
                                // below to 2 or more clears trip info, while going to 1 does
                                // neither.
                                if (powerLevel <= 0) {
                                    service.widgetBarManager.tripValid = true;
                                } else if (service.lastPowerLevel <= 0 && powerLevel >= 2) {
                                    FileLogger.info("NavBarSvc", "Power OFF->ON, resetting trip data");
                                    service.widgetBarManager.applyTripInfo(null);
                                }
                            }
                            // Recorded even without a widget bar manager, so the next event still
                            // sees the correct previous level.
                            service.lastPowerLevel = powerLevel;
                            return;
                        }
                        case "insThemeChanged":
                            // These two theme events are only logged and change no state.
                            FileLogger.info("NavBarSvc", "insThemeChanged ignored for fixed dark shell: value=" + p.optInt("value", -1));
                            return;
                        case "nightSystemModeSwitchChanged":
                            FileLogger.info("NavBarSvc", "nightSystemModeSwitchChanged ignored for fixed dark shell: value=" + p.optInt("value", -1));
                            return;
                        default:
                            return;
                    }
                    // Only the air-conditioning events reach this point
                    service.updateNavBar();
                } catch (Exception e) {
                    // Any exception from the handlers above is logged with the event prefix and
                    // not rethrown.
                    ErrorLogger.logError(e, new StringBuilder("处理通知异常: "), "NavBarSvc");
                }
                break;
            }

            default: {
                // The default kind adds the entry to the bar, saves the order and registers the
                // observer, then syncs the picker's selection from the bar.
                WidgetAddCallback addCallback = (WidgetAddCallback) target;
                NamedValue entry = (NamedValue) payload;
                WidgetCardAdapter2 pickerAdapter = (WidgetCardAdapter2) extra;
                WidgetBarManager barManager = (WidgetBarManager) addCallback.manager;
                barManager.widgetAdapter.add(entry);
                barManager.saveWidgetOrder();
                barManager.registerAdapterDataObserver();
                HashSet widgetKeys = barManager.currentEntryIds();
                Set selectedKeys = pickerAdapter.selectedIds;
                // Clearing before addAll replaces the selection, so entries no longer on the bar
                // become unselected.
                selectedKeys.clear();
                selectedKeys.addAll(widgetKeys);
                pickerAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void applyQuickSettingsEvent() {
        // The target is a listener wrapper whose own target field holds the quick-settings
        // manager.
        QuickSettingsManager target = (QuickSettingsManager) ((CoreConnectionListener) this.target).target;
        String method = (String) payload;
        JSONObject p = (JSONObject) extra;
        // A null JSON is ignored, so no tile refresh happens.
        if (p == null) return;
        int value;
        switch (method) {
            case "audioVolumeChanged": {
                int vol = p.optInt("volume", -1);
                FileLogger.info("QuickSettingsMgr", "QS audioVolumeChanged source=" + p.optInt("source", -1) + " volume=" + vol);
                // Only non-negative volumes apply, clamped to 0..39, so 50 is shown as 39;
                // isRefreshing is set before the bar changes.
                if (vol >= 0) {
                    target.isRefreshing = true;
                    target.setSystemVolumeBar(vol >= 0 ? Math.max(0, Math.min(39, vol)) : -1);
                }
                break;
            }
            case "audioMuteStateChanged": {
                int muteState = p.optInt("state", p.optInt("value", -1));
                FileLogger.info("QuickSettingsMgr", "QS audioMuteStateChanged state=" + muteState);
                if (muteState >= 0) {
                    // Muted only when the state is exactly 1.
                    target.isMuted = muteState == 1;
                    target.updateMuteStateSafe(target.isMuted);
                }
                break;
            }
            case "audioNaviVolumeChanged": {
                int navVol = p.optInt("volume", -1);
                FileLogger.info("QuickSettingsMgr", "QS audioNaviVolumeChanged volume=" + navVol);
                if (navVol >= 0) {
                    // Marks the manager ready before applying the navigation volume.
                    target.isReady = true;
                    target.setNavVolume(navVol);
                }
                break;
            }
            case "dayTimeLightChanged":
                // Defaults to 2, so a missing state reads as off.
                target.daylightOn = p.optInt("state", p.optInt("value", 2)) == 1;
                break;
            case "avhStateChanged":
                value = p.optInt("state", p.optInt("value", 0));
                target.avhOn = value == 1;
                FileLogger.info("QuickSettingsMgr", "QS avhStateChanged raw=" + value + " on=" + target.avhOn);
                break;
            case "tjaStateChanged":
                value = p.optInt("state", p.optInt("value", 0));
                // The raw value is stored as well as the derived flag; values 1 to 3 count as on.
                target.unusedStep = value;
                target.tjaOn = value > 0 && value < 4;
                break;
            case "lksModeChanged":
                // Looks up "mode", then "state", then "value"; values 1 to 4 count as on.
                value = p.optInt("mode", p.optInt("state", p.optInt("value", 0)));
                target.ldwOn = value > 0 && value <= 4;
                break;
            case "trafficSignRecognitionStateChanged":
            case "slaStateChanged":
                value = p.optInt("state", p.optInt("value", 0));
                // Both event names share this mapping: values 1, 2 and 3 count as on, anything
                // else as off.
                target.trafficSignOn = value == 1 || value == 2 || value == 3;
                break;
            case "hmaStateChanged":
                value = p.optInt("state", p.optInt("value", 0));
                // Keeps the raw value and derives hmaOn from values 1 to 3.
                target.unusedMode = value;
                target.hmaOn = value == 1 || value == 2 || value == 3;
                break;
            case "espStateChanged":
                target.espOn = p.optInt("state", p.optInt("value", 0)) == 1;
                break;
            case "hdcStateChanged":
                target.hdcOn = p.optInt("state", p.optInt("value", 2)) == 1;
                break;
            case "insideLightDoorStateChanged":
                target.doorStateOn = p.optInt("value", p.optInt("state", 1)) == 1;
                break;
            case "engineVoiceSimulatorStateChanged":
                target.engineVoiceOn = p.optInt("state", p.optInt("value", 0)) == 1;
                break;
            case "energyFeedbackChanged":
            case "energyFeedbackStrengthChanged":
                value = p.optInt("value", p.optInt("state", 1));
                // On only when the value is 2; the default of 1 reads as off.
                target.energyFeedbackOn = value == 2;
                break;
            case "socSaveSwitchChanged":
                value = p.optInt("value", p.optInt("state", 1));
                target.socSaveOn = value == 2;
                // Unlike the other switches, this one also posts QuickSettingsTask kind 1 to the
                // main handler.
                target.mainHandler.post(new QuickSettingsTask(target, 1));
                break;
            case "wirelessChargingSwitchStateChanged":
                value = p.optInt("value", p.optInt("state", 2));
                target.wirelessChargingOn = value == 1;
                break;
            case "reverseRadarSwitchStateChanged":
                value = p.optInt("state", p.optInt("value", 0));
                target.reverseRadarOn = value == 1;
                break;
            case "sunroofStateChanged":
                value = p.optInt("state", p.optInt("value", Integer.MIN_VALUE));
                // An event with neither key returns before any tile refresh; the two flags compare
                // against distinct codes, so at most one is true.
                if (value == Integer.MIN_VALUE) return;
                target.sunroofBreathOn = value == 0xFD;
                target.sunroofVentilateOn = value == 0xFC;
                break;
            case "sunroofPositionChanged":
                value = p.optInt("position", p.optInt("value", Integer.MIN_VALUE));
                if (value == Integer.MIN_VALUE) return;
                // Positions 5 and 6 set the two flags; any other position turns both off.
                target.sunroofBreathOn = value == 5;
                target.sunroofVentilateOn = value == 6;
                break;
            default:
                // Unknown events return here, so only recognised ones refresh the tiles.
                return;
        }
        // Refreshes after each recognised event, even when no flag actually changed.
        target.refreshTileStates();
    }

    private void applyVehicleControlEvent() {
        VehicleControlManager target = (VehicleControlManager) ((CoreConnectionListener) this.target).target;
        String method = (String) payload;
        JSONObject p = (JSONObject) extra;
        // Events are dropped while the control panel is not showing, as are null payloads.
        if (p == null || !target.showing) return;
        // Collects only the keys this event affects; the panel merges it through
        // applyControlSnapshot.
        JSONObject patch = new JSONObject();
        try {
            int value;
            switch (method) {
                case "windowStateChanged": {
                    int window = p.optInt("window", p.optInt("area", 0));
                    // Windows outside 1..4 break with an empty patch, which is still applied
                    // below.
                    if (window < 1 || window > 4) break;
                    // The key is built from the index, so window 2 gives "window_2_state"; a
                    // missing state is sent as -1.
                    patch.put("window_" + window + "_state", p.optInt("state", p.optInt("value", -1)));
                    break;
                }
                case "windowOpenPercentChanged": {
                    int area = p.optInt("window", p.optInt("area", 0));
                    value = p.optInt("percent", p.optInt("value", -1));
                    // Area 5 fills the moonroof key and area 6 the sunshade key; other areas leave
                    // the patch empty.
                    if (area == 5) patch.put("moonroof_percent", value);
                    if (area == 6) patch.put("sunshade_percent", value);
                    break;
                }
                case "sunroofStateChanged":
                    patch.put("sunroof_state", p.optInt("state", p.optInt("value", -1)));
                    break;
                case "sunroofPositionChanged":
                    patch.put("moonroof_position", p.optInt("position", p.optInt("value", -1)));
                    break;
                case "sunroofWindowblindPositionChanged":
                    patch.put("sunshade_position", p.optInt("position", p.optInt("value", -1)));
                    break;
                case "doorStateChanged": {
                    int door = p.optInt("door", p.optInt("area", 0));
                    // Only door 6 adds a field; other doors apply an empty patch.
                    if (door == 6) {
                        patch.put("trunk_state", p.optInt("state", p.optInt("value", -1)));
                    }
                    break;
                }
                case "trunkStateChanged":
                    patch.put("trunk_state", p.optInt("state", p.optInt("value", -1)));
                    break;
                case "dayTimeLightChanged":
                    patch.put("daytime_light_state", p.optInt("state", p.optInt("value", -1)));
                    break;
                case "energyModeChanged":
                    patch.put("energy_mode", p.optInt("mode", p.optInt("value", -1)));
                    break;
                case "operationModeChanged":
                    patch.put("operation_mode", p.optInt("mode", p.optInt("value", -1)));
                    break;
                case "roadSurfaceChanged":
                    patch.put("road_surface_mode", p.optInt("surface", p.optInt("value", -1)));
                    break;
                case "insideLightDoorStateChanged":
                    patch.put("inside_light_door_state", p.optInt("value", p.optInt("state", -1)));
                    break;
                case "doorLockStatusChanged": {
                    int area = p.optInt("area", 0);
                    value = p.optInt("status", p.optInt("value", -1));
                    // Area 6 maps to the left child lock and area 7 to the right; other areas add
                    // nothing.
                    if (area == 6) patch.put("child_lock_left_state", value);
                    if (area == 7) patch.put("child_lock_right_state", value);
                    break;
                }
                default:
                    // Unknown events return without applying anything.
                    return;
            }
        } catch (JSONException e) {
            // On a JSON error the message is logged and no partial patch is applied.
            FileLogger.warn("VehicleCtrlMgr", "applyVehicleControlEvent: " + e.getMessage());
            return;
        }
        // Reached for every recognised event, including those whose patch stayed empty.
        target.applyControlSnapshot(patch);
    }
}
