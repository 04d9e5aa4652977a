/*
 * Runs one of four actions chosen by mode, casting target to the object that action needs. Mode 0
 * sets volume stream 14 for a QuickSettingsManager. Mode 1 sends a backlight brightness value and
 * reads it back. Mode 2 sends a window command through a VehicleControlManager, and any other mode
 * writes tyre pressure text into a WidgetBarManager's list. What value and step mean depends on
 * the mode.
 */
package app.launcher;

import android.content.Context;
import android.media.AudioManager;

/**
 * QuickSettings, 차량 제어, WidgetBar 에서 사용하는 Runnable (4개 용도).
 */
public final class QuickSettingsTask2 implements Runnable {
    public final int mode;
    public final Object target;
    public final int value;
    public final int step;

    /**
     * The argument order (target, value, step, mode) differs from the field order, and an int
     * passed in the wrong slot runs a different action without any error.
     */
    public QuickSettingsTask2(Object target, int value, int step, int mode) {
        this.mode = mode;
        this.target = target;
        this.value = value;
        this.step = step;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                QuickSettingsManager qsm = (QuickSettingsManager) target;
                {
                    Context ctx = qsm.appContext;
                    boolean ok = false;
                    try {
                        AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
                        if (am != null) {
                            // The requested value is clamped to 0..max before it is set. For
                            // example, value 20 with max 15 sets 15, while the log line below
                            // still reports 20.
                            int max = am.getStreamMaxVolume(14);
                            if (max > 0) {
                                am.setStreamVolume(14, Math.max(0, Math.min(value, max)), 0);
                                ok = true;
                            }
                        }
                    } catch (Throwable ignored) {}
                    try {
                        if (ok) {
                            FileLogger.info("QuickSettingsMgr", "QS naviVolume AudioManager stream=14 set value=" + value);
                            return;
                        }
                        // The adb fallback sends value without the stream-max clamp. It also runs when max is 0, and
                        // it returns without logging if no connection is made.
                        AdbCmdTools.initialize(ctx);
                        if (!AdbCmdTools.ensureConnection()) return;
                        AdbCmdTools.execAdbCmd("media volume --show --stream 14 --set " + value, 2000);
                        FileLogger.info("QuickSettingsMgr", "QS naviVolume adb stream=14 set value=" + value);
                    } catch (Exception e) {
                        ErrorLogger.log(e, new StringBuilder("setNavVolumeViaAdb: "), "QuickSettingsMgr");
                    }
                    return;
                }
            case 1:
                QuickSettingsSeekBarListener qssl = (QuickSettingsSeekBarListener) target;
                qssl.getClass();
                try {
                    com.xy.launcher.ipc.CoreServiceClient client = com.xy.launcher.ipc.CoreServiceClient.getInstance();
                    if (client != null && client.isConnected()) {
                        org.json.JSONObject args = new org.json.JSONObject();
                        args.put("value", value);
                        client.sendCommand("setBacklightBrightness", args);
                        FileLogger.info("QuickSettingsMgr", "instBrt SET sent: step=" + step + " apiVal=" + value);
                        // Both this 500 ms sleep and the latch wait below block the thread running
                        // this task, for up to about 2.5 seconds in all.
                        Thread.sleep(500);
                        final java.util.concurrent.CountDownLatch latch = new java.util.concurrent.CountDownLatch(1);
                        final int[] rawHolder = {-1};
                        client.sendCommand("getBacklightBrightness", null, new CountDownCallback(qssl, rawHolder, 1, latch));
                        // The await result is not checked. If rawHolder has not been filled when
                        // the 2 second wait ends, verifyRaw stays -1.
                        latch.await(2, java.util.concurrent.TimeUnit.SECONDS);
                        int verifyRaw = rawHolder[0];
                        // The read-back raw value becomes a step by subtracting 12 and clamping to
                        // 0..10, and display is that step times 10. For example, raw 17 gives step
                        // 5 and display 50, raw 30 gives 10 and 100, and -1 gives 0 and 0. The
                        // result is only logged.
                        int verifyStep = verifyRaw - 12;
                        if (verifyStep < 0) verifyStep = 0;
                        if (verifyStep > 10) verifyStep = 10;
                        int verifyDisplay = verifyRaw - 12;
                        if (verifyDisplay < 0 || verifyDisplay > 10) verifyDisplay = verifyDisplay < 0 ? 0 : 10;
                        FileLogger.info("QuickSettingsMgr", "instBrt VERIFY after SET " + value + ": GET returned " + verifyRaw + " -> step=" + verifyStep + " -> display=" + (verifyDisplay * 10));
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e, new StringBuilder("setBacklightBrightness: "), "QuickSettingsMgr");
                }
                return;
            case 2:
                VehicleControlManager vcm = (VehicleControlManager) target;
                vcm.getClass();
                try {
                    org.json.JSONObject args = new org.json.JSONObject();
                    // Here value selects the window and step is the requested state. Errors are
                    // dropped without any log.
                    args.put("window", value);
                    args.put("state", step);
                    vcm.sendVehicleCommand("setBodyWindowCtrlState", args, null);
                } catch (Exception ignored) {}
                return;
            // Every mode other than 0, 1 and 2 lands here, so target must then be a
            // WidgetBarManager.
            default:
                WidgetBarManager wbm = (WidgetBarManager) target;
                // Only the child views currently attached to the list are scanned, so a tyre row
                // that is not attached is not updated by this task.
                for (int ci = 0; ci < wbm.widgetList.getChildCount(); ci++) {
                    android.view.View child = wbm.widgetList.getChildAt(ci);
                    androidx.recyclerview.widget.RecyclerView.ViewHolder holder =
                            wbm.widgetList.getChildViewHolder(child);
                    if (holder instanceof TyreViewHolder) {
                        TyreViewHolder tvh = (TyreViewHolder) holder;
                        // A reading of zero or less shows as "-- kPa". For example, value 230 with
                        // step 2 sets frText to "230 kPa", and a step outside 1..4 changes
                        // nothing.
                        String displayVal = value > 0 ? (value + " kPa") : "-- kPa";
                        switch (step) {
                            case 1: tvh.flText.setText(displayVal); break;
                            case 2: tvh.frText.setText(displayVal); break;
                            case 3: tvh.rlText.setText(displayVal); break;
                            case 4: tvh.rrText.setText(displayVal); break;
                        }
                    }
                }
                return;
        }
    }
}
