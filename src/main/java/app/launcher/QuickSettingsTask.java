/*
 * Runs one step of the quick-settings panel's work for a QuickSettingsManager, chosen by the step
 * number. The steps cover the volume-sync toggle, the SOC indicator refresh, releasing hardware
 * layers when close animations end, resetting the volume slider, opening the Bluetooth and Wi-Fi
 * settings screens, and showing the clean-mode overlay. Opening a settings screen first tries an
 * explicit component, then the public Settings action. When both fail, it queues step 8 or 9 on
 * the manager's ioExecutor, which launches the same screen through an adb shell command. The
 * slider steps look up their views in panelView by id each time and do nothing while panelView is
 * null.
 */
package app.launcher;

import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xy.launcher.NavBarService;

public final class QuickSettingsTask implements Runnable
{
    public final int step;
    public final QuickSettingsManager panel;

    public QuickSettingsTask(QuickSettingsManager mgr, int step)
    {
        this.step  = step;
        this.panel = mgr;
    }

    @Override
    public void run()
    {
        final QuickSettingsManager mgr = this.panel;
        // Steps 0 to 7 are explicit cases. Step 8 is the Bluetooth adb fallback, and every other
        // value, 9 included, runs the Wi-Fi adb fallback in the default branch.
        switch (this.step)
        {
            case 0:
                /* Toggle sync state */
                mgr.isVolumeSyncing = !mgr.isVolumeSyncing;
                // The new value is captured before the handoff, so RadioStateUpdate in mode 3 on
                // the IO executor receives exactly the state this toggle produced, even if another
                // toggle flips the field before it runs.
                boolean nv = mgr.isVolumeSyncing;

                mgr.ioExecutor.execute(
                        new RadioStateUpdate(mgr, nv, 3));
                break;
            case 1:
                /* Refresh the SOC indicator */
                if (mgr.panelView != null)
                {
                    SeekBar s = mgr.panelView.findViewById( ViewIds.qs_soc_slider);
                    TextView v = mgr.panelView.findViewById(ViewIds.qs_soc_value);
                    ImageView ic = mgr.panelView.findViewById(ViewIds.qs_soc_icon);
                    // Any of the three lookups may return null; both applyGlassBackground and
                    // updateSocIndicator receive the views as found.
                    mgr.applyGlassBackground(ic);
                    mgr.updateSocIndicator( s, v, ic );
                }
                break;
            case 2:
                /* Close animation end */
                mgr.isAnimating = false;
                if (mgr.panelContent != null)
                {
                    // Returns panelContent to normal rendering by dropping the hardware layer used
                    // during the close animation. isAnimating is cleared whether or not
                    // panelContent exists.
                    mgr.panelContent.setLayerType(View.LAYER_TYPE_NONE, null);
                }
                break;
            case 3:
                /* Close animation end (dim) */
                if (mgr.dimBackground != null)
                {
                    // Does the same layer release for the dim background, as a separate step from
                    // panelContent.
                    mgr.dimBackground.setLayerType(View.LAYER_TYPE_NONE, null);
                }
                break;
            case 4:
                /* Reset the volume slider */
                if (mgr.panelView != null)
                {
                    SeekBar s = mgr.panelView.findViewById(ViewIds.qs_volume_slider);
                    TextView v = mgr.panelView.findViewById(ViewIds.qs_volume_value);
                    // Each view is reset only if it was found, so a layout missing one of them
                    // still resets the other.
                    if (s != null)  s.setProgress(0);
                    if (v != null)  v.setText("0");
                }
                break;
            /* ═══════════════════════════════════════════════════════════════
              蓝牙设置 — direct intent （fallback → system intent → adb）
              ═══════════════════════════════════════════════════════════════ */
            case 5:
                // The first attempt targets a specific Bluetooth dialog component by class name.
                // FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from a context that
                // is not an Activity.
                try
                {
                    Intent intent = new Intent();
                    intent.setClassName("com.byd.btsetting", "com.byd.btsetting.BluetoothManagerDialog");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mgr.appContext.startActivity(intent);
                    FileLogger.info("QuickSettingsMgr", "openBluetoothSettings via direct intent");
                }
                catch (Exception e)
                {
                    // Runs when that component is absent or refuses the start; it tries the public
                    // ACTION_BLUETOOTH_SETTINGS screen instead.
                    try
                    {
                        Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mgr.appContext.startActivity(intent);
                        FileLogger.info("QuickSettingsMgr", "openBluetoothSettings via system intent");
                    }
                    catch (Exception e2)
                    {
                        ErrorLogger.report(e2,
                                new StringBuilder(32).append("openBluetoothSettings direct: "), "QuickSettingsMgr");
                        // Only when both intents fail is the adb route queued as step 8 on
                        // ioExecutor, rather than run inline here.
                        QuickSettingsTask task = new QuickSettingsTask(mgr, 8);
                        mgr.ioExecutor.execute(task);
                    }
                }
                break;
            /* ═══════════════════════════════════════════════════════════════
              WiFi 设置 — direct intent （fallback → system intent → adb）
              ═══════════════════════════════════════════════════════════════ */
            case 6:
                // Wi-Fi follows the same three-tier order as step 5: the explicit settings
                // component, then ACTION_WIFI_SETTINGS, then step 9 through adb.
                try
                {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.byd.systemsettings",
                            "com.byd.systemsettings.wifi.WIFISettings"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mgr.appContext.startActivity(intent);
                    FileLogger.info("QuickSettingsMgr", "openWifiSettings via direct intent");
                }
                catch (Exception e)
                {
                    try
                    {
                        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mgr.appContext.startActivity(intent);
                        FileLogger.info("QuickSettingsMgr", "openWifiSettings via system intent");
                    }
                    catch (Exception e2)
                    {
                        ErrorLogger.report(e2,
                                new StringBuilder(32).append("openWifiSettings direct: "), "QuickSettingsMgr");
                        // Step 9 falls into the default branch, which holds the Wi-Fi adb launch.
                        QuickSettingsTask task = new QuickSettingsTask(mgr, 9);
                        mgr.ioExecutor.execute(task);
                    }
                }
                break;
            /* ═══════════════════════════════════════════════════════════════
              清洁模式 — enterCleanMode
             ═══════════════════════════════════════════════════════════════= */
            case 7:
                /* Skip when the overlay is already shown */
                // -- enterCleanMode() --
                if (mgr.tileStore != null)
                {
                    // This guard depends on tileStore being set only after a successful addView
                    // and reset to null when building or adding the overlay fails.
                    break;
                }
                try
                {
                    try
                    {
                        // Collapses the panel first through the static NavBarService instance. Any
                        // failure there is swallowed, so the overlay is still shown.
                        NavBarService navSvc = NavBarService.instance;
                        if (navSvc != null)
                        {
                            navSvc.collapsePanel();
                        }
                    }
                    catch (Throwable ignored2)
                    {
                    }
                    CleanModeOverlay overlay = new CleanModeOverlay(mgr.appContext);
                    overlay.setBackgroundColor(Color.BLACK);

                    overlay.setOnTouchListener(new PressFeedbackListener(3));

                    /* Hint text */
                    TextView hint = new TextView(mgr.appContext);
                    hint.setText("长按 3s 后退出");
                    hint.setTextColor(Color.WHITE);
                    hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    hint.setGravity(Gravity.CENTER);
                    // Sizes are given in dp and converted with the display density. For example,
                    // at density 2.0 the hint padding is 112 by 56 px, the outline 4 px and the
                    // corner radius 96 px.
                    float dp = mgr.appContext.getResources().getDisplayMetrics().density;
                    int hPad = (int) ( 56 * dp );
                    int vPad = (int) ( 28 * dp );
                    hint.setPadding(hPad, vPad, hPad, vPad);

                    /* Track background (always visible) */
                    GradientDrawable trackBg = new GradientDrawable();
                    // The track is a 25 percent white pill with a 50 percent white outline, and it
                    // stays visible behind the fill.
                    trackBg.setColor(0x40FFFFFF);
                    trackBg.setStroke((int) ( 2 * dp ), 0x80FFFFFF);
                    float corner = 48 * dp;
                    trackBg.setCornerRadius(corner);

                    /* Fill indicator, clipped horizontally from the start edge */
                    GradientDrawable fillBg = new GradientDrawable();
                    fillBg.setColor(0xCCFFFFFF);
                    fillBg.setCornerRadius(corner);
                    // ClipDrawable shows only part of the fill, measured from the start edge
                    // according to its level: 0 is hidden and 10000 is full. Starting at 0 keeps
                    // the fill invisible until the level is raised.
                    ClipDrawable fillClip = new ClipDrawable(fillBg, Gravity.START, ClipDrawable.HORIZONTAL);
                    fillClip.setLevel(0);

                    // The layer order draws the fill above the track, so as the fill grows it
                    // covers the track.
                    LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] {
                        trackBg, fillClip
                    });
                    hint.setBackground(layerDrawable);

                    /* Holders the inner listener needs */
                    final ValueAnimator[] animRef = {null};
                    overlay.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

                    // These single-element arrays are shared mutable holders that
                    // LongPressExitListener can read and replace: the running animator, the press
                    // start time and the pending exit runnable. The listener also gets the track,
                    // the clip and the hint it drives.
                    final long[] pressStart = {0};
                    final Runnable[] exitRunnable = {null};
                    hint.setOnTouchListener(new LongPressExitListener(mgr, pressStart, trackBg, animRef, fillClip,
                            exitRunnable, hint));

                    /* Full-screen overlay covering all edges */
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                            PixelFormat.OPAQUE);
                    // The window covers the whole screen, is opaque, keeps the screen on and is
                    // laid out without screen limits. TYPE_APPLICATION_OVERLAY requires the
                    // overlay permission. The gravity anchors the window at the top-left corner.
                    lp.gravity = Gravity.TOP | Gravity.START;

                    /* Immersive fullscreen on the overlay window itself */
                    lp.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN  | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

                    // If addView throws, for example because the overlay permission is missing,
                    // the catch leaves tileStore null, so a later step 7 tries again.
                    mgr.windowManager.addView(overlay, lp);
                    /* Remember the active overlay */
                    mgr.tileStore = overlay;
                    FileLogger.info("QuickSettingsMgr", "enterCleanMode: overlay added");
                }
                catch (Exception e)
                {
                    ErrorLogger.report(e, new StringBuilder(32).append("enterCleanMode failed: "), "QuickSettingsMgr");
                    mgr.tileStore = null;
                }
                break;

            /* ═════════════════════════════════════════════════════════════▼ */
            case 8:
                /* ═══════════════════════════════════════════════════════════════
                  蓝牙设置 — ADB fallback
                  ═══════════════════════════════════════════════════════════════ */
                try
                {
                    // Initializes the adb helper with the app context. The command runs only when
                    // ensureConnection returns true; otherwise the step ends without logging.
                    AdbCmdTools.initialize(mgr.appContext);
                    if (AdbCmdTools.ensureConnection())
                    {
                        // am start -n asks the activity manager to launch the same dialog that
                        // step 5 targets.
                        AdbCmdTools.execAdbCmd(
                                "am start -n com.byd.btsetting/.BluetoothManagerDialog", 3000);
                        FileLogger.info("QuickSettingsMgr", "openBluetoothSettings via adb fallback");
                    }
                }
                catch (Exception e)
                {
                    ErrorLogger.report(e,
                            new StringBuilder(32).append("openBluetoothSettings adb: "), "QuickSettingsMgr");
                }
                break;
            /* ═══════════════════════════════════════════════════════════════
              WiFi 设置 — ADB fallback
              ═══════════════════════════════════════════════════════════════ */
            default:
                try
                {
                    // Mirrors step 8 for the Wi-Fi settings component that step 6 targets.
                    AdbCmdTools.initialize(mgr.appContext);
                    if (AdbCmdTools.ensureConnection())
                    {
                        AdbCmdTools.execAdbCmd(
                                "am start -n com.byd.systemsettings/com.byd.systemsettings.wifi.WIFISettings", 3000);
                        FileLogger.info("QuickSettingsMgr", "openWifiSettings via adb fallback");
                    }
                }
                catch (Exception e)
                {
                    ErrorLogger.report(e,new StringBuilder(32).append("openWifiSettings adb: "), "QuickSettingsMgr");
                }
                break;
        }
    }
}
