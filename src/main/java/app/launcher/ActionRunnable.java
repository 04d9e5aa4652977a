/*
 * Runs one of five deferred actions, chosen by the mode given at construction. In each branch,
 * target is the object acted on, and flag and value are its two arguments. Mode 0 refreshes every
 * seat heat or cool button that matches the changed seat. Mode 1 shows or moves the turn-signal
 * camera overlay on a show event, and schedules a delayed task on a hide event. Mode 2 pushes a
 * light, dark or automatic theme to several system stores. Mode 3, or any other mode, forwards a
 * shifted index and the flag to the widget bar's gear prompt.
 */
package app.launcher;

import android.app.UiModeManager;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.xy.launcher.CoreService;
import com.xy.launcher.NavBarService;
import com.xy.launcher.manager.BYDSettingDeviceManager;

public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch in run(): 0 for seat buttons, 1 for the turn-signal overlay, 2 for theme,
     * 3 for the widget bar with a WidgetBarManager target, and anything else for the widget bar
     * reached through a SyncCallback target.
     */
    public final int mode;
    /**
     * Cast in run() to the type the mode needs, so a mode paired with the wrong target type throws
     * ClassCastException.
     */
    public final Object target;
    /**
     * Per mode, this is heat rather than cool (0), show rather than hide (1), light theme (2), or
     * the flag passed to syncGearPrompt (3 and others).
     */
    public final boolean flag;
    /**
     * Per mode, this is the seat side where 1 is left (0), the signal direction where 0 is logged
     * as left (1), the night mode where 2 means automatic (2), or an index passed on plus one (3
     * and others).
     */
    public final int value;

    public ActionRunnable(Object target, boolean flag, int value, int mode) {
        this.mode = mode;
        this.target = target;
        this.flag = flag;
        this.value = value;
    }

    /**
     * Seat-level shortcut that fixes mode 0; value comes before flag here, the reverse of the main
     * constructor's order.
     */
    public ActionRunnable(SeatLevelCallback callback, int value, boolean flag) {
        this(callback, flag, value, 0);
    }

    @Override
    public final void run() {
        int branch = mode;
        // Declared outside the switch but used only by the second seat loop, where it starts at 0.
        int rightIndex = 0;
        switch (branch) {
            case 0:
                {
                    SeatLevelCallback callback = (SeatLevelCallback) target;
                    callback.getClass();
                    NavBarService service = NavBarService.instance;
                    NavBarService seatService = callback.service;
                    seatService.getClass();
                    int side = value;
                    boolean heat = flag;
                    int level;
                    String key;
                    // Picks the stored level and the button key from the heat flag and the side.
                    // For example, flag false with value 2 gives seatCoolRightLevel and
                    // "seat_cool_r", because any side other than 1 is treated as right.
                    if (heat && side == 1) {
                        level = seatService.seatHeatLeftLevel;
                        key = "seat_heat_l";
                    } else if (heat) {
                        level = seatService.seatHeatRightLevel;
                        key = "seat_heat_r";
                    } else if (side == 1) {
                        level = seatService.seatCoolLeftLevel;
                        key = "seat_cool_l";
                    } else {
                        level = seatService.seatCoolRightLevel;
                        key = "seat_cool_r";
                    }
                    // Keys and buttons are parallel arrays, so the loop stops at the shorter
                    // length. Every matching index is updated, not only the first, so a key listed
                    // twice refreshes both buttons; null button entries are skipped.
                    if (seatService.primaryKeys != null && seatService.primaryButtons != null) {
                        int leftIndex = 0;
                        while (true) {
                            String[] keys = seatService.primaryKeys;
                            if (leftIndex >= keys.length || leftIndex >= seatService.primaryButtons.length) {
                                break;
                            }
                            if (key.equals(keys[leftIndex])) {
                                ImageButton button = seatService.primaryButtons[leftIndex];
                                if (button != null) {
                                    NavBarService.updateSeatButton(button, key, level);
                                }
                            }
                            leftIndex++;
                        }
                    }
                    // Same scan over the second pair of arrays; running past their end returns
                    // directly from run().
                    if (seatService.secondaryKeys != null && seatService.secondaryButtons != null) {
                        while (true) {
                            String[] keys = seatService.secondaryKeys;
                            if (rightIndex >= keys.length || rightIndex >= seatService.secondaryButtons.length) {
                                return;
                            }
                            if (key.equals(keys[rightIndex])) {
                                ImageButton button = seatService.secondaryButtons[rightIndex];
                                if (button != null) {
                                    NavBarService.updateSeatButton(button, key, level);
                                }
                            }
                            rightIndex++;
                        }
                    }
                    return;
                }
            case 1:
                {
                    TurnSignalCamera camera = (TurnSignalCamera) target;
                    boolean show = flag;
                    int direction = value;
                    if (show) {
                        boolean nativeAvailable = TurnSignalCamera.nativeAvailable;
                        camera.getClass();
                        NavBarService service = NavBarService.instance;
                        // While that package is in the foreground nothing else in the show path
                        // runs, including the cancel of a pending hide-side task below.
                        if (service != null ? "com.byd.avc".equals(service.foregroundPackage) : false) {
                            FileLogger.info("TurnSignalCamera", "AVC is in foreground, skip turn signal overlay");
                        } else {
                            int shouldShow;
                            // Without the speed limit the overlay is always allowed. With it,
                            // speed must be strictly above the threshold: a threshold of 10 and a
                            // speed of 10.0 is skipped. With no NavBarService instance the speed
                            // counts as 0, so any threshold of 0 or more skips.
                            if (!camera.speedLimitEnabled) {
                                shouldShow = 1;
                            } else {
                                NavBarService navBar = NavBarService.instance;
                                double speed;
                                if (navBar != null) {
                                    speed = navBar.vehicleSpeed;
                                } else {
                                    speed = 0.0;
                                }
                                if (speed > camera.speedThreshold) {
                                    shouldShow = 1;
                                } else {
                                    shouldShow = 0;
                                }
                                if (shouldShow == 0) {
                                    FileLogger.info("TurnSignalCamera",
                                            "Skip turn signal camera: speed=" + speed + " <= threshold=" + camera.speedThreshold);
                                }
                            }
                            if (shouldShow != 0) {
                                // Drops the task posted by an earlier hide event so it cannot run
                                // after this show event.
                                TurnSignalCameraTask pendingTask = camera.initialTask;
                                if (pendingTask != null) {
                                    camera.mainHandler.removeCallbacks(pendingTask);
                                    camera.initialTask = null;
                                }
                                camera.cancelHide();
                                // Repeating the same direction while the overlay is up does
                                // nothing more; a new direction or a hidden overlay goes on to
                                // layout.
                                if (camera.lastSignal != direction || !camera.overlayVisible) {
                                    camera.lastSignal = direction;
                                    camera.clampOverlaySize();
                                    View overlayView;
                                    // An overlay already in the window is only resized and moved
                                    // to the current dp settings, keeping its existing views and
                                    // surface.
                                    if (camera.overlayVisible && (overlayView = camera.overlay) != null) {
                                        try {
                                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) overlayView.getLayoutParams();
                                            layoutParams.width = camera.dpToPx(camera.overlayWidth);
                                            layoutParams.height = camera.dpToPx(camera.overlayHeight);
                                            layoutParams.leftMargin = camera.dpToPx(camera.overlayX);
                                            layoutParams.topMargin = camera.dpToPx(camera.overlayY);
                                            camera.overlay.setLayoutParams(layoutParams);
                                        } catch (Exception e) {
                                            ErrorLogger.logError(e, new StringBuilder("updateViewLayout failed: "), "TurnSignalCamera");
                                        }
                                    } else {
                                        (camera.container = new FrameLayout(camera.context)).setBackgroundColor(0);
                                        camera.container.setOnTouchListener(new PressFeedbackListener(0));
                                        (camera.overlay = new FrameLayout(camera.context)).setBackgroundColor(-16777216);
                                        float radius = camera.dpToPx(12);
                                        camera.overlay.setClipToOutline(true);
                                        camera.overlay.setOutlineProvider(new RoundOutlineProvider(camera, radius, 0));
                                        (camera.textureView = new TextureView(camera.context)).setOpaque(true);
                                        camera.textureView.setSurfaceTextureListener(new SurfaceListener(camera));
                                        camera.overlay.addView(camera.textureView, new FrameLayout.LayoutParams(-1, -1));
                                        (camera.imageView = new ImageView(camera.context)).setScaleType(ImageView.ScaleType.FIT_CENTER);
                                        camera.imageView.setVisibility(View.VISIBLE);
                                        camera.rearReady = false;
                                        camera.imageView.setBackgroundColor(-16777216);
                                        camera.imageView.setLayerType(0, null);
                                        camera.overlay.addView(camera.imageView, new FrameLayout.LayoutParams(-1, -1));
                                        int widthPx = camera.dpToPx(camera.overlayWidth);
                                        int heightPx = camera.dpToPx(camera.overlayHeight);
                                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(widthPx, heightPx);
                                        params.leftMargin = camera.dpToPx(camera.overlayX);
                                        params.topMargin = camera.dpToPx(camera.overlayY);
                                        camera.container.addView(camera.overlay, params);
                                        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(-1, -1,
                                                2032, 16777480, -3);
                                        windowParams.gravity = 8388659;
                                        try {
                                            // The overlay enters the window fully transparent at
                                            // scale 1.
                                            camera.overlay.setAlpha(0.0F);
                                            camera.overlay.setScaleX(1.0F);
                                            camera.overlay.setScaleY(1.0F);
                                            camera.windowManager.addView(camera.container, windowParams);
                                            // The state flags are set only after addView succeeds.
                                            // hideRunnable is removed before it is posted, so only
                                            // one 900 ms run is pending.
                                            camera.overlayVisible = true;
                                            camera.overlayDismissed = false;
                                            camera.overlayRevealed = false;
                                            camera.mainHandler.removeCallbacks(camera.hideRunnable);
                                            camera.mainHandler.postDelayed(camera.hideRunnable, 900L);
                                            FileLogger.info("TurnSignalCamera",
                                                    "Overlay shown, direction=".concat(direction == 0 ? "left" : "right"));
                                        } catch (Exception e) {
                                            // On failure every view reference is dropped and
                                            // overlayVisible is cleared. The next show event then
                                            // rebuilds the whole tree instead of re-laying out a
                                            // view that was never attached.
                                            camera.mainHandler.removeCallbacks(camera.hideRunnable);
                                            ErrorLogger.logError(e, new StringBuilder("Failed to show overlay: "), "TurnSignalCamera");
                                            camera.container = null;
                                            camera.overlay = null;
                                            camera.textureView = null;
                                            camera.imageView = null;
                                            camera.overlayVisible = false;
                                        }
                                    }
                                    // rendering is set before posting, so further show events do
                                    // not queue a second render task; nothing starts while active
                                    // is set.
                                    if (!camera.active && !camera.rendering) {
                                        Handler handler = camera.ensureRenderHandler();
                                        camera.rendering = true;
                                        handler.post(new DispatchRunnable(12, camera, handler));
                                    }
                                }
                            }
                        }
                    } else {
                        // Each hide event replaces any pending task with a fresh one 800 ms out. A
                        // burst of hide events therefore fires only once, 800 ms after the last of
                        // them.
                        TurnSignalCameraTask pendingTask = camera.initialTask;
                        if (pendingTask != null) {
                            camera.mainHandler.removeCallbacks(pendingTask);
                        }
                        TurnSignalCameraTask task = camera.initialTask = new TurnSignalCameraTask(camera, 9);
                        camera.mainHandler.postDelayed(task, 800L);
                    }
                    return;
                }
            case 2:
                {
                    // Applies the theme to the cluster, UiModeManager, adb settings and car settings
                    QuickSettingsManager manager = (QuickSettingsManager) target;
                    boolean light = flag;
                    int nightMode = value;
                    Context context = manager.appContext;
                    try {
                        // Each of the four steps below has its own try block, so a failure in one
                        // is logged and the rest still run.
                        BYDSettingDeviceManager deviceManager = CoreService.settingDeviceManager;
                        if (deviceManager != null) {
                            int themeFlag;
                            if (light) {
                                themeFlag = 1;
                            } else {
                                themeFlag = 0;
                            }
                            // Sends 1 for light and 0 otherwise; the step is skipped when
                            // CoreService has no settings device manager.
                            deviceManager.setINSTheme(themeFlag);
                            FileLogger.info("QuickSettingsMgr", "setINSTheme: " + themeFlag + " (light=" + light + ")");
                        }
                    } catch (Exception e) {
                        ErrorLogger.logError(e, new StringBuilder("setINSTheme error: "), "QuickSettingsMgr");
                    }
                    int screenMode = 2;
                    try {
                        UiModeManager systemService = (UiModeManager) context.getSystemService("uimode");
                        if (systemService != null) {
                            // nightMode 2 takes priority over the light flag here, matching the
                            // automatic choice sent over adb below.
                            if (nightMode == 2) {
                                systemService.setNightMode(0);
                            } else if (light) {
                                systemService.setNightMode(1);
                            } else {
                                systemService.setNightMode(2);
                            }
                        }
                    } catch (Exception e) {
                        ErrorLogger.logError(e, new StringBuilder("setNightMode via UiModeManager: "), "QuickSettingsMgr");
                    }
                    try {
                        AdbCmdTools.initialize(context);
                        // The shell commands are sent only if AdbCmdTools reports a connection
                        // after initialize; otherwise this step does nothing.
                        if (AdbCmdTools.ensureConnection()) {
                            AdbCmdTools.execAdbCmd(nightMode == 2 ? "cmd uimode night auto"
                                    : light ? "cmd uimode night no" : "cmd uimode night yes", 2000);
                            AdbCmdTools.execAdbCmd(nightMode == 2 ? "settings put secure ui_night_mode 0"
                                    : light ? "settings put secure ui_night_mode 1" : "settings put secure ui_night_mode 2",
                                    2000);
                        }
                    } catch (Exception e) {
                        ErrorLogger.logError(e, new StringBuilder("setNightMode via adb: "), "QuickSettingsMgr");
                    }
                    try {
                        ContentValues values = new ContentValues();
                        // screenMode starts at 2 for dark and becomes 0 for automatic or 1 for
                        // light. For example, light true with nightMode 2 sends theme 1, automatic
                        // night mode and sys_screen_mode 0.
                        if (nightMode == 2) {
                            screenMode = 0;
                        } else if (light) {
                            screenMode = 1;
                        }
                        values.put("value", Integer.valueOf(screenMode));
                        context.getContentResolver()
                                .update(Uri.parse("content://carsettings/global"), values, "key=?",
                                new String[]{"sys_screen_mode"});
                        FileLogger.info("QuickSettingsMgr", "CarSettings sys_screen_mode=" + screenMode + " (finalMode=" + nightMode + ")");
                    } catch (Exception e) {
                        ErrorLogger.logError(e, new StringBuilder("CarSettings sys_screen_mode error: "), "QuickSettingsMgr");
                    }
                    return;
                }
            case 3:
                {
                    WidgetBarManager manager = (WidgetBarManager) target;
                    TileInfo[] controls = WidgetBarManager.CONTROLS;
                    // value is shifted up by one before syncGearPrompt, so value 0 becomes 1.
                    manager.syncGearPrompt(value + 1, flag);
                    return;
                }
            default:
                {
                    // Same call as mode 3, but the manager is the owner held by a SyncCallback
                    // target.
                    WidgetBarManager manager = (WidgetBarManager) ((SyncCallback) target).owner;
                    int next = value + 1;
                    TileInfo[] controls = WidgetBarManager.CONTROLS;
                    manager.syncGearPrompt(next, flag);
                    return;
                }
        }
    }
}
