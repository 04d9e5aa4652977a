/*
 * Wraps the vehicle settings device behind int-returning getters and setters, and turns the
 * device's change callbacks into JSON notifications. The constructor fetches the device instance
 * and registers this object, which is itself a settings listener, for callbacks; release
 * unregisters it and clears the field. Each setter that succeeds and each callback builds a
 * {"value": ...} payload and hands it to notifyClients, which adds a type and an event name and
 * passes the result to CoreService.send. A null device or a thrown Throwable never escapes: reads
 * fall back to 0 or -1, and writes log and return or return -1. Door locks and the SOC target try
 * alternate device calls when the first call throws.
 */
package com.xy.launcher.manager;

import android.content.Context;
import android.hardware.bydauto.setting.AbsBYDAutoSettingListener;
import android.hardware.bydauto.setting.BYDAutoSettingDevice;

import app.launcher.ErrorLogger;
import app.launcher.FileLogger;

import com.xy.launcher.CoreService;

import org.json.JSONObject;

/**
 * Extends the settings listener so that one object both issues device calls and receives the
 * device's change callbacks; the constructor registers it and release unregisters it.
 */
public class BYDSettingDeviceManager extends AbsBYDAutoSettingListener {
    /**
     * Log tag passed to every ErrorLogger and FileLogger call in this class.
     */
    private static final String TAG = "BYDSettingDeviceManager";
    /**
     * Null when getInstance returned null or after release; each public method checks it and falls
     * back to its default (0, -1 or false) instead of calling through.
     */
    private BYDAutoSettingDevice mBYDAutoSettingDevice;
    
    /**
     * Registration happens only when an instance is returned, so a null device leaves this object
     * unregistered and sends every method down its null path.
     */
    public BYDSettingDeviceManager(Context context) {
        mBYDAutoSettingDevice = BYDAutoSettingDevice.getInstance(context);
        if (mBYDAutoSettingDevice != null) {
            mBYDAutoSettingDevice.registerListener(this);
        }
    }
    
    /**
     * Returns the device reading, or 0 both when the device is null and when the call throws (the
     * error is logged), so a 0 here does not by itself prove the device reported 0. The other
     * getters that default to 0 follow the same pattern.
     */
    public int getACAutoAir() {
        try {
            return mBYDAutoSettingDevice != null ? mBYDAutoSettingDevice.getACAutoAir() : 0;
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getACAutoAir error: "), TAG);
            return 0;
        }
    }
    
    /**
     * Notifies acAutoAirChanged only after the device call returns without throwing. Any result
     * from the device call is ignored, so the event carries the requested value rather than a
     * value read back. The other void setters below keep the same order.
     */
    public void setACAutoAir(int value) {
        try {
            if (mBYDAutoSettingDevice != null) {
                mBYDAutoSettingDevice.setACAutoAir(value);
                JSONObject data = new JSONObject();
                data.put("value", value);
                notifyClients("acAutoAirChanged", data);
            }
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("setACAutoAir error: "), TAG);
        }
    }
    
    public int getACBTWind() {
        try {
            return mBYDAutoSettingDevice != null ? mBYDAutoSettingDevice.getACBTWind() : 0;
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getACBTWind error: "), TAG);
            return 0;
        }
    }
    
    public void setACBTWind(int value) {
        try {
            if (mBYDAutoSettingDevice != null) {
                mBYDAutoSettingDevice.setACBTWind(value);
                JSONObject data = new JSONObject();
                data.put("value", value);
                notifyClients("acBTWindChanged", data);
            }
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("setACBTWind error: "), TAG);
        }
    }
    
    public int getACPauseCycle() {
        try {
            return mBYDAutoSettingDevice != null ? mBYDAutoSettingDevice.getACPauseCycle() : 0;
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getACPauseCycle error: "), TAG);
            return 0;
        }
    }
    
    public void setACPauseCycle(int value) {
        try {
            if (mBYDAutoSettingDevice != null) {
                mBYDAutoSettingDevice.setACPauseCycle(value);
                JSONObject data = new JSONObject();
                data.put("value", value);
                notifyClients("acPauseCycleChanged", data);
            }
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("setACPauseCycle error: "), TAG);
        }
    }
    
    public int getACTunnelCycle() {
        try {
            return mBYDAutoSettingDevice != null ? mBYDAutoSettingDevice.getACTunnelCycle() : 0;
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getACTunnelCycle error: "), TAG);
            return 0;
        }
    }
    
    public void setACTunnelCycle(int value) {
        try {
            if (mBYDAutoSettingDevice != null) {
                mBYDAutoSettingDevice.setACTunnelCycle(value);
                JSONObject data = new JSONObject();
                data.put("value", value);
                notifyClients("acTunnelCycleChanged", data);
            }
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("setACTunnelCycle error: "), TAG);
        }
    }
    
    public int getBackHomeLightDelayValue() {
        try {
            return mBYDAutoSettingDevice != null ? mBYDAutoSettingDevice.getBackHomeLightDelayValue() : 0;
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getBackHomeLightDelayValue error: "), TAG);
            return 0;
        }
    }
    
    public void setBackHomeLightDelayValue(int value) {
        try {
            if (mBYDAutoSettingDevice != null) {
                mBYDAutoSettingDevice.setBackHomeLightDelayValue(value);
                JSONObject data = new JSONObject();
                data.put("value", value);
                notifyClients("backHomeLightDelayValueChanged", data);
            }
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("setBackHomeLightDelayValue error: "), TAG);
        }
    }
    
    public int getChargingPort() {
        try {
            return mBYDAutoSettingDevice != null ? mBYDAutoSettingDevice.getChargingPort() : 0;
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getChargingPort error: "), TAG);
            return 0;
        }
    }
    
    public void setChargingPort(int value) {
        try {
            if (mBYDAutoSettingDevice != null) {
                mBYDAutoSettingDevice.setChargingPort(value);
                JSONObject data = new JSONObject();
                data.put("value", value);
                notifyClients("chargingPortChanged", data);
            }
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("setChargingPort error: "), TAG);
        }
    }
    
    /**
     * Uses -1 rather than 0 for both a null device and a failed read, unlike the getters above.
     */
    public int getDoorLock() {
        if (mBYDAutoSettingDevice == null) {
            return -1;
        }
        try {
            return mBYDAutoSettingDevice.getDoorLock();
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getDoorLock SettingDevice error: "), TAG);
            return -1;
        }
    }
    
    /**
     * Maps the caller's on/off mode onto the device's lock code, which depends on the area. Areas
     * 6 and 7 take the back-door codes, 1 for mode > 0 and 0 otherwise; every other area takes 2
     * for mode > 0 and 1 otherwise. For example, area 2 with mode 1 sends lockMode 2, and area 6
     * with mode 0 sends 0. Returns the device's result, or -1 when the device is null or both call
     * forms throw.
     */
    public int setDoorLock(int area, int mode) {
        if (mBYDAutoSettingDevice == null) {
            return -1;
        }
        // Only these two area values take the back-door mapping; any other value, negatives
        // included, uses the 2/1 mapping.
        boolean isBackDoor = (area == 6 || area == 7);
        int lockMode;
        if (isBackDoor) {
            lockMode = mode > 0 ? 1 : 0;
        } else {
            lockMode = mode > 0 ? 2 : 1;
        }
        // The two-argument form is tried first; the notification is sent only after it returns,
        // and the device's return value is passed back unchanged.
        try {
            int r = mBYDAutoSettingDevice.setDoorLock(area, lockMode);
            notifyDoorLockChanged(area, lockMode);
            return r;
        } catch (Throwable t) {
            // When the two-argument call throws, the one-argument form is tried. Back doors pass
            // the area itself, so the mode is not passed; other areas pass the mapped lock code
            // without the area. For example, area 7 with mode 1 calls setDoorLock(7), while area 3
            // with mode 0 calls setDoorLock(1).
            try {
                int value = isBackDoor ? area : lockMode;
                int r = mBYDAutoSettingDevice.setDoorLock(value);
                // The notification still reports the original area and the mapped lock code,
                // whichever call form succeeded.
                notifyDoorLockChanged(area, lockMode);
                return r;
            } catch (Throwable t2) {
                // Both exception messages are logged together, so the log shows how each form
                // failed.
                FileLogger.warn(TAG, "setDoorLock SettingDevice error: twoArg=" + t.getMessage() + ", oneArg=" + t2.getMessage());
                return -1;
            }
        }
    }

    /**
     * Sends doorLockStatusChanged with the mapped lock code under both status and value. Any
     * failure here is swallowed; it is called inside setDoorLock's first try, so a throw would
     * otherwise rerun the lock through the one-argument fallback or turn a completed call into -1.
     */
    private void notifyDoorLockChanged(int area, int mode) {
        try {
            JSONObject data = new JSONObject();
            data.put("area", area);
            data.put("status", mode);
            data.put("value", mode);
            notifyClients("doorLockStatusChanged", data);
        } catch (Throwable e) {
        }
    }
    
    public int getDriverSeatAutoReturn() {
        try {
            return mBYDAutoSettingDevice != null ? mBYDAutoSettingDevice.getDriverSeatAutoReturn() : 0;
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getDriverSeatAutoReturn error: "), TAG);
            return 0;
        }
    }
    
    public void setDriverSeatAutoReturn(int value) {
        try {
            if (mBYDAutoSettingDevice != null) {
                mBYDAutoSettingDevice.setDriverSeatAutoReturn(value);
                JSONObject data = new JSONObject();
                data.put("value", value);
                notifyClients("driverSeatAutoReturnChanged", data);
            }
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("setDriverSeatAutoReturn error: "), TAG);
        }
    }
    
    /**
     * Defaults to -1 for a null device or a thrown error, like getDoorLock.
     */
    public int getDrivingRecorderSwitchState() {
        if (mBYDAutoSettingDevice == null) {
            return -1;
        }
        try {
            return mBYDAutoSettingDevice.getDrivingRecorderSwitchState();
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getDrivingRecorderSwitchState error: "), TAG);
            return -1;
        }
    }
    
    public int getEPedalMode() {
        if (mBYDAutoSettingDevice == null) {
            return -1;
        }
        try {
            return mBYDAutoSettingDevice.getEPedalMode();
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getEPedalMode error: "), TAG);
            return -1;
        }
    }
    
    /**
     * Unlike most setters, returns the device's result and sends no notification; -1 covers both a
     * null device and a thrown error.
     */
    public int setEPedalMode(int mode) {
        if (mBYDAutoSettingDevice == null) {
            return -1;
        }
        try {
            return mBYDAutoSettingDevice.setEPedalMode(mode);
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("setEPedalMode error: "), TAG);
            return -1;
        }
    }
    
    public int getEnergyFeedback() {
        if (mBYDAutoSettingDevice == null) {
            return 0;
        }
        try {
            return mBYDAutoSettingDevice.getEnergyFeedback();
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getEnergyFeedback error: "), TAG);
            return 0;
        }
    }
    
    /**
     * Checks for a null device before the try rather than inside it, with the same effect as the
     * other void setters: nothing is sent and nothing is logged.
     */
    public void setEnergyFeedback(int value) {
        if (mBYDAutoSettingDevice == null) {
            return;
        }
        try {
            mBYDAutoSettingDevice.setEnergyFeedback(value);
            JSONObject data = new JSONObject();
            data.put("value", value);
            notifyClients("energyFeedbackChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("setEnergyFeedback error: "), TAG);
        }
    }
    
    /**
     * Passes param through unchanged; -1 marks a null device or a failed read.
     */
    public int getIALBrightness(int param) {
        if (mBYDAutoSettingDevice == null) {
            return -1;
        }
        try {
            return mBYDAutoSettingDevice.getIALBrightness(param);
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getIALBrightness error: "), TAG);
            return -1;
        }
    }
    
    /**
     * Passes the three arguments to the device in the same order and returns its result; no
     * notification is sent.
     */
    public int setIALBrightness(int param1, int param2, int param3) {
        if (mBYDAutoSettingDevice == null) {
            return -1;
        }
        try {
            return mBYDAutoSettingDevice.setIALBrightness(param1, param2, param3);
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("setIALBrightness error: "), TAG);
            return -1;
        }
    }
    
    public int getINSTheme() {
        if (mBYDAutoSettingDevice == null) {
            return -1;
        }
        try {
            return mBYDAutoSettingDevice.getINSTheme();
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getINSTheme error: "), TAG);
            return -1;
        }
    }
    
    /**
     * Logs the device's result and notifies insThemeChanged whatever that result is, so a negative
     * return from the device still produces the event. -1 is returned only for a null device or a
     * thrown error, each logged as a warning.
     */
    public int setINSTheme(int theme) {
        if (mBYDAutoSettingDevice != null) {
            try {
                int r = mBYDAutoSettingDevice.setINSTheme(theme);
                FileLogger.info(TAG, "setINSTheme(" + theme + ") ret=" + r);
                JSONObject data = new JSONObject();
                data.put("value", theme);
                notifyClients("insThemeChanged", data);
                return r;
            } catch (Throwable e) {
                FileLogger.warn(TAG, "setINSTheme error: " + e.getMessage());
            }
        } else {
            FileLogger.warn(TAG, "setINSTheme: device null");
        }
        return -1;
    }
    
    /**
     * Logs every successful read at info level, and falls back to 0, not -1, when the device is
     * null or throws, so a fallback cannot be told apart from a real 0 reading.
     */
    public int getInsideLightDoorState() {
        if (mBYDAutoSettingDevice != null) {
            try {
                int val = mBYDAutoSettingDevice.getInsideLightDoorState();
                FileLogger.info(TAG, "getInsideLightDoorState val=" + val);
                return val;
            } catch (Throwable e) {
                FileLogger.warn(TAG, "getInsideLightDoorState error: " + e.getMessage());
            }
        } else {
            FileLogger.warn(TAG, "getInsideLightDoorState: device null");
        }
        return 0;
    }
    
    /**
     * Same order as setINSTheme: the event goes out after any non-throwing device call, whatever
     * the device returned.
     */
    public int setInsideLightDoorState(int state) {
        if (mBYDAutoSettingDevice != null) {
            try {
                int r = mBYDAutoSettingDevice.setInsideLightDoorState(state);
                FileLogger.info(TAG, "setInsideLightDoorState(" + state + ") ret=" + r);
                JSONObject data = new JSONObject();
                data.put("value", state);
                notifyClients("insideLightDoorStateChanged", data);
                return r;
            } catch (Throwable e) {
                FileLogger.warn(TAG, "setInsideLightDoorState error: " + e.getMessage());
            }
        } else {
            FileLogger.warn(TAG, "setInsideLightDoorState: device null");
        }
        return -1;
    }
    
    public int getLanguage() {
        try {
            return mBYDAutoSettingDevice != null ? mBYDAutoSettingDevice.getLanguage() : 0;
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getLanguage error: "), TAG);
            return 0;
        }
    }
    
    /**
     * Sends the same languageChanged event that onLanguageChanged sends, so the event alone does
     * not show whether the change started here or on the device.
     */
    public void setLanguage(int value) {
        try {
            if (mBYDAutoSettingDevice != null) {
                mBYDAutoSettingDevice.setLanguage(value);
                JSONObject data = new JSONObject();
                data.put("value", value);
                notifyClients("languageChanged", data);
            }
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("setLanguage error: "), TAG);
        }
    }
    
    public int getLeftHomeLightDelayValue() {
        try {
            return mBYDAutoSettingDevice != null ? mBYDAutoSettingDevice.getLeftHomeLightDelayValue() : 0;
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getLeftHomeLightDelayValue error: "), TAG);
            return 0;
        }
    }
    
    public void setLeftHomeLightDelayValue(int value) {
        try {
            if (mBYDAutoSettingDevice != null) {
                mBYDAutoSettingDevice.setLeftHomeLightDelayValue(value);
                JSONObject data = new JSONObject();
                data.put("value", value);
                notifyClients("leftHomeLightDelayValueChanged", data);
            }
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("setLeftHomeLightDelayValue error: "), TAG);
        }
    }
    
    public int getLockOff() {
        try {
            return mBYDAutoSettingDevice != null ? mBYDAutoSettingDevice.getLockOff() : 0;
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getLockOff error: "), TAG);
            return 0;
        }
    }
    
    public void setLockOff(int value) {
        try {
            if (mBYDAutoSettingDevice != null) {
                mBYDAutoSettingDevice.setLockOff(value);
                JSONObject data = new JSONObject();
                data.put("value", value);
                notifyClients("lockOffChanged", data);
            }
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("setLockOff error: "), TAG);
        }
    }
    
    public int getOverspeedLock() {
        try {
            return mBYDAutoSettingDevice != null ? mBYDAutoSettingDevice.getOverspeedLock() : 0;
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getOverspeedLock error: "), TAG);
            return 0;
        }
    }
    
    public void setOverspeedLock(int value) {
        try {
            if (mBYDAutoSettingDevice != null) {
                mBYDAutoSettingDevice.setOverspeedLock(value);
                JSONObject data = new JSONObject();
                data.put("value", value);
                notifyClients("overspeedLockChanged", data);
            }
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("setOverspeedLock error: "), TAG);
        }
    }
    
    public int getPM25Power() {
        try {
            return mBYDAutoSettingDevice != null ? mBYDAutoSettingDevice.getPM25Power() : 0;
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getPM25Power error: "), TAG);
            return 0;
        }
    }
    
    public void setPM25Power(int value) {
        try {
            if (mBYDAutoSettingDevice != null) {
                mBYDAutoSettingDevice.setPM25Power(value);
                JSONObject data = new JSONObject();
                data.put("value", value);
                notifyClients("pm25PowerChanged", data);
            }
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("setPM25Power error: "), TAG);
        }
    }

    /**
     * Passes degree through unchanged and logs the device's result; no notification is sent, and
     * errors go out as warnings rather than errors.
     */
    public int setPadRotation(int degree) {
        if (mBYDAutoSettingDevice == null) {
            FileLogger.warn(TAG, "setPadRotation: device null");
            return -1;
        }
        try {
            int ret = mBYDAutoSettingDevice.setPadRotation(degree);
            FileLogger.info(TAG, "setPadRotation(" + degree + ") ret=" + ret);
            return ret;
        } catch (Throwable t) {
            ErrorLogger.logWarning(t, new StringBuilder("setPadRotation error: "), TAG);
            return -1;
        }
    }
    
    public int getRearViewMirrorFlip() {
        try {
            return mBYDAutoSettingDevice != null ? mBYDAutoSettingDevice.getRearViewMirrorFlip() : 0;
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getRearViewMirrorFlip error: "), TAG);
            return 0;
        }
    }
    
    public void setRearViewMirrorFlip(int value) {
        try {
            if (mBYDAutoSettingDevice != null) {
                mBYDAutoSettingDevice.setRearViewMirrorFlip(value);
                JSONObject data = new JSONObject();
                data.put("value", value);
                notifyClients("rearViewMirrorFlipChanged", data);
            }
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("setRearViewMirrorFlip error: "), TAG);
        }
    }
    
    /**
     * Falls back to 0, while setSeatHeatingState falls back to -1; both pass the seat index
     * through unchanged.
     */
    public int getSeatHeatingState(int seat) {
        try {
            return mBYDAutoSettingDevice != null ? mBYDAutoSettingDevice.getSeatHeatingState(seat) : 0;
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getSeatHeatingState error: "), TAG);
            return 0;
        }
    }
    
    /**
     * Returns the device's result and sends no notification; the ventilation pair below behaves
     * the same way.
     */
    public int setSeatHeatingState(int seat, int value) {
        try {
            return mBYDAutoSettingDevice != null ? mBYDAutoSettingDevice.setSeatHeatingState(seat, value) : -1;
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("setSeatHeatingState error: "), TAG);
            return -1;
        }
    }
    
    public int getSeatVentilatingState(int seat) {
        try {
            return mBYDAutoSettingDevice != null ? mBYDAutoSettingDevice.getSeatVentilatingState(seat) : 0;
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getSeatVentilatingState error: "), TAG);
            return 0;
        }
    }
    
    public int setSeatVentilatingState(int seat, int value) {
        try {
            return mBYDAutoSettingDevice != null ? mBYDAutoSettingDevice.setSeatVentilatingState(seat, value) : -1;
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("setSeatVentilatingState error: "), TAG);
            return -1;
        }
    }
    
    /**
     * Read-only here: this class offers no matching setter.
     */
    public int getSOCConfig() {
        if (mBYDAutoSettingDevice == null) {
            return 0;
        }
        try {
            return mBYDAutoSettingDevice.getSOCConfig();
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getSOCConfig error: "), TAG);
            return 0;
        }
    }
    
    public int getSOCTarget() {
        try {
            return mBYDAutoSettingDevice != null ? mBYDAutoSettingDevice.getSOCTarget() : 0;
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getSOCTarget error: "), TAG);
            return 0;
        }
    }
    
    /**
     * Tries the direct call first, then reflective calls by name, and sends socTargetChanged only
     * when one of them returns without throwing. A null device returns at once without logging.
     * Nothing is returned, so callers learn of a failure only from the logs.
     */
    public void setSOCTarget(int value) {
        if (mBYDAutoSettingDevice == null) {
            return;
        }
        
        // Records whether any attempt completed; it gates both the reflective fallback and the
        // notification.
        boolean success = false;
        
        try {
            mBYDAutoSettingDevice.setSOCTarget(value);
            success = true;
        } catch (Throwable e) {
            // Catches Throwable, so a method the runtime class lacks (reported as an Error such as
            // NoSuchMethodError) lands here just like an exception and leads on to the reflective
            // attempts.
            ErrorLogger.logError(e, new StringBuilder("setSOCTarget direct call failed: "), TAG);
        }
        
        if (!success) {
            // Fall back to the method names other firmware versions expose
            String[] methodNames = {"setSOCTarget", "setSOCTargetRange", "setSocTarget", 
                                    "setSocTargetRange", "setSOCTargetValue", "setSocTargetValue"};
            // Names are tried in array order, and the first whose lookup and invoke both succeed
            // wins; the first name repeats the direct call through reflection. getMethod matches
            // only public methods taking a primitive int, so an Integer or two-argument overload
            // is skipped. Any failure, including NoSuchMethodException or a target exception
            // wrapped in InvocationTargetException, moves on to the next name.
            for (String methodName : methodNames) {
                try {
                    java.lang.reflect.Method method = mBYDAutoSettingDevice.getClass().getMethod(
                        methodName, int.class);
                    method.invoke(mBYDAutoSettingDevice, value);
                    FileLogger.info(TAG, "setSOCTarget via reflection: " + methodName + "=" + value);
                    success = true;
                    break;
                } catch (Throwable t) {
                }
            }
            // When every name fails, logs each public method whose lower-cased name contains soc
            // or target, with its parameter types, so the log shows which signatures this device
            // class does offer. Failures while listing are ignored.
            if (!success) {
                FileLogger.warn(TAG, "setSOCTarget: no working method found, listing available methods:");
                try {
                    for (java.lang.reflect.Method m : mBYDAutoSettingDevice.getClass().getMethods()) {
                        String name = m.getName().toLowerCase();
                        if (name.contains("soc") || name.contains("target")) {
                            FileLogger.warn(TAG, "  candidate: " + m.getName() + "(" 
                                + java.util.Arrays.toString(m.getParameterTypes()) + ")");
                        }
                    }
                } catch (Throwable e) {
                }
            }
        }
        
        // The notification carries the requested value; a failure while building or sending it is
        // ignored, because the device call has already returned.
        if (success) {
            try {
                JSONObject data = new JSONObject();
                data.put("value", value);
                notifyClients("socTargetChanged", data);
            } catch (Throwable e) {
            }
        }
    }
    
    public int getSteerAssis() {
        try {
            return mBYDAutoSettingDevice != null ? mBYDAutoSettingDevice.getSteerAssis() : 0;
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getSteerAssis error: "), TAG);
            return 0;
        }
    }
    
    public void setSteerAssis(int value) {
        try {
            if (mBYDAutoSettingDevice != null) {
                mBYDAutoSettingDevice.setSteerAssis(value);
                JSONObject data = new JSONObject();
                data.put("value", value);
                notifyClients("steerAssisChanged", data);
            }
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("setSteerAssis error: "), TAG);
        }
    }
    
    /**
     * Passes content through unchanged; false covers both a null device and a thrown error, which
     * is logged as a warning.
     */
    public boolean hasFeature(String content) {
        if (mBYDAutoSettingDevice == null) {
            return false;
        }
        try {
            return mBYDAutoSettingDevice.hasFeature(content);
        } catch (Throwable e) {
            ErrorLogger.logWarning(e, new StringBuilder("hasFeature error: "), TAG);
            return false;
        }
    }
    
    /**
     * Unregisters this listener, ignoring any error, then clears the field so every later call
     * takes its null-device path. A second call does nothing, because the field is already null,
     * and nothing here registers the listener again.
     */
    public void release() {
        if (mBYDAutoSettingDevice != null) {
            try {
                mBYDAutoSettingDevice.unregisterListener(this);
            } catch (Throwable e) {
            }
            // Cleared even when unregisterListener threw, so the instance is inert either way.
            mBYDAutoSettingDevice = null;
        }
    }
    
    /**
     * Calls the base listener first; if that throws, no notification is sent and the error is
     * logged as a warning. The other overridden callbacks below keep this order.
     */
    @Override
    public void onLanguageChanged(int value) {
        try {
            super.onLanguageChanged(value);
            JSONObject data = new JSONObject();
            data.put("value", value);
            notifyClients("languageChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logWarning(e, new StringBuilder("onLanguageChanged error: "), TAG);
        }
    }
    
    /**
     * Sends energyFeedbackStrengthChanged, a different event name from the energyFeedbackChanged
     * that setEnergyFeedback sends, so clients listening for one will not receive the other.
     */
    @Override
    public void onEnergyFeedbackStrengthChanged(int value) {
        try {
            super.onEnergyFeedbackStrengthChanged(value);
            JSONObject data = new JSONObject();
            data.put("value", value);
            notifyClients("energyFeedbackStrengthChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logWarning(e, new StringBuilder("onEnergyFeedbackStrengthChanged error: "), TAG);
        }
    }

    public void onDrivingRecorderChanged(int value) {
        try {
            JSONObject data = new JSONObject();
            data.put("value", value);
            notifyClients("drivingRecorderChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logWarning(e, new StringBuilder("onDrivingRecorderChanged error: "), TAG);
        }
    }

    public void onDrivingRecorderSwitchChanged(int value) {
        try {
            JSONObject data = new JSONObject();
            data.put("value", value);
            notifyClients("drivingRecorderSwitchChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logWarning(e, new StringBuilder("onDrivingRecorderSwitchChanged error: "), TAG);
        }
    }

    public void onNightSystemModeSwitchChanged(int value) {
        try {
            JSONObject data = new JSONObject();
            data.put("value", value);
            notifyClients("nightSystemModeSwitchChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logWarning(e, new StringBuilder("onNightSystemModeSwitchChanged error: "), TAG);
        }
    }

    /**
     * Sends the same insThemeChanged event as setINSTheme, so the source of a theme change cannot
     * be read from the event.
     */
    public void onINSThemeChanged(int value) {
        try {
            JSONObject data = new JSONObject();
            data.put("value", value);
            notifyClients("insThemeChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logWarning(e, new StringBuilder("onINSThemeChanged error: "), TAG);
        }
    }
    
    /**
     * Sends socTargetRangeChanged, distinct from the socTargetChanged that setSOCTarget sends.
     */
    @Override
    public void onSOCTargetRangeChanged(int value) {
        try {
            super.onSOCTargetRangeChanged(value);
            JSONObject data = new JSONObject();
            data.put("value", value);
            notifyClients("socTargetRangeChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logWarning(e, new StringBuilder("onSOCTargetRangeChanged error: "), TAG);
        }
    }
    
    /**
     * Sends overspeedLockStateChanged, distinct from setOverspeedLock's overspeedLockChanged.
     */
    @Override
    public void onOverspeedLockStateChanged(int value) {
        try {
            super.onOverspeedLockStateChanged(value);
            JSONObject data = new JSONObject();
            data.put("value", value);
            notifyClients("overspeedLockStateChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logWarning(e, new StringBuilder("onOverspeedLockStateChanged error: "), TAG);
        }
    }
    
    /**
     * No setter in this class sends this event; it reaches clients only through this callback.
     */
    @Override
    public void onMaintainRemindStateChanged(int value) {
        try {
            super.onMaintainRemindStateChanged(value);
            JSONObject data = new JSONObject();
            data.put("value", value);
            notifyClients("maintainRemindStateChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logWarning(e, new StringBuilder("onMaintainRemindStateChanged error: "), TAG);
        }
    }
    
    /**
     * Sends acBTWindSwitchChanged, while setACBTWind sends acBTWindChanged.
     */
    @Override
    public void onACBTWindSwitchChanged(int value) {
        try {
            super.onACBTWindSwitchChanged(value);
            JSONObject data = new JSONObject();
            data.put("value", value);
            notifyClients("acBTWindSwitchChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logWarning(e, new StringBuilder("onACBTWindSwitchChanged error: "), TAG);
        }
    }
    
    /**
     * Sends acTunnelCycleSwitchChanged, while setACTunnelCycle sends acTunnelCycleChanged.
     */
    @Override
    public void onACTunnelCycleSwitchChanged(int value) {
        try {
            super.onACTunnelCycleSwitchChanged(value);
            JSONObject data = new JSONObject();
            data.put("value", value);
            notifyClients("acTunnelCycleSwitchChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logWarning(e, new StringBuilder("onACTunnelCycleSwitchChanged error: "), TAG);
        }
    }
    
    /**
     * Shares insideLightDoorStateChanged with setInsideLightDoorState.
     */
    @Override
    public void onInsideLightDoorStateChanged(int value) {
        try {
            super.onInsideLightDoorStateChanged(value);
            JSONObject data = new JSONObject();
            data.put("value", value);
            notifyClients("insideLightDoorStateChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logWarning(e, new StringBuilder("onInsideLightDoorStateChanged error: "), TAG);
        }
    }
    
    /**
     * Builds {"type":"notification","event":event,"data":data} and passes it to CoreService.send;
     * when data is null the data key is left out. Only JSONException is caught here, so anything
     * CoreService.send throws reaches the caller. Every caller in this class makes the call inside
     * a try that catches Throwable.
     */
    private void notifyClients(String event, JSONObject data) {
        try {
            JSONObject notification = new JSONObject();
            notification.put("type", "notification");
            notification.put("event", event);
            if (data != null) {
                notification.put("data", data);
            }
            CoreService.send(notification);
        } catch (org.json.JSONException e) {
            ErrorLogger.logFailure(e, new StringBuilder("Failed to create notification: "), TAG);
        }
    }

    /**
     * Passes mode to the device unchanged, without setDoorLock's area mapping, and sends no
     * notification; -1 covers a null device or a thrown error.
     */
    public int voiceCtlBackDoor(int mode) {
        if (mBYDAutoSettingDevice == null) {
            return -1;
        }
        try {
            return mBYDAutoSettingDevice.voiceCtlBackDoor(mode);
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("voiceCtlBackDoor error: "), TAG);
            return -1;
        }
    }


    /**
     * Returns the device's result unchanged; -1 covers a null device or a thrown error.
     */
    public int turnOffInsideLight() {
        if (mBYDAutoSettingDevice == null) {
            return -1;
        }
        try {
            int ret = mBYDAutoSettingDevice.turnOffInsideLight(1); // 1=turn off
            FileLogger.info(TAG, "turnOffInsideLight ret=" + ret);
            return ret;
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("turnOffInsideLight direct call failed, trying reflection: "), TAG);
            return -1;
        }
    }


    /**
     * Turns the light on through the same device method as turnOffInsideLight, with argument 2,
     * and reduces the device's int result to a boolean. A result of 0 or more gives true; a
     * negative result, a null device or a thrown error gives false. For example, a device return
     * of 0 gives true and -1 gives false.
     */
    public boolean turnOnInsideLight() {
        if (mBYDAutoSettingDevice == null) {
            return false;
        }
        try {
            int ret = mBYDAutoSettingDevice.turnOffInsideLight(2); // 2=turn on
            return ret >= 0;
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("turnOnInsideLight via turnOffInsideLight(2) failed: "), TAG);
            return false;
        }
    }
}
