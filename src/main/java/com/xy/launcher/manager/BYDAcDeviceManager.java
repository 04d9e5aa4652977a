/*
 * Wraps the vehicle's climate (AC) device: reads and changes its settings, and turns its callbacks
 * into client notifications. The constructor gets the device singleton and registers this object
 * as listener. Each AC callback first calls the superclass handler, then sends a JSON {type,
 * event, data} notification through CoreService.dispatchNotification. onDataEventChanged also
 * watches four data-event ids for a temperature reading. It range-checks that reading, caches it
 * in mInCarTemperature for getInCarTemperature and broadcasts it. Getters and setters call the
 * device directly, with no null check, so they need a device that is present and not yet released.
 */
package com.xy.launcher.manager;

import android.content.Context;
import android.hardware.bydauto.BYDAutoEventValue;
import android.hardware.bydauto.ac.AbsBYDAutoAcListener;
import android.hardware.bydauto.ac.BYDAutoAcDevice;

import com.xy.launcher.CoreService;

import app.launcher.ErrorLogger;
import app.launcher.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class BYDAcDeviceManager extends AbsBYDAutoAcListener {
    private static final String TAG = "BYDAcDeviceManager";
    private BYDAutoAcDevice mBYDAutoAcDevice;
    /**
     * Volatile so that a value written by the device callback is seen by getInCarTemperature on
     * another thread. It keeps its initial value until the first reading passes the range check.
     */
    private volatile double mInCarTemperature = -2.147483648E9d;

    /**
     * All four ids feed the same cached field, so the last valid reading wins, whichever id
     * carried it.
     */
    private static final int EVENT_CAR_INNER_TEMP = 1030498352;
    private static final int EVENT_CAR_INNER_TEMP_DIFEN = 1031798832;
    private static final int EVENT_CAR_INNER_TEMP_DIFEN_BACKUP = 1320181776;
    private static final int EVENT_ENV_TEMP = 573571116;

    /**
     * Leaves out "data" when null, as for acStarted and acStoped. JSON errors are logged, not
     * thrown.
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
     * Registers only when getInstance returned a device; if it returned null, the getters and
     * setters below throw NullPointerException.
     */
    public BYDAcDeviceManager(Context context) {
        this.mBYDAutoAcDevice = BYDAutoAcDevice.getInstance(context);
        if (this.mBYDAutoAcDevice != null) {
            this.mBYDAutoAcDevice.registerListener(this);
        }
    }

    /**
     * These getters forward straight to the device. If called after release or without a device,
     * they throw NullPointerException instead of returning a sentinel.
     */
    public int getAcCycleMode() {
        return this.mBYDAutoAcDevice.getAcCycleMode();
    }

    public int getAcDefrostState(int area) {
        return this.mBYDAutoAcDevice.getAcDefrostState(area);
    }

    /**
     * Reads the device's start state, which the acStarted and acStoped callbacks also report.
     */
    public int getAcState() {
        return this.mBYDAutoAcDevice.getAcStartState();
    }

    public int getAcTemperature(int area) {
        return this.mBYDAutoAcDevice.getTemprature(area);
    }

    public int getAcTemperatureControlMode() {
        return this.mBYDAutoAcDevice.getAcTemperatureControlMode();
    }

    public int getAcWindLevel() {
        return this.mBYDAutoAcDevice.getAcWindLevel();
    }

    public int getAcWindMode() {
        return this.mBYDAutoAcDevice.getAcWindMode();
    }

    /** 获取车内温度（°C），无效时返回 -2.147483648E9 */
    public double getInCarTemperature() {
        return this.mInCarTemperature;
    }

    /**
     * Each callback catches Throwable so a failing superclass handler or dispatch is logged and
     * never reaches the device listener thread.
     */
    @Override
    public void onAcCycleModeChanged(int mode) {
        try {
            super.onAcCycleModeChanged(mode);
            JSONObject data = new JSONObject();
            data.put("mode", mode);
            notifyClients("acCycleModeChanged", data);
        } catch (Throwable t) {
            ErrorLogger.logCallbackError(t, new StringBuilder("onAcCycleModeChanged error: "), TAG);
        }
    }

    @Override
    public void onAcDefrostStateChanged(int area, int state) {
        try {
            super.onAcDefrostStateChanged(area, state);
            JSONObject data = new JSONObject();
            data.put("area", area);
            data.put("state", state);
            notifyClients("acDefrostStateChanged", data);
        } catch (Throwable t) {
            ErrorLogger.logCallbackError(t, new StringBuilder("onAcDefrostStateChanged error: "), TAG);
        }
    }

    @Override
    public void onAcStarted() {
        try {
            super.onAcStarted();
            notifyClients("acStarted", null);
        } catch (Throwable t) {
            ErrorLogger.logCallbackError(t, new StringBuilder("onAcStarted error: "), TAG);
        }
    }

    @Override
    public void onAcStoped() {
        try {
            super.onAcStoped();
            notifyClients("acStoped", null);
        } catch (Throwable t) {
            ErrorLogger.logCallbackError(t, new StringBuilder("onAcStoped error: "), TAG);
        }
    }

    @Override
    public void onAcWindLevelChanged(int level) {
        try {
            super.onAcWindLevelChanged(level);
            JSONObject data = new JSONObject();
            data.put("level", level);
            notifyClients("acWindLevelChanged", data);
        } catch (Throwable t) {
            ErrorLogger.logCallbackError(t, new StringBuilder("onAcWindLevelChanged error: "), TAG);
        }
    }

    @Override
    public void onAcWindModeChanged(int mode) {
        try {
            super.onAcWindModeChanged(mode);
            JSONObject data = new JSONObject();
            data.put("mode", mode);
            notifyClients("acWindModeChanged", data);
        } catch (Throwable t) {
            ErrorLogger.logCallbackError(t, new StringBuilder("onAcWindModeChanged error: "), TAG);
        }
    }

    @Override
    public void onDataEventChanged(int eventType, BYDAutoEventValue evt) {
        try {
            // Logs every data event, including ids this class ignores, before filtering.
            FileLogger.info(TAG, "HVAC onDataEventChanged: eventType=0x"
                    + Integer.toHexString(eventType) + " (" + eventType + ")"
                    + " intValue=" + evt.intValue + " doubleValue=" + evt.doubleValue);

            if (eventType == EVENT_CAR_INNER_TEMP
                    || eventType == EVENT_CAR_INNER_TEMP_DIFEN
                    || eventType == EVENT_CAR_INNER_TEMP_DIFEN_BACKUP
                    || eventType == EVENT_ENV_TEMP) {

                // Worked cases: intValue 23 gives 23.0 and is accepted. intValue equal to the
                // marker falls back to doubleValue, e.g. 22.5.
                double temp = evt.intValue;
                // fall back to the double value when the int value is the invalid marker
                if (temp == -9.99999999E8d) temp = evt.doubleValue;

                // The bounds are exclusive, so -40 and 125 are rejected. A rejected reading leaves
                // the cached value unchanged and sends no notification; for example, 130 is
                // dropped silently.
                if (!(temp > -40.0d && temp < 125.0d) || temp == -9.99999999E8d || temp == -9.99999999E8d) {
                    return;
                }

                mInCarTemperature = temp;
                FileLogger.error(TAG, "温度更新: " + mInCarTemperature + "°C from eventType=0x"
                        + Integer.toHexString(eventType));

                // eventType is included so clients can tell which of the four sources produced the
                // reading; "indoorTemp" and "value" carry the same number.
                JSONObject data = new JSONObject();
                data.put("eventType", eventType);
                data.put("indoorTemp", mInCarTemperature);
                data.put("value", mInCarTemperature);
                notifyClients("environmentTemperatureChanged", data);
            }
        } catch (Throwable t) {
            ErrorLogger.logCallbackError(t, new StringBuilder("onDataEventChanged error: "), TAG);
        }
    }

    /**
     * The AC target temperature goes under "value" with its area. This is separate from the
     * measured temperature cached by onDataEventChanged.
     */
    @Override
    public void onTemperatureChanged(int area, int temp) {
        try {
            super.onTemperatureChanged(area, temp);
            JSONObject data = new JSONObject();
            data.put("area", area);
            data.put("value", temp);
            notifyClients("acTemperatureChanged", data);
        } catch (Throwable t) {
            ErrorLogger.logCallbackError(t, new StringBuilder("onTemperatureChanged error: "), TAG);
        }
    }

    /**
     * Unregister errors are swallowed and the field is nulled regardless. After this, the getters
     * and setters throw NullPointerException rather than returning -1.
     */
    public void release() {
        if (this.mBYDAutoAcDevice != null) {
            try {
                this.mBYDAutoAcDevice.unregisterListener(this);
            } catch (Throwable th) {
            }
            this.mBYDAutoAcDevice = null;
        }
    }

    /**
     * The setters pass fixed extra arguments (a leading 0 here and in the setters below; 0 and 1
     * after the temperature), so callers cannot choose those values. Each returns the device's
     * result code unchanged.
     */
    public int setAcCycleMode(int mode) {
        return this.mBYDAutoAcDevice.setAcCycleMode(0, mode);
    }

    public int setAcDefrostState(int area, int state) {
        return this.mBYDAutoAcDevice.setAcDefrostState(0, area, state);
    }

    public int setAcTemperature(int area, int temp) {
        return this.mBYDAutoAcDevice.setAcTemperature(area, temp, 0, 1);
    }

    public int setAcTemperatureControlMode(int mode) {
        return this.mBYDAutoAcDevice.setAcTemperatureControlMode(0, mode);
    }

    public int setAcWindLevel(int level) {
        return this.mBYDAutoAcDevice.setAcWindLevel(0, level);
    }

    /**
     * startAc and stopAc also pass a fixed 0; the resulting state change comes back through
     * onAcStarted and onAcStoped.
     */
    public int startAc() {
        return this.mBYDAutoAcDevice.start(0);
    }

    public int stopAc() {
        return this.mBYDAutoAcDevice.stop(0);
    }
}
