/*
 * Connects the vehicle light device to connected clients. The constructor gets the light device
 * instance and registers this object as its listener. After that, each light callback wraps its
 * value in a JSON notification (type "notification", an event name and an optional data object)
 * and hands it to CoreService.broadcast. Reads and writes go through the single device field,
 * which release() unregisters and clears. While that field is null, the numeric getters return 0,
 * setDayTimeLightState returns -1, setDoubleFlashLight returns false and getDebugInfo returns a
 * fixed text.
 */
package com.xy.launcher.manager;

import android.content.Context;
import android.hardware.bydauto.light.AbsBYDAutoLightListener;
import android.hardware.bydauto.light.BYDAutoLightDevice;

import com.xy.launcher.CoreService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import app.launcher.FileLogger;
import app.launcher.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

/** Light device manager.
 *
 * Provides access to:
 * - Light status
 * - Double flash (hazard) lights
 * - Day time running lights
 * - AFS switch
 *
 */
public class BYDLightDeviceManager extends AbsBYDAutoLightListener {
    private static final String TAG = "BYDLightDeviceManager";

    /**
     * Null when getInstance returned null or after release(). Every public method checks it before
     * use, so a missing device gives default results instead of a NullPointerException.
     */
    private BYDAutoLightDevice mBYDAutoLightDevice;

    /**
     * Send a notification to all connected clients.
     */
    private void notifyClients(String event, JSONObject data) {
        // Only JSONException is caught. When data is null the "data" key is left out, as the
        // auto-switch callbacks rely on.
        try {
            JSONObject notification = new JSONObject();
            notification.put("type", "notification");
            notification.put("event", event);
            if (data != null) {
                notification.put("data", data);
            }
            CoreService.broadcast(notification);
        } catch (JSONException e) {
            ErrorLogger.logJsonError(e, new StringBuilder("Failed to create notification: "), TAG);
        }
    }

    /**
     * Get the current AFS (Adaptive Front-lighting System) switch state.
     */
    public int getAFSSwitch() {
        // Unlike most reads here, the device call has no try block, so an exception it throws
        // reaches the caller.
        if (mBYDAutoLightDevice == null) return 0;
        return mBYDAutoLightDevice.getAFSSwitch();
    }

    /**
     * Get the day running light state.
     */
    public int getDayTimeLightState() {
        // Holds the reason that gets logged when no value could be read. In that case the method
        // returns 0, the same value a device-reported 0 state would give.
        String fallbackError = null;
        if (mBYDAutoLightDevice != null) {
            try {
                return mBYDAutoLightDevice.getDayTimeLightState();
            } catch (Throwable e) {
                // If the first call throws, the same device is asked through
                // getDayRunningLightState. Control reaches the warning below only when both calls
                // throw or the device is null.
                ErrorLogger.logError(e, new StringBuilder("getDayTimeLightState failed, trying getDayRunningLightState: "), TAG);
                try {
                    return mBYDAutoLightDevice.getDayRunningLightState();
                } catch (Throwable ex) {
                    fallbackError = "getDayRunningLightState also failed: " + ex.getMessage();
                }
            }
        } else {
            fallbackError = "getDayTimeLightState: device null";
        }
        FileLogger.warn(TAG, fallbackError);
        return 0;
    }

    /**
     * Get the double flash (hazard) light state.
     */
    public int getDoubleFlashLightState() {
        if (mBYDAutoLightDevice == null) return 0;
        try {
            return mBYDAutoLightDevice.getDoubleFlashLightState();
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("getDoubleFlashLightState failed: "), TAG);
            return 0;
        }
    }

    // Listener Callbacks

    /**
     * Called when the AFS switch state changes.
     */
    @Override
    public void onAFSSwitchStateChange(int value) {
        // super is called outside the try block, so an exception from it propagates out of the
        // callback. Only JSON errors are caught here.
        super.onAFSSwitchStateChange(value);
        try {
            JSONObject data = new JSONObject();
            data.put("state", value);
            notifyClients("afsSwitchStateChange", data);
        } catch (JSONException e) {
            ErrorLogger.logJsonError(e, new StringBuilder("JSON error: "), TAG);
        }
    }

    /**
     * Publishes under the same "dayTimeLightChanged" event as onDayTimeLightChanged, so clients
     * see one event name whichever of the two callbacks the device fires.
     */
    public void onDayRunningLightStateChanged(int value) {
        try {
            JSONObject data = new JSONObject();
            data.put("state", value);
            notifyClients("dayTimeLightChanged", data);
        } catch (JSONException e) {
            ErrorLogger.logJsonError(e, new StringBuilder("JSON error: "), TAG);
        }
    }

    @Override
    public void onDayTimeLightChanged(int value) {
        try {
            JSONObject data = new JSONObject();
            data.put("state", value);
            notifyClients("dayTimeLightChanged", data);
        } catch (JSONException e) {
            ErrorLogger.logJsonError(e, new StringBuilder("JSON error: "), TAG);
        }
    }

    @Override
    public void onDoubleFlashLightStateChanged(int value) {
        try {
            JSONObject data = new JSONObject();
            data.put("state", value);
            notifyClients("doubleFlashLightStateChanged", data);
        } catch (JSONException e) {
            ErrorLogger.logJsonError(e, new StringBuilder("JSON error: "), TAG);
        }
    }

    @Override
    public void onLightOff(int type) {
        // The light type goes under the key "light", while the state callbacks use "state".
        // Clients must read the matching key for each event.
        super.onLightOff(type);
        try {
            JSONObject data = new JSONObject();
            data.put("light", type);
            notifyClients("lightOff", data);
        } catch (JSONException e) {
            ErrorLogger.logJsonError(e, new StringBuilder("JSON error: "), TAG);
        }
    }

    @Override
    public void onLightOn(int type) {
        super.onLightOn(type);
        try {
            JSONObject data = new JSONObject();
            data.put("light", type);
            notifyClients("lightOn", data);
        } catch (JSONException e) {
            ErrorLogger.logJsonError(e, new StringBuilder("JSON error: "), TAG);
        }
    }

    @Override
    public void onTurnLightStateChanged(int type) {
        super.onTurnLightStateChanged(type);
        FileLogger.info(TAG, "onTurnLightStateChanged: state=" + type);
        try {
            JSONObject data = new JSONObject();
            data.put("state", type);
            notifyClients("turnLightStateChanged", data);
        } catch (JSONException e) {
            ErrorLogger.logJsonError(e, new StringBuilder("JSON error: "), TAG);
        }
    }

    @Override
    public void onLightAutoSwitchOff() {
        // These events carry no data, so the broadcast holds only the type and event fields.
        super.onLightAutoSwitchOff();
        notifyClients("lightAutoSwitchOff", null);
    }

    @Override
    public void onLightAutoSwitchOn() {
        super.onLightAutoSwitchOn();
        notifyClients("lightAutoSwitchOn", null);
    }

    /**
     * Toggle the double flash (hazard) lights.
     * @param on true to enable double flash, false to disable
     */
    public boolean setDoubleFlashLight(boolean on) {
        String errorMsg = null;
        if (mBYDAutoLightDevice != null) {
            // 1 = on, 2 = off
            int state = on ? 1 : 2;
            // The device's own type is passed as the first postEvent argument, so the event is
            // addressed to this light device.
            int deviceType = mBYDAutoLightDevice.getType();

            try {
                FileLogger.warn(TAG, "BYDAutoManager.mInstance = null");
                FileLogger.warn(TAG, "BYDAutoManager.mInstance is null");
            } catch (Throwable e) {
                ErrorLogger.logException(e, new StringBuilder("BYDAutoManager approach failed: "), TAG);
            }

            try {
                // The second argument is fixed at 0 and the third is the 1/2 state. For example,
                // setDoubleFlashLight(false) posts state 2. The boolean from postEvent is returned
                // unchanged.
                boolean result = mBYDAutoLightDevice.postEvent(deviceType, 0, state, null);
                FileLogger.warn(TAG, "postEvent fallback result=" + result);
                return result;
            } catch (Throwable e) {
                errorMsg = "postEvent failed: " + e.getMessage();
            }
        } else {
            errorMsg = "setDoubleFlashLight: device null";
        }
        // Reached only when the device is null or postEvent threw, and false is returned in both
        // cases.
        FileLogger.warn(TAG, errorMsg);
        return false;
    }

    /**
     * Constructor - initializes the device and registers listener.
     */
    public BYDLightDeviceManager(Context context) {
        // If getInstance returns null, no listener is registered and every method falls back to
        // its default result.
        mBYDAutoLightDevice = BYDAutoLightDevice.getInstance(context);

        if (mBYDAutoLightDevice != null) {
            mBYDAutoLightDevice.registerListener(this);
        }
    }

    /** Get debug info about the light device API. */
    public String getDebugInfo() {
        // Builds a multi-line text report for diagnosis and never throws. Each reflection failure
        // either skips one field or ends the report early with an error line.
        if (mBYDAutoLightDevice == null) return "LightDevice: null";
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("deviceType=").append(mBYDAutoLightDevice.getType()).append("\n");
            sb.append("doubleFlash=").append(getDoubleFlashLightState()).append("\n");
            sb.append("class=").append(mBYDAutoLightDevice.getClass().getName()).append("\n");
            Class<?> clazz = mBYDAutoLightDevice.getClass();
            sb.append("fields:\n");
            // Walks the device class and each superclass up to Object. It reads only static
            // fields, so f.get(null) needs no instance, and keeps those whose names contain one of
            // the listed substrings.
            while (clazz != null && clazz != Object.class) {
                for (Field f : clazz.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers())) {
                        // Makes non-public static fields readable. A field that still fails to
                        // read is skipped by the empty catch, and the loop moves on.
                        f.setAccessible(true);
                        try {
                            Object val = f.get(null);
                            String name = f.getName();
                            if (name.contains("DOUBLE") || name.contains("FLASH") || name.contains("HAZARD")
                                || name.contains("EVENT") || name.contains("event")
                                || name.contains("TURN") || name.contains("turn")) {
                                sb.append("  ").append(clazz.getSimpleName()).append(".").append(name).append(" = ").append(val).append("\n");
                            }
                        } catch (Throwable t) { /* skip inaccessible */ }
                    }
                }
                clazz = clazz.getSuperclass();
            }
            // List public getter, setter and post methods
            Method[] methods = mBYDAutoLightDevice.getClass().getMethods();
            sb.append("methods:\n");
            for (Method m : methods) {
                String name = m.getName();
                if (name.startsWith("get") || name.startsWith("set") || name.startsWith("post")) {
                    sb.append("  ").append(name).append("(");
                    Class<?>[] params = m.getParameterTypes();
                    for (int i = 0; i < params.length; i++) {
                        if (i > 0) sb.append(", ");
                        sb.append(params[i].getSimpleName());
                    }
                    sb.append(") -> ").append(m.getReturnType().getSimpleName()).append("\n");
                }
            }
        } catch (Throwable e) {
            // Any failure outside the per-field catch appends the message and returns whatever was
            // built so far.
            sb.append("error: ").append(e.getMessage());
        }
        return sb.toString();
    }

    /** Get light auto status. */
    public int getLightAutoStatus() {
        // Like getAFSSwitch, this read and getLightStatus below have no try block, so device
        // exceptions propagate to the caller.
        if (mBYDAutoLightDevice == null) return 0;
        return mBYDAutoLightDevice.getLightAutoStatus();
    }

    /** Get specific light status. */
    public int getLightStatus(int type) {
        if (mBYDAutoLightDevice == null) return 0;
        return mBYDAutoLightDevice.getLightStatus(type);
    }

    /** Set day time light state. */
    public int setDayTimeLightState(int type) {
        // On success the device's own result is logged and returned. A null device or a thrown
        // exception is logged as a warning instead, and -1 is returned.
        String errorMsg = null;
        if (mBYDAutoLightDevice != null) {
            try {
                int result = mBYDAutoLightDevice.setDayTimeLightState(type);
                FileLogger.info(TAG, "setDayTimeLightState(" + type + ") ret=" + result);
                return result;
            } catch (Throwable e) {
                errorMsg = "setDayTimeLightState failed: " + e.getMessage();
            }
        } else {
            errorMsg = "setDayTimeLightState: device null";
        }
        FileLogger.warn(TAG, errorMsg);
        return -1;
    }

    /** Release device reference and unregister listener. Call when no longer needed. */
    public void release() {
        // The unregister error is swallowed so the reference is always cleared. After that, every
        // method returns its default, and a second release() call does nothing.
        if (mBYDAutoLightDevice != null) {
            try { mBYDAutoLightDevice.unregisterListener(this); } catch (Throwable e) {}
            mBYDAutoLightDevice = null;
        }
    }

}
