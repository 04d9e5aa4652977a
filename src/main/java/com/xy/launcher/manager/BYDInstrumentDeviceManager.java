package com.xy.launcher.manager;

import android.content.Context;
import android.hardware.bydauto.instrument.AbsBYDAutoInstrumentListener;
import android.hardware.bydauto.instrument.BYDAutoInstrumentDevice;

import com.xy.launcher.CoreService;

import app.launcher.FileLogger;
import app.launcher.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

/** Instrument cluster device manager.
 *
 * Provides access to:
 * - Music display on cluster
 * - Average speed
 * - Backlight (brightness and modes)
 * - Maintenance info
 * - Malfunction info
 * - Units
 * - Journey info
 *
 */
public class BYDInstrumentDeviceManager extends AbsBYDAutoInstrumentListener {
    private static final String TAG = "BYDInstrumentDeviceManager";

    /**
     * Null when getInstance returned nothing or after release(). Every public method checks it
     * first and returns its fallback value instead of calling the device.
     */
    private BYDAutoInstrumentDevice mBYDAutoInstrumentDevice;

    // Last music name and state sent to the cluster
    private String lastSentMusicName = null;
    private boolean lastSentMusicState = false;

    /**
     * Send a notification to all connected clients.
     */
    private void notifyClients(String event, JSONObject data) {
        try {
            // Clients receive {"type":"notification","event":event,"data":data}. The "data" key is
            // left out when data is null.
            JSONObject notification = new JSONObject();
            notification.put("type", "notification");
            notification.put("event", event);
            if (data != null) {
                notification.put("data", data);
            }
            CoreService.broadcast(notification);
        } catch (JSONException e) {
            // Only JSON construction errors are caught here. Anything thrown by
            // CoreService.broadcast propagates to the caller.
            ErrorLogger.logJsonError(e, new StringBuilder("Failed to create notification: "), TAG);
        }
    }

    // Listener Callbacks
    @Override
    public void onExternalChargingPowerChanged(double power) {
        // Throwable is caught, including from the super call, so nothing escapes back into the
        // listener dispatch. The other instrument callbacks use the same pattern.
        try {
            super.onExternalChargingPowerChanged(power);
            JSONObject data = new JSONObject();
            data.put("power", power);
            notifyClients("externalChargingPowerChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logException(e, new StringBuilder("onExternalChargingPowerChanged error: "), TAG);
        }
    }

    @Override
    public void onMaintenanceInfoChanged(int updated, int value) {
        try {
            super.onMaintenanceInfoChanged(updated, value);
            JSONObject data = new JSONObject();
            // The callback's first argument goes out under "type", so the payload is {"type":
            // updated, "value": value}.
            data.put("type", updated);
            data.put("value", value);
            notifyClients("maintenanceInfoChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logException(e, new StringBuilder("onMaintenanceInfoChanged error: "), TAG);
        }
    }

    @Override
    public void onMalfunctionInfoChanged(int updated, int value) {
        try {
            super.onMalfunctionInfoChanged(updated, value);
            JSONObject data = new JSONObject();
            data.put("type", updated);
            // Malfunction notifications put the second argument under "state", where maintenance
            // uses "value".
            data.put("state", value);
            notifyClients("malfunctionInfoChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logException(e, new StringBuilder("onMalfunctionInfoChanged error: "), TAG);
        }
    }

    /** Send music name and source to the cluster.
     * Sends state=1 (playing) + source + name.
     */
    public void sendMusicName(String musicName) {
        if (mBYDAutoInstrumentDevice == null) return;
        // Null or empty names become three spaces. This is the same filler sendMusicState(false)
        // writes to clear the name.
        if (musicName == null || musicName.isEmpty()) {
            musicName = "   ";
        }
        // Recorded before the device calls, so it holds the new name even when one of them throws.
        lastSentMusicName = musicName;
        try {
            // Each name update also re-sends state 1 and source 1. A single call therefore shows
            // the track again after sendMusicState(false) sent state 0.
            mBYDAutoInstrumentDevice.sendMusicState(1);
            mBYDAutoInstrumentDevice.sendMusicSource(1);
            mBYDAutoInstrumentDevice.sendMusicName(musicName);
            // Set only after all three sends returned without throwing.
            lastSentMusicState = true;
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("sendMusicName failed: "), TAG);
        }
    }

    /** Send music playback state to the cluster.
     * @param isPlaying true leaves the cluster unchanged, false sends state=0 and clears the name
     */
    public void sendMusicState(boolean isPlaying) {
        if (mBYDAutoInstrumentDevice == null) return;

        // true changes nothing, neither on the device nor in the cached fields. The playing state
        // is only sent as part of sendMusicName.
        if (isPlaying) {
            return;
        } else {
            // Cached fields are cleared before sending, so they read as stopped even if the device
            // calls below throw.
            lastSentMusicState = false;
            lastSentMusicName = null;
        }

        try {
            mBYDAutoInstrumentDevice.sendMusicState(0);
            mBYDAutoInstrumentDevice.sendMusicName("   ");
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("sendMusicState failed: "), TAG);
        }
    }

    /**
     * Get the average speed from the instrument cluster.
     */
    public int getAverageSpeed() {
        // 0 doubles as the unavailable value here and in the other getters returning 0. Callers
        // cannot tell a missing device or failed read from a real zero.
        if (mBYDAutoInstrumentDevice == null) return 0;
        try {
            return mBYDAutoInstrumentDevice.getAverageSpeed();
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getAverageSpeed error: "), TAG);
            return 0;
        }
    }

    /**
     * Get the warning/alert buzzle state.
     */
    public int getAlarmBuzzleState() {
        if (mBYDAutoInstrumentDevice == null) return 0;
        try {
            return mBYDAutoInstrumentDevice.getAlarmBuzzleState();
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getAlarmBuzzleState error: "), TAG);
            return 0;
        }
    }

    /**
     * Get the cluster backlight brightness level.
     */
    public int getBacklightBrightness() {
        // -1 marks a missing device or failed read, which keeps 0 free as a real brightness level.
        if (mBYDAutoInstrumentDevice == null) return -1;
        try {
            return mBYDAutoInstrumentDevice.getBacklightBrightness();
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getBacklightBrightness failed: "), TAG);
            return -1;
        }
    }

    /**
     * Get the backlight state for a specific mode.
     * @param mode The backlight mode
     */
    public int getBacklightModeState(int mode) {
        if (mBYDAutoInstrumentDevice == null) return -1;
        try {
            return mBYDAutoInstrumentDevice.getBacklightModeState(mode);
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getBacklightModeState failed: "), TAG);
            return -1;
        }
    }

    /**
     * Get the battery charge percentage displayed on the cluster.
     */
    public int getBatteryPercent() {
        // -1 on failure, as with brightness, so 0% stays a distinguishable reading.
        if (mBYDAutoInstrumentDevice == null) return -1;
        try {
            return mBYDAutoInstrumentDevice.getBatteryPercent();
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getBatteryPercent error: "), TAG);
            return -1;
        }
    }

    /**
     * Get the current journey drive mileage.
     */
    public double getCurrentJourneyDriveMileage() {
        if (mBYDAutoInstrumentDevice == null) return 0;
        try {
            return mBYDAutoInstrumentDevice.getCurrentJourneyDriveMileage();
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getCurrentJourneyDriveMileage error: "), TAG);
            return 0;
        }
    }

    /**
     * Get the current journey drive time.
     */
    public double getCurrentJourneyDriveTime() {
        if (mBYDAutoInstrumentDevice == null) return 0;
        try {
            return mBYDAutoInstrumentDevice.getCurrentJourneyDriveTime();
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getCurrentJourneyDriveTime error: "), TAG);
            return 0;
        }
    }

    /**
     * Get the external charging power.
     */
    public double getExternalChargingPower() {
        if (mBYDAutoInstrumentDevice == null) return 0;
        try {
            return mBYDAutoInstrumentDevice.getExternalChargingPower();
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getExternalChargingPower error: "), TAG);
            return 0;
        }
    }

    /**
     * Get maintenance info from the cluster.
     * @param type The maintenance info type
     */
    public int getMaintenanceInfo(int type) {
        if (mBYDAutoInstrumentDevice == null) return 0;
        try {
            return mBYDAutoInstrumentDevice.getMaintenanceInfo(type);
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getMaintenanceInfo error: "), TAG);
            return 0;
        }
    }

    /**
     * Get malfunction info from the cluster.
     * @param type The malfunction info type to query
     */
    public int getMalfunctionInfo(int type) {
        if (mBYDAutoInstrumentDevice == null) return 0;
        try {
            return mBYDAutoInstrumentDevice.getMalfunctionInfo(type);
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getMalfunctionInfo error: "), TAG);
            return 0;
        }
    }

    /**
     * Get the outside car temperature.
     */
    public int getOutCarTemperature() {
        if (mBYDAutoInstrumentDevice == null) return 0;
        try {
            return mBYDAutoInstrumentDevice.getOutCarTemperature();
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getOutCarTemperature error: "), TAG);
            return 0;
        }
    }

    /**
     * Get the total travel time recorded on the cluster.
     */
    public double getTravelTime() {
        if (mBYDAutoInstrumentDevice == null) return 0;
        try {
            return mBYDAutoInstrumentDevice.getTravelTime();
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getTravelTime error: "), TAG);
            return 0;
        }
    }

    /**
     * Get the unit setting of the specified type.
     * @param type The unit type to query
     */
    public int getUnit(int type) {
        if (mBYDAutoInstrumentDevice == null) return 0;
        try {
            return mBYDAutoInstrumentDevice.getUnit(type);
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getUnit error: "), TAG);
            return 0;
        }
    }

    /**
     * Set the cluster backlight brightness.
     * @param brightness The brightness level
     */
    public int setBacklightBrightness(int brightness) {
        if (mBYDAutoInstrumentDevice == null) return -1;
        try {
            // Whatever the device returns is logged and passed back. This method itself adds -1
            // only for a missing device or a thrown error.
            int result = mBYDAutoInstrumentDevice.setBacklightBrightness(brightness);
            FileLogger.info(TAG, "setBacklightBrightness(" + brightness + ") ret=" + result);
            return result;
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("setBacklightBrightness failed: "), TAG);
            return -1;
        }
    }

    /**
     * Set the backlight state for a specific mode.
     * @param mode The backlight mode
     * @param state The target state
     */
    public int setBacklightModeState(int mode, int state) {
        if (mBYDAutoInstrumentDevice == null) return -1;
        try {
            int result = mBYDAutoInstrumentDevice.setBacklightModeState(mode, state);
            FileLogger.info(TAG, "setBacklightModeState(" + mode + "," + state + ") ret=" + result);
            return result;
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("setBacklightModeState failed: "), TAG);
            return -1;
        }
    }

    /**
     * Set maintenance info on the cluster.
     * @param type The maintenance info type
     * @param value The value to set
     */
    public void setMaintenanceInfo(int type, int value) {
        // Void setters give the caller no failure signal. A thrown error is only logged, and a
        // null device is skipped silently.
        if (mBYDAutoInstrumentDevice == null) return;
        try {
            mBYDAutoInstrumentDevice.setMaintenanceInfo(type, value);
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("setMaintenanceInfo error: "), TAG);
        }
    }

    /**
     * Set the unit for a specific setting.
     * @param type The unit type to set
     * @param value The unit value
     */
    public void setUnit(int type, int value) {
        if (mBYDAutoInstrumentDevice == null) return;
        try {
            mBYDAutoInstrumentDevice.setUnit(type, value);
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("setUnit error: "), TAG);
        }
    }

    /**
     * Constructor - initializes the instrument cluster device and registers listener.
     */
    public BYDInstrumentDeviceManager(Context context) {
        // If getInstance returns null, the manager stays usable and every method returns its
        // fallback.
        mBYDAutoInstrumentDevice = BYDAutoInstrumentDevice.getInstance(context);

        if (mBYDAutoInstrumentDevice != null) {
            // Registration is the last step, so the device field is already set when callbacks can
            // start arriving.
            mBYDAutoInstrumentDevice.registerListener(this);
        }
    }

    /**
     * Get drive recorder (DVR) state.
     * @return drive recorder state, 0 if unavailable
     */
    public int getDrivingRecorderState() {
        if (mBYDAutoInstrumentDevice == null) return 0;
        try {
            // Unlike the other getters, failures here are not logged; a throw and a missing device
            // both yield 0.
            return mBYDAutoInstrumentDevice.getDrivingRecorder();
        } catch (Throwable e) {
            return 0;
        }
    }

    @Override
    public void onAlarmBuzzleStateChange(int state) {
        // Only forwards to the superclass. No client notification is sent for this change, and any
        // throw is dropped.
        try { super.onAlarmBuzzleStateChange(state); } catch (Throwable e) {}
    }

    /** Release device reference and unregister listener. Call when no longer needed. */
    public void release() {
        // Unregister errors are ignored and the field is still cleared, so later calls take the
        // null path. A second release() does nothing.
        if (mBYDAutoInstrumentDevice != null) {
            try { mBYDAutoInstrumentDevice.unregisterListener(this); } catch (Throwable e) {}
            mBYDAutoInstrumentDevice = null;
        }
    }
}
