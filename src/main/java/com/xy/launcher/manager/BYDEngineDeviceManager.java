/*
 * Wraps the vehicle engine device so the rest of the launcher can read engine values, switch the
 * engine sound simulator, and push engine change events to clients. The constructor obtains the
 * device and registers this object as its listener. Each getter and setter returns a fixed
 * fallback when the device is absent or the call throws. Each change callback builds a small JSON
 * payload and passes it through notifyClients to CoreService.broadcast. release undoes the
 * registration and drops the device, after which every call falls back.
 */
package com.xy.launcher.manager;

import android.content.Context;
import android.hardware.bydauto.engine.AbsBYDAutoEngineListener;
import android.hardware.bydauto.engine.BYDAutoEngineDevice;

import app.launcher.ErrorLogger;
import app.launcher.FileLogger;

import com.xy.launcher.CoreService;

import org.json.JSONException;
import org.json.JSONObject;

public class BYDEngineDeviceManager extends AbsBYDAutoEngineListener {
    private static final String TAG = "BYDEngineDeviceManager";
    /**
     * Null when getInstance returned nothing or after release; every method checks it first.
     */
    private BYDAutoEngineDevice device;

    /**
     * The listener is registered only when a device was obtained, so without one no change events
     * ever arrive.
     */
    public BYDEngineDeviceManager(Context context) {
        device = BYDAutoEngineDevice.getInstance(context);
        if (device != null) {
            device.registerListener(this);
        }
    }

    /**
     * Takes the payload as a JSON string and parses it back into an object, so malformed data ends
     * in the logged JSONException and nothing is broadcast.
     */
    private void notifyClients(String eventName, String data) {
        try {
            JSONObject notification = new JSONObject();
            notification.put("type", "notification");
            notification.put("event", eventName);
            notification.put("data", new JSONObject(data));
            CoreService.broadcast(notification);
        } catch (JSONException e) {
            ErrorLogger.logError(e, new StringBuilder("notifyClients error: "), TAG);
        }
    }

    /**
     * Returns an empty string when there is no device or the call throws, so callers need no null
     * check.
     */
    public String getEngineCode() {
        if (device == null) return "";
        try {
            return device.getEngineCode();
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("getEngineCode error: "), TAG);
        }
        return "";
    }

    /**
     * A failure and a genuine level of 0 both return 0, so the caller cannot tell them apart.
     */
    public int getEngineCoolantLevel() {
        if (device == null) return 0;
        try {
            return device.getEngineCoolantLevel();
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("getEngineCoolantLevel error: "), TAG);
        }
        return 0;
    }

    /**
     * Widens the device value to double; on failure it returns 0.0 from inside the catch rather
     * than after it.
     */
    public double getEngineDisplacement() {
        if (device == null) return 0.0d;
        try {
            return (double) device.getEngineDisplacement();
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("getEngineDisplacement error: "), TAG);
            return 0.0d;
        }
    }

    public int getEnginePower() {
        if (device == null) return 0;
        try {
            return device.getEnginePower();
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("getEnginePower error: "), TAG);
        }
        return 0;
    }

    /**
     * Catches Throwable rather than Exception, so Errors raised by the device call also end as a
     * logged 0.
     */
    public int getEngineSimulatorVoiceSource() {
        if (device == null) return 0;
        try {
            return device.getEngineSimulatorVoiceSource();
        } catch (Throwable th) {
            ErrorLogger.logThrowable(th, new StringBuilder("getEngineSimulatorVoiceSource error: "), TAG);
        }
        return 0;
    }

    public int getEngineSpeed() {
        if (device == null) return 0;
        try {
            return device.getEngineSpeed();
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("getEngineSpeed error: "), TAG);
        }
        return 0;
    }

    public int getEngineVoiceSimulatorState() {
        if (device == null) return 0;
        try {
            return device.getEngineVoiceSimulatorState();
        } catch (Throwable th) {
            ErrorLogger.logThrowable(th, new StringBuilder("getEngineVoiceSimulatorState error: "), TAG);
        }
        return 0;
    }

    public int getOilLevel() {
        if (device == null) return 0;
        try {
            return device.getOilLevel();
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("getOilLevel error: "), TAG);
        }
        return 0;
    }

    /**
     * For level 3 the broadcast is
     * {"type":"notification","event":"engineCoolantLevelChanged","data":{"level":3}}; the other
     * callbacks follow the same shape with their own event name and key.
     */
    @Override
    public void onEngineCoolantLevelChanged(int level) {
        try {
            JSONObject data = new JSONObject();
            data.put("level", level);
            notifyClients("engineCoolantLevelChanged", data.toString());
        } catch (JSONException e) {
            ErrorLogger.logError(e, new StringBuilder("JSON error: "), TAG);
        }
    }

    /**
     * Puts the value under "source", unlike the "level" key used by the coolant and oil callbacks.
     */
    public void onEngineSimulatorVoiceSourceChanged(int source) {
        try {
            JSONObject data = new JSONObject();
            data.put("source", source);
            notifyClients("engineSimulatorVoiceSourceChanged", data.toString());
        } catch (JSONException e) {
            ErrorLogger.logError(e, new StringBuilder("JSON error: "), TAG);
        }
    }

    @Override
    public void onEngineSpeedChanged(int speed) {
        try {
            JSONObject data = new JSONObject();
            data.put("speed", speed);
            notifyClients("engineSpeedChanged", data.toString());
        } catch (JSONException e) {
            ErrorLogger.logError(e, new StringBuilder("JSON error: "), TAG);
        }
    }

    public void onEngineVoiceSimulatorStateChanged(int state) {
        try {
            JSONObject data = new JSONObject();
            data.put("state", state);
            notifyClients("engineVoiceSimulatorStateChanged", data.toString());
        } catch (JSONException e) {
            ErrorLogger.logError(e, new StringBuilder("JSON error: "), TAG);
        }
    }

    @Override
    public void onOilLevelChanged(int level) {
        try {
            JSONObject data = new JSONObject();
            data.put("level", level);
            notifyClients("oilLevelChanged", data.toString());
        } catch (JSONException e) {
            ErrorLogger.logError(e, new StringBuilder("JSON error: "), TAG);
        }
    }

    /**
     * Passes the device's own return code through and logs it with the argument; -1 means there
     * was no device or the call threw.
     */
    public int setEngineSimulatorVoiceSource(int source) {
        if (device == null) return -1;
        try {
            int result = device.setEngineSimulatorVoiceSource(source);
            FileLogger.info(TAG, "setEngineSimulatorVoiceSource(" + source + ") ret=" + result);
            return result;
        } catch (Throwable th) {
            ErrorLogger.logThrowable(th, new StringBuilder("setEngineSimulatorVoiceSource error: "), TAG);
        }
        return -1;
    }

    public int setEngineVoiceSimulatorState(int state) {
        if (device == null) return -1;
        try {
            int result = device.setEngineVoiceSimulatorState(state);
            FileLogger.info(TAG, "setEngineVoiceSimulatorState(" + state + ") ret=" + result);
            return result;
        } catch (Throwable th) {
            ErrorLogger.logThrowable(th, new StringBuilder("setEngineVoiceSimulatorState error: "), TAG);
        }
        return -1;
    }

    /**
     * Calling this again, or with no device, does nothing.
     */
    public void release() {
        if (device != null) {
            try {
                // A failure to unregister is swallowed so that the device is still dropped below.
                device.unregisterListener(this);
            } catch (Throwable t) {
                // ignore
            }
            // With the device gone, getters fall back to their defaults and setters return -1.
            device = null;
        }
    }
}
