/*
 * Wraps the vehicle bodywork device fetched in the constructor. It exposes the device's state
 * getters and its window, sunroof and sunshade setters, and forwards each device callback it
 * receives to clients as a JSON notification. The constructor registers this object as the
 * device's listener; release() unregisters it and drops the device, after which the guarded
 * methods return -1 or "" while the unguarded getters throw. Every listener override calls the
 * superclass first, then builds a small data object for notifyClients. Trunk opening and closing
 * have no single device call, so they probe postEvent combinations and then reflectively looked-up
 * method names until one reports success.
 */
package com.xy.launcher.manager;

import android.content.Context;
import android.hardware.bydauto.bodywork.AbsBYDAutoBodyworkListener;
import android.hardware.bydauto.bodywork.BYDAutoBodyworkDevice;

import com.xy.launcher.CoreService;

import java.lang.reflect.Method;

import app.launcher.ErrorLogger;
import app.launcher.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BYD BodyworkDevice manager
 * Handles window, sunroof, trunk, door, and other body control
 */
public class BYDBodyworkDeviceManager extends AbsBYDAutoBodyworkListener {
    private static final String TAG = "BYDBodyworkDeviceManager";

    /**
     * Single handle through which every query, command and listener registration goes. It is null
     * when getInstance returned null or after release(), and every method reads it without
     * synchronization.
     */
    private android.hardware.bydauto.bodywork.BYDAutoBodyworkDevice mBYDAutoBodyworkDevice;

    public BYDBodyworkDeviceManager(Context context) {
        // The listener is registered only when an instance came back; otherwise the field stays
        // null and no callbacks will ever arrive.
        mBYDAutoBodyworkDevice = android.hardware.bydauto.bodywork.BYDAutoBodyworkDevice.getInstance(context);
        if (mBYDAutoBodyworkDevice != null) {
            mBYDAutoBodyworkDevice.registerListener(this);
        }
    }

    /**
     * Unregisters and clears the device; a second call finds the field null and does nothing.
     */
    public void release() {
        if (mBYDAutoBodyworkDevice != null) {
            try {
                mBYDAutoBodyworkDevice.unregisterListener(this);
            } catch (Throwable e) { /* ignore */ }
            // Cleared even when unregistering threw, so a failed unregister still leaves the
            // manager released.
            mBYDAutoBodyworkDevice = null;
        }
    }

    /**
     * Builds the envelope {"type":"notification","event":event,"data":data} and passes it to
     * CoreService.send; a JSON build failure is logged and nothing is sent.
     */
    private void notifyClients(String event, JSONObject data) {
        try {
            JSONObject notification = new JSONObject();
            notification.put("type", "notification");
            notification.put("event", event);
            // A null data argument omits the "data" key entirely instead of sending an empty
            // object.
            if (data != null) {
                notification.put("data", data);
            }
            CoreService.send(notification);
        } catch (JSONException e) {
            ErrorLogger.logJsonError(e, new StringBuilder("Failed to create notification: "), TAG);
        }
    }

    // ==================== INITIALIZATION METHODS ====================

    public String getAutoModelName() {
        try {
            String res = mBYDAutoBodyworkDevice.getAutoModelName();
            // A null model name from the device is turned into "", so callers never have to check
            // for null here.
            return res != null ? res : "";
        } catch (Throwable e) {
            ErrorLogger.logCallError(e, new StringBuilder("getAutoModelName error: "), TAG);
            return "";
        }
    }

    /**
     * Returns the device value, or -1 when the call throws for any reason, including a null device
     * after release(); getSunroofState and getSunroofWindowblindPosition below use the same guard.
     */
    public int getSunroofPosition() {
        try {
            return mBYDAutoBodyworkDevice.getSunroofPosition();
        } catch (Throwable e) {
            ErrorLogger.logCallError(e, new StringBuilder("getSunroofPosition error: "), TAG);
            return -1;
        }
    }

    public int getSunroofState() {
        try {
            return mBYDAutoBodyworkDevice.getSunroofState();
        } catch (Throwable e) {
            ErrorLogger.logCallError(e, new StringBuilder("getSunroofState error: "), TAG);
            return -1;
        }
    }

    public int getSunroofWindowblindPosition() {
        try {
            return mBYDAutoBodyworkDevice.getSunroofWindowblindPosition();
        } catch (Throwable e) {
            ErrorLogger.logCallError(e, new StringBuilder("getSunroofWindowblindPosition error: "), TAG);
            return -1;
        }
    }

    public int getTrunkState() {
        try {
            // Reads door index 6 through getDoorState, which has no guard of its own, so this try
            // is what turns a failure into -1.
            return getDoorState(6);
        } catch (Throwable e) {
            ErrorLogger.logCallError(e, new StringBuilder("getTrunkState error: "), TAG);
            return -1;
        }
    }

    // ==================== BASIC METHODS ====================

    public int getAlarmState() {
        // The getters in this section have no try block: any exception from the device, or a
        // NullPointerException once the field is null, reaches the caller.
        return mBYDAutoBodyworkDevice.getAlarmState();
    }

    public int getAutoSystemState() {
        return mBYDAutoBodyworkDevice.getAutoSystemState();
    }

    public String getAutoVIN() {
        return mBYDAutoBodyworkDevice.getAutoVIN();
    }

    public int getBatteryVoltageLevel() {
        return mBYDAutoBodyworkDevice.getBatteryVoltageLevel();
    }

    /**
     * Also used by getTrunkState with index 6, the same index the trunk commands below pass as
     * their first argument.
     */
    public int getDoorState(int doorId) {
        return mBYDAutoBodyworkDevice.getDoorState(doorId);
    }

    public int getFuelElecLowPower() {
        return mBYDAutoBodyworkDevice.getFuelElecLowPower();
    }

    public int getMoonRoofConfig() {
        return mBYDAutoBodyworkDevice.getMoonRoofConfig();
    }

    public int getPowerLevel() {
        return mBYDAutoBodyworkDevice.getPowerLevel();
    }

    public double getSteeringWheelValue(int type) {
        return mBYDAutoBodyworkDevice.getSteeringWheelValue(type);
    }

    public int getWindowOpenPercent(int windowId) {
        return mBYDAutoBodyworkDevice.getWindowOpenPercent(windowId);
    }

    public int getWindowState(int windowId) {
        return mBYDAutoBodyworkDevice.getWindowState(windowId);
    }

    // ==================== TRUNK CONTROL ====================

    public int closeTrunk() {
        // Reports 0 as soon as any attempt succeeds and -1 only after every postEvent combination
        // and every reflective method has failed or been absent. The device class name is logged
        // first so the later attempts can be matched to the implementation actually loaded.
        String className = mBYDAutoBodyworkDevice != null ? mBYDAutoBodyworkDevice.getClass().getName() : "null";
        FileLogger.info(TAG, "closeTrunk: device class=" + className);

        // Strategy 1: postEvent with various event type / data combinations
        int[][] eventCombos = {
            {1001, 0x2940001A, 0}, {1001, 0x2940001A, 2},
            {1001, 6, 0}, {1001, 6, 2},
            {6, 0, 0}, {6, 2, 0},
        };

        // Combinations run in array order and the first postEvent returning true ends the method,
        // so earlier rows take priority; for example, if {1001, 0x2940001A, 0} succeeds, the
        // remaining five are never sent.
        for (int[] combo : eventCombos) {
            try {
                // Each row supplies the three int arguments; the fourth argument is always null. A
                // false result is logged and the loop moves on.
                boolean result = mBYDAutoBodyworkDevice.postEvent(combo[0], combo[1], combo[2], null);
                FileLogger.info(TAG, "closeTrunk postEvent(" + combo[0] + ", 0x"
                        + Integer.toHexString(combo[1]) + ", " + combo[2] + ", null): " + result);
                if (result) return 0;
            } catch (Throwable e) {
                // A throw from one combination, including a NullPointerException when the device
                // is null, is logged and the next combination is still tried.
                FileLogger.warn(TAG, "closeTrunk postEvent(" + combo[0] + "," + Integer.toHexString(combo[1]) + "," + combo[2] + ") failed: " + e.getMessage());
            }
        }

        // Strategy 2: Try known method names by reflection
        String[][] methods = {
            {"setTrunkState", "0"}, {"setTrunkState", "2"},
            {"setDoorState", "6,0"}, {"setDoorState", "6,2"},
            {"setBodyCtrlState", "6,0"}, {"setBodyCtrlState", "6,2"},
            {"closeTrunkDoor", ""},
            {"setDoorCtrl", "6,0"}, {"setDoorCtrl", "6,2"},
            {"setLuggageDoorState", "0"},
            {"setLuggageDoorState", "2"},
        };

        // Each entry is a method name plus a parameter string: an empty string means no arguments,
        // "a,b" means two ints and a single number means one int. Methods are found with
        // getMethod, so only public methods, inherited ones included, can match.
        for (String[] method : methods) {
            try {
                String methodName = method[0];
                String params = method[1];
                Object result;
                if (params.isEmpty()) {
                    result = mBYDAutoBodyworkDevice.getClass().getMethod(methodName).invoke(mBYDAutoBodyworkDevice);
                } else if (params.contains(",")) {
                    // For "6,2", parts becomes ["6","2"] and the lookup is name(int, int), invoked
                    // with 6 and 2. The parsed ints are boxed for invoke and unboxed to the int
                    // parameters.
                    String[] parts = params.split(",");
                    result = mBYDAutoBodyworkDevice.getClass().getMethod(methodName, int.class, int.class)
                            .invoke(mBYDAutoBodyworkDevice, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
                } else {
                    result = mBYDAutoBodyworkDevice.getClass().getMethod(methodName, int.class)
                            .invoke(mBYDAutoBodyworkDevice, Integer.parseInt(params));
                }
                FileLogger.info(TAG, "closeTrunk via " + methodName + "(" + params + "): result=" + result);
                // Only an Integer 0 or a Boolean true counts as success. A void method yields null
                // from invoke and any other value falls through, so the next entry is tried.
                if (result instanceof Integer && (Integer) result == 0) return 0;
                if (result instanceof Boolean && (Boolean) result) return 0;
            } catch (NoSuchMethodException e) {
                // Expected - method doesn't exist
            } catch (Throwable e) {
                FileLogger.warn(TAG, "closeTrunk " + method[0] + " error: " + e.getMessage());
            }
        }

        // Reached when every postEvent returned false or threw, and every reflective candidate was
        // missing, threw or returned a non-success value.
        FileLogger.error(TAG, "closeTrunk: all bodywork methods failed");
        return -1;
    }

    /**
     * Same two-stage probing as closeTrunk, with 0 on the first success and -1 after all fail, but
     * with open arguments. Before probing it also logs the device's matching public methods, so
     * the real call names on a given vehicle can be read from the log.
     */
    public int openTrunk() {
        String className = mBYDAutoBodyworkDevice != null ? mBYDAutoBodyworkDevice.getClass().getName() : "null";
        FileLogger.info(TAG, "openTrunk: device class=" + className);

        // Log the device's door/trunk/control related methods
        if (mBYDAutoBodyworkDevice != null) {
            StringBuilder sb = new StringBuilder("openTrunk: available methods: ");
            // getMethods() lists public methods including inherited ones; a name is kept if it
            // contains any of the listed substrings, case-sensitive, which is why both "ctrl" and
            // "Ctrl" appear.
            for (Method m : mBYDAutoBodyworkDevice.getClass().getMethods()) {
                String mName = m.getName();
                if (mName.contains("oor") || mName.contains("runk") || mName.contains("ost")
                        || mName.contains("set") || mName.contains("open") || mName.contains("ctrl")
                        || mName.contains("Ctrl")) {
                    sb.append(mName).append("(");
                    // Parameter types are written with a trailing comma, so a two-int method logs
                    // as "setDoorState(int,int,) " and a no-argument one as "name() ".
                    for (Class<?> p : m.getParameterTypes()) sb.append(p.getSimpleName()).append(",");
                    sb.append(") ");
                }
            }
            FileLogger.info(TAG, sb.toString());
        }

        // Strategy 1: postEvent with various event type / data combinations
        int[][] eventCombos = {
            {1001, 0x2940001A, 1}, {1001, 6, 1}, {6, 1, 1},
        };

        // Tried in order, and the first postEvent returning true returns 0; throws are logged and
        // skipped as in closeTrunk.
        for (int[] combo : eventCombos) {
            try {
                boolean result = mBYDAutoBodyworkDevice.postEvent(combo[0], combo[1], combo[2], null);
                FileLogger.info(TAG, "openTrunk postEvent(" + combo[0] + ", 0x"
                        + Integer.toHexString(combo[1]) + ", " + combo[2] + ", null): " + result);
                if (result) return 0;
            } catch (Throwable e) {
                FileLogger.warn(TAG, "openTrunk postEvent(" + combo[0] + "," + Integer.toHexString(combo[1]) + "," + combo[2] + ") failed: " + e.getMessage());
            }
        }

        // Strategy 2: Try known method names by reflection
        String[][] methods = {
            {"setTrunkState", "1"},
            {"setDoorState", "6,1"},
            {"setBodyCtrlState", "6,1"},
            {"openTrunkDoor", ""},
            {"setDoorCtrl", "6,1"},
            {"setLuggageDoorState", "1"},
        };

        // Same parameter-string format and success rule as the closeTrunk loop: missing methods
        // are skipped silently, and other throws are logged before the next entry is tried.
        for (String[] method : methods) {
            try {
                String methodName = method[0];
                String params = method[1];
                Object result;
                if (params.isEmpty()) {
                    result = mBYDAutoBodyworkDevice.getClass().getMethod(methodName).invoke(mBYDAutoBodyworkDevice);
                } else if (params.contains(",")) {
                    String[] parts = params.split(",");
                    result = mBYDAutoBodyworkDevice.getClass().getMethod(methodName, int.class, int.class)
                            .invoke(mBYDAutoBodyworkDevice, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
                } else {
                    result = mBYDAutoBodyworkDevice.getClass().getMethod(methodName, int.class)
                            .invoke(mBYDAutoBodyworkDevice, Integer.parseInt(params));
                }
                FileLogger.info(TAG, "openTrunk via " + methodName + "(" + params + "): result=" + result);
                if (result instanceof Integer && (Integer) result == 0) return 0;
                if (result instanceof Boolean && (Boolean) result) return 0;
            } catch (NoSuchMethodException e) {
                // Expected - method doesn't exist
            } catch (Throwable e) {
                FileLogger.warn(TAG, "openTrunk " + method[0] + " error: " + e.getMessage());
            }
        }

        FileLogger.error(TAG, "openTrunk: all bodywork methods failed");
        return -1;
    }

    // ==================== WINDOW CONTROL ====================

    /**
     * Set all four windows to specified states.
     * Tries bulk API first, falls back to individual window control.
     */
    public int setAllWindowState(int fl, int fr, int rl, int rr) {
        // The bulk call is tried first, and any Throwable it raises, not only a missing method,
        // switches to per-window calls. Windows 1 to 4 receive fl, fr, rl and rr in that order.
        try {
            return mBYDAutoBodyworkDevice.setAllWindowState(fl, fr, rl, rr);
        } catch (Throwable e) {
            ErrorLogger.logCallError(e, new StringBuilder("setAllWindowState bulk API not available, falling back to individual: "), TAG);
            try {
                // Fallback: set each window individually; any window that fails fails the call
                boolean ok = setBodyWindowCtrlState(1, fl) == 0;
                // The &= operator does not short-circuit, so all four windows are still commanded
                // after one fails; results of 0, -1, 0, 0 send all four commands yet return -1.
                ok &= setBodyWindowCtrlState(2, fr) == 0;
                ok &= setBodyWindowCtrlState(3, rl) == 0;
                ok &= setBodyWindowCtrlState(4, rr) == 0;
                return ok ? 0 : -1;
            } catch (Throwable e2) {
                ErrorLogger.logCallError(e2, new StringBuilder("setAllWindowState fallback error: "), TAG);
                return -1;
            }
        }
    }

    /**
     * Returns the device result, or -1 after logging when it throws; setAllWindowState relies on 0
     * meaning success here.
     */
    public int setBodyWindowCtrlState(int windowId, int state) {
        try {
            return mBYDAutoBodyworkDevice.setBodyWindowCtrlState(windowId, state);
        } catch (Throwable e) {
            ErrorLogger.logCallError(e, new StringBuilder("setBodyWindowCtrlState error: "), TAG);
            return -1;
        }
    }

    // ==================== MOON ROOF / SUNSHADE ====================

    public int setMoonRoofAndSunshadeStop() {
        // Each moon roof and sunshade setter passes the device result through unchanged and
        // returns -1 after logging any throw, including a null device after release().
        try {
            return mBYDAutoBodyworkDevice.setMoonRoofAndSunshadeStop();
        } catch (Throwable e) {
            ErrorLogger.logCallError(e, new StringBuilder("setMoonRoofAndSunshadeStop error: "), TAG);
            return -1;
        }
    }

    /**
     * The state value goes to the device as is; no range is checked here.
     */
    public int setMoonRoofState(int state) {
        try {
            return mBYDAutoBodyworkDevice.setMoonRoofState(state);
        } catch (Throwable e) {
            ErrorLogger.logCallError(e, new StringBuilder("setMoonRoofState error: "), TAG);
            return -1;
        }
    }

    /**
     * Same guard as the other setters: device result on success, -1 on any throw.
     */
    public int setSunshadeState(int state) {
        try {
            return mBYDAutoBodyworkDevice.setSunshadeState(state);
        } catch (Throwable e) {
            ErrorLogger.logCallError(e, new StringBuilder("setSunshadeState error: "), TAG);
            return -1;
        }
    }

    // ==================== LISTENER OVERRIDES ====================

    @Override
    public void onAlarmStateChanged(int state) {
        // Each override follows this order: call the superclass first, then build the data, then
        // notify. Everything sits inside one try that catches Throwable, so no error from the
        // superclass, JSON or sending propagates back into the device's callback thread.
        try {
            super.onAlarmStateChanged(state);
            JSONObject data = new JSONObject();
            data.put("state", state);
            // The event name sent to clients is the callback name without the "on" prefix and with
            // a lower-case first letter; every notifying override below follows this pattern.
            notifyClients("alarmStateChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logListenerError(e, new StringBuilder("onAlarmStateChanged error: "), TAG);
        }
    }

    @Override
    public void onAutoSystemStateChanged(int state) {
        try {
            super.onAutoSystemStateChanged(state);
            JSONObject data = new JSONObject();
            data.put("state", state);
            notifyClients("autoSystemStateChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logListenerError(e, new StringBuilder("onAutoSystemStateChanged error: "), TAG);
        }
    }

    @Override
    public void onAutoVINChanged(String vin) {
        try {
            super.onAutoVINChanged(vin);
            JSONObject data = new JSONObject();
            // With org.json's put, a null vin removes the key, so the notification then carries an
            // empty data object.
            data.put("vin", vin);
            notifyClients("autoVINChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logListenerError(e, new StringBuilder("onAutoVINChanged error: "), TAG);
        }
    }

    @Override
    public void onBatteryPowerChanged(int power) {
        try {
            super.onBatteryPowerChanged(power);
            JSONObject data = new JSONObject();
            data.put("power", power);
            notifyClients("batteryPowerChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logListenerError(e, new StringBuilder("onBatteryPowerChanged error: "), TAG);
        }
    }

    @Override
    public void onBatteryPowerHEVChanged(double power) {
        try {
            super.onBatteryPowerHEVChanged(power);
            JSONObject data = new JSONObject();
            // The power value is a double; org.json rejects NaN or infinite values with a
            // JSONException, which is caught below and the notification is dropped.
            data.put("power", power);
            notifyClients("batteryPowerHEVChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logListenerError(e, new StringBuilder("onBatteryPowerHEVChanged error: "), TAG);
        }
    }

    @Override
    public void onBatteryVoltageLevelChanged(int level) {
        try {
            super.onBatteryVoltageLevelChanged(level);
            JSONObject data = new JSONObject();
            data.put("level", level);
            notifyClients("batteryVoltageLevelChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logListenerError(e, new StringBuilder("onBatteryVoltageLevelChanged error: "), TAG);
        }
    }

    @Override
    public void onCarWindowAntiPinchConfigChanged(int config) {
        try {
            super.onCarWindowAntiPinchConfigChanged(config);
            JSONObject data = new JSONObject();
            data.put("config", config);
            notifyClients("carWindowAntiPinchConfigChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logListenerError(e, new StringBuilder("onCarWindowAntiPinchConfigChanged error: "), TAG);
        }
    }

    @Override
    public void onDoorStateChanged(int doorId, int state) {
        try {
            super.onDoorStateChanged(doorId, state);
            JSONObject data = new JSONObject();
            // The door index and its state are sent together so clients can tell which door
            // changed; index 6 is the one getTrunkState reads.
            data.put("door", doorId);
            data.put("state", state);
            notifyClients("doorStateChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logListenerError(e, new StringBuilder("onDoorStateChanged error: "), TAG);
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        try {
            super.onError(errorCode, errorMessage);
            JSONObject data = new JSONObject();
            data.put("code", errorCode);
            // A null message leaves out the "message" key while "code" is still sent.
            data.put("message", errorMessage);
            notifyClients("error", data);
        } catch (Throwable e) {
            ErrorLogger.logListenerError(e, new StringBuilder("onError error: "), TAG);
        }
    }

    @Override
    public void onFuelElecLowPowerChanged(int state) {
        try {
            super.onFuelElecLowPowerChanged(state);
            JSONObject data = new JSONObject();
            data.put("state", state);
            notifyClients("fuelElecLowPowerChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logListenerError(e, new StringBuilder("onFuelElecLowPowerChanged error: "), TAG);
        }
    }

    @Override
    public void onHasMessageChanged(int type, int count) {
        try {
            super.onHasMessageChanged(type, count);
            JSONObject data = new JSONObject();
            data.put("type", type);
            // The count parameter is sent under the key "state", next to "type", so clients read
            // it there.
            data.put("state", count);
            notifyClients("hasMessageChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logListenerError(e, new StringBuilder("onHasMessageChanged error: "), TAG);
        }
    }

    @Override
    public void onMessage5sOnlineStateChanged(int type, int state) {
        try {
            super.onMessage5sOnlineStateChanged(type, state);
            JSONObject data = new JSONObject();
            data.put("type", type);
            data.put("state", state);
            // Both the type and the state are forwarded unchanged from the callback.
            notifyClients("message5sOnlineStateChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logListenerError(e, new StringBuilder("onMessage5sOnlineStateChanged error: "), TAG);
        }
    }

    @Override
    public void onMoonRoofConfigChanged(int config) {
        try {
            super.onMoonRoofConfigChanged(config);
            JSONObject data = new JSONObject();
            data.put("config", config);
            notifyClients("moonRoofConfigChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logListenerError(e, new StringBuilder("onMoonRoofConfigChanged error: "), TAG);
        }
    }

    @Override
    public void onPowerDayModeChanged(int mode) {
        try {
            super.onPowerDayModeChanged(mode);
            JSONObject data = new JSONObject();
            data.put("mode", mode);
            notifyClients("powerDayModeChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logListenerError(e, new StringBuilder("onPowerDayModeChanged error: "), TAG);
        }
    }

    @Override
    public void onPowerLevelChanged(int level) {
        try {
            super.onPowerLevelChanged(level);
            JSONObject data = new JSONObject();
            data.put("level", level);
            notifyClients("powerLevelChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logListenerError(e, new StringBuilder("onPowerLevelChanged error: "), TAG);
        }
    }

    @Override
    public void onRainCloseWindowChanged(int state) {
        try {
            super.onRainCloseWindowChanged(state);
            JSONObject data = new JSONObject();
            data.put("state", state);
            notifyClients("rainCloseWindowChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logListenerError(e, new StringBuilder("onRainCloseWindowChanged error: "), TAG);
        }
    }

    @Override
    public void onSmartVoiceLimitChanged(int limit) {
        try {
            super.onSmartVoiceLimitChanged(limit);
            JSONObject data = new JSONObject();
            data.put("limit", limit);
            notifyClients("smartVoiceLimitChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logListenerError(e, new StringBuilder("onSmartVoiceLimitChanged error: "), TAG);
        }
    }

    @Override
    public void onSteeringWheelAngleChanged(double angle, int type, int state) {
        try {
            super.onSteeringWheelAngleChanged(angle, type, state);
            JSONObject data = new JSONObject();
            data.put("angle", angle);
            data.put("type", type);
            data.put("state", state);
        } catch (Throwable e) {
            ErrorLogger.logListenerError(e, new StringBuilder("onSteeringWheelAngleChanged error: "), TAG);
        }
    }

    @Override
    public void onSteeringWheelSpeedChanged(double speed, int type, int state) {
        try {
            super.onSteeringWheelSpeedChanged(speed, type, state);
            JSONObject data = new JSONObject();
            data.put("speed", speed);
            data.put("type", type);
            data.put("state", state);
        } catch (Throwable e) {
            ErrorLogger.logListenerError(e, new StringBuilder("onSteeringWheelSpeedChanged error: "), TAG);
        }
    }

    @Override
    public void onSteeringWheelValueChanged(int type, double value) {
        try {
            super.onSteeringWheelValueChanged(type, value);
            // No notification is sent for this event
        } catch (Throwable e) {
            ErrorLogger.logListenerError(e, new StringBuilder("onSteeringWheelValueChanged error: "), TAG);
        }
    }

    @Override
    public void onSunroofCloseNoticeChanged(int state) {
        try {
            super.onSunroofCloseNoticeChanged(state);
            JSONObject data = new JSONObject();
            data.put("state", state);
            notifyClients("sunroofCloseNoticeChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logListenerError(e, new StringBuilder("onSunroofCloseNoticeChanged error: "), TAG);
        }
    }

    @Override
    public void onSunroofInitStateChanged(int state) {
        try {
            super.onSunroofInitStateChanged(state);
            JSONObject data = new JSONObject();
            data.put("state", state);
            notifyClients("sunroofInitStateChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logListenerError(e, new StringBuilder("onSunroofInitStateChanged error: "), TAG);
        }
    }

    @Override
    public void onSunroofPositionChanged(int position) {
        try {
            super.onSunroofPositionChanged(position);
            JSONObject data = new JSONObject();
            data.put("position", position);
            // The position is forwarded unchanged; getSunroofPosition reads the same property on
            // demand.
            notifyClients("sunroofPositionChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logListenerError(e, new StringBuilder("onSunroofPositionChanged error: "), TAG);
        }
    }

    @Override
    public void onSunroofStateChanged(int state) {
        try {
            super.onSunroofStateChanged(state);
            JSONObject data = new JSONObject();
            data.put("state", state);
            notifyClients("sunroofStateChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logListenerError(e, new StringBuilder("onSunroofStateChanged error: "), TAG);
        }
    }

    @Override
    public void onSunroofWindowblindPositionChanged(int position) {
        try {
            super.onSunroofWindowblindPositionChanged(position);
            JSONObject data = new JSONObject();
            data.put("position", position);
            // The position is forwarded as received, matching what getSunroofWindowblindPosition
            // returns on demand.
            notifyClients("sunroofWindowblindPositionChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logListenerError(e, new StringBuilder("onSunroofWindowblindPositionChanged error: "), TAG);
        }
    }

    @Override
    public void onWindoblindInitStateChanged(int state) {
        try {
            super.onWindoblindInitStateChanged(state);
            JSONObject data = new JSONObject();
            data.put("state", state);
            // The event name keeps the callback's own spelling, so clients must match
            // "windoblindInitStateChanged" exactly.
            notifyClients("windoblindInitStateChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logListenerError(e, new StringBuilder("onWindoblindInitStateChanged error: "), TAG);
        }
    }

    @Override
    public void onWindowOpenPercentChanged(int windowId, int percent) {
        try {
            super.onWindowOpenPercentChanged(windowId, percent);
            JSONObject data = new JSONObject();
            // The window index and its percentage travel together; getWindowOpenPercent reads the
            // same value for a single window on demand.
            data.put("window", windowId);
            data.put("percent", percent);
            notifyClients("windowOpenPercentChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logListenerError(e, new StringBuilder("onWindowOpenPercentChanged error: "), TAG);
        }
    }

    @Override
    public void onWindowPermitStateChanged(int state) {
        try {
            super.onWindowPermitStateChanged(state);
            JSONObject data = new JSONObject();
            data.put("state", state);
            // Only the state is sent; this callback carries no window index.
            notifyClients("windowPermitStateChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logListenerError(e, new StringBuilder("onWindowPermitStateChanged error: "), TAG);
        }
    }

    @Override
    public void onWindowStateChanged(int windowId, int state) {
        try {
            super.onWindowStateChanged(windowId, state);
            JSONObject data = new JSONObject();
            data.put("window", windowId);
            // Carries the same window index scheme that setBodyWindowCtrlState and getWindowState
            // use.
            data.put("state", state);
            notifyClients("windowStateChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logListenerError(e, new StringBuilder("onWindowStateChanged error: "), TAG);
        }
    }
}
