/*
 * Wraps the vehicle's ADAS device so its feature states can be read, changed and watched. The
 * constructor gets the device singleton and registers this object as its listener. Each
 * state-change callback becomes a JSON notification of the form {type, event, data}, pushed out
 * through CoreService.dispatchNotification. The public getters and setters go through readInt and
 * writeInt, which pick the device call by method-name string. A missing device, an unknown name or
 * any thrown error comes back as -1. After release nulls the device, every read and write returns
 * -1 without touching hardware.
 */
package com.xy.launcher.manager;

import android.content.Context;
import android.hardware.bydauto.adas.AbsBYDAutoADASListener;
import android.hardware.bydauto.adas.BYDAutoADASDevice;

import com.xy.launcher.CoreService;

import app.launcher.ErrorLogger;
import app.launcher.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class BYDADASDeviceManager extends AbsBYDAutoADASListener {
    private static final String TAG = "BYDADASDeviceManager";
    /**
     * Null when getInstance returned null or after release; readInt and writeInt check it before
     * every call.
     */
    private BYDAutoADASDevice mBYDAutoADASDevice;

    /**
     * Builds the notification envelope and leaves out the "data" key when data is null. A JSON
     * failure is only logged, so a device callback never throws back into the listener machinery.
     */
    private void notifyClients(String event, JSONObject data) {
        try {
            JSONObject notification = new JSONObject();
            notification.put("type", "notification");
            notification.put("event", event);
            if (data != null) notification.put("data", data);
            CoreService.dispatchNotification(notification);
        } catch (JSONException e) {
            ErrorLogger.logException(e, new StringBuilder("Failed to create notification: "), TAG);
        }
    }

    /**
     * Stores the value twice, under the feature-specific key and under "value". For example,
     * onLKSModeChanged(2) sends event "lksModeChanged" with data {"mode":2,"value":2}, so clients
     * can read "value" without knowing the key.
     */
    private void notifyState(String event, String key, int value) {
        try {
            JSONObject data = new JSONObject();
            data.put(key, value);
            data.put("value", value);
            notifyClients(event, data);
        } catch (JSONException e) {
            ErrorLogger.logException(e, new StringBuilder("notifyState json error: "), TAG);
        }
    }

    /**
     * Registration happens only when getInstance returned a device, so without one no callbacks
     * arrive and all reads return -1.
     */
    public BYDADASDeviceManager(Context context) {
        this.mBYDAutoADASDevice = BYDAutoADASDevice.getInstance(context);
        if (this.mBYDAutoADASDevice != null) {
            this.mBYDAutoADASDevice.registerListener(this);
        }
    }

    /**
     * Each callback passes the raw int through unchanged; only the event name and data key differ
     * between them.
     */
    @Override
    public void onAVHStateChanged(int state) {
        notifyState("avhStateChanged", "state", state);
    }

    @Override
    public void onESPStateChanged(int state) {
        notifyState("espStateChanged", "state", state);
    }

    @Override
    public void onHDCStateChanged(int state) {
        notifyState("hdcStateChanged", "state", state);
    }

    @Override
    public void onHMAStateChanged(int state) {
        notifyState("hmaStateChanged", "state", state);
    }

    @Override
    public void onLDSWTypeChanged(int type) {
        notifyState("ldswTypeChanged", "type", type);
    }

    @Override
    public void onLKSModeChanged(int mode) {
        notifyState("lksModeChanged", "mode", mode);
    }

    @Override
    public void onSLAStateChanged(int state) {
        notifyState("slaStateChanged", "state", state);
    }

    @Override
    public void onTJAStateChanged(int state) {
        notifyState("tjaStateChanged", "state", state);
    }

    /**
     * Picks the device getter by name in a string switch. -1 stands for no device, an unsupported
     * name or a failed call, so a device that itself returns -1 looks the same to callers.
     */
    private int readInt(String method) {
        if (this.mBYDAutoADASDevice == null) {
            return -1;
        }
        try {
            switch (method) {
                case "getAVHState":
                    return this.mBYDAutoADASDevice.getAVHState();
                case "getESPState":
                    return this.mBYDAutoADASDevice.getESPState();
                case "getHDCState":
                    return this.mBYDAutoADASDevice.getHDCState();
                case "getHMAState":
                    return this.mBYDAutoADASDevice.getHMAState();
                case "getLKSMode":
                    return this.mBYDAutoADASDevice.getLKSMode();
                case "getSLAState":
                    return this.mBYDAutoADASDevice.getSLAState();
                case "getTJAState":
                    return this.mBYDAutoADASDevice.getTJAState();
                default:
                    FileLogger.warn(TAG, "Unsupported readInt method: " + method);
                    return -1;
            }
        } catch (Throwable e) {
            ErrorLogger.logCallFailure(e, ErrorLogger.buildFailureMessage(method, " failed: "), TAG);
            return -1;
        }
    }

    /**
     * Works like readInt but returns the device setter's own result code. The failure log includes
     * the argument, for example "setHDCState(1) failed: ".
     */
    private int writeInt(String method, int arg) {
        if (this.mBYDAutoADASDevice == null) {
            return -1;
        }
        try {
            switch (method) {
                case "setAVHState":
                    return this.mBYDAutoADASDevice.setAVHState(arg);
                case "setESPState":
                    return this.mBYDAutoADASDevice.setESPState(arg);
                case "setHDCState":
                    return this.mBYDAutoADASDevice.setHDCState(arg);
                case "setHMAState":
                    return this.mBYDAutoADASDevice.setHMAState(arg);
                case "setLDSWType":
                    return this.mBYDAutoADASDevice.setLDSWType(arg);
                case "setLKSMode":
                    return this.mBYDAutoADASDevice.setLKSMode(arg);
                case "setSLAState":
                    return this.mBYDAutoADASDevice.setSLAState(arg);
                case "setTJAState":
                    return this.mBYDAutoADASDevice.setTJAState(arg);
                default:
                    FileLogger.warn(TAG, "Unsupported writeInt method: " + method);
                    return -1;
            }
        } catch (Throwable e) {
            ErrorLogger.logCallFailure(e, new StringBuilder().append(method).append("(").append(arg).append(") failed: "), TAG);
            return -1;
        }
    }

    /**
     * Thin getters; each name must match a case in readInt, or it logs a warning and returns -1.
     */
    public int getAVHState() {
        return readInt("getAVHState");
    }

    public int getESPState() {
        return readInt("getESPState");
    }

    public int getHDCState() {
        return readInt("getHDCState");
    }

    public int getHMAState() {
        return readInt("getHMAState");
    }

    public int getLKSMode() {
        return readInt("getLKSMode");
    }

    public int getSLAState() {
        return readInt("getSLAState");
    }

    public int getTJAState() {
        return readInt("getTJAState");
    }

    /**
     * Errors while unregistering are ignored, and the field is nulled anyway, so later calls
     * return -1. A second call does nothing.
     */
    public void release() {
        if (this.mBYDAutoADASDevice != null) {
            try {
                this.mBYDAutoADASDevice.unregisterListener(this);
            } catch (Throwable th) {
            }
            this.mBYDAutoADASDevice = null;
        }
    }

    /**
     * Thin setters; each name must match a case in writeInt to reach the device.
     */
    public int setAVHState(int state) {
        return writeInt("setAVHState", state);
    }

    public int setESPState(int state) {
        return writeInt("setESPState", state);
    }

    public int setHDCState(int state) {
        return writeInt("setHDCState", state);
    }

    public int setHMAState(int state) {
        return writeInt("setHMAState", state);
    }

    public int setLKSMode(int mode) {
        return writeInt("setLKSMode", mode);
    }

    public int setSLAState(int state) {
        return writeInt("setSLAState", state);
    }

    public int setTJAState(int state) {
        return writeInt("setTJAState", state);
    }
}
