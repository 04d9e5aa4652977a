/*
 * Wraps the vehicle charging device. The constructor obtains the device and registers this object
 * as its listener. Getters and setters pass straight through to the device. Each change callback
 * packs its arguments into a JSON object and broadcasts it to connected clients through
 * CoreService, wrapped by notifyClients as {"type":"notification","event":...,"data":...}. The
 * device field is the only state; release() unregisters the listener and clears it, after which
 * only the null-checked methods still answer, with their fallback values.
 */
package com.xy.launcher.manager;

import android.content.Context;
import android.hardware.bydauto.charging.AbsBYDAutoChargingListener;
import android.hardware.bydauto.charging.BYDAutoChargingDevice;

import com.xy.launcher.CoreService;

import app.launcher.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BYD充电设备管理器
 * 负责管理充电相关功能
 */
public class BYDChargingDeviceManager extends AbsBYDAutoChargingListener {
    private static final String TAG = "BYDChargingDeviceManager";
    
    /**
     * Null when getInstance returned null or after release(); the SOC and wireless methods check
     * it, but the plain getters do not.
     */
    private BYDAutoChargingDevice mBYDAutoChargingDevice;

    public BYDChargingDeviceManager(Context context) {
        // The listener is registered only when the device exists, so with a null device no
        // callbacks arrive and no notifications are sent.
        mBYDAutoChargingDevice = BYDAutoChargingDevice.getInstance(context);
        if (mBYDAutoChargingDevice != null) {
            mBYDAutoChargingDevice.registerListener(this);
        }
    }

    /**
     * These plain getters call the device with no null check or catch, so they must only run while
     * the device exists and before release(); otherwise a NullPointerException or any device error
     * reaches the caller.
     */
    public int getChargerFaultState() {
        return mBYDAutoChargingDevice.getChargerFaultState();
    }

    public int getChargerWorkState() {
        return mBYDAutoChargingDevice.getChargerWorkState();
    }

    public int getChargingCapState(int capSwitchType) {
        return mBYDAutoChargingDevice.getChargingCapState(capSwitchType);
    }

    public double getChargingCapacity() {
        return mBYDAutoChargingDevice.getChargingCapacity();
    }

    public int getChargingGunState() {
        return mBYDAutoChargingDevice.getChargingGunState();
    }

    public double getChargingPower() {
        return mBYDAutoChargingDevice.getChargingPower();
    }

    public int[] getChargingRestTime() {
        return mBYDAutoChargingDevice.getChargingRestTime();
    }

    public int getChargingType() {
        return mBYDAutoChargingDevice.getChargingType();
    }
    
    /**
     * 获取SOC保存开关状态
     */
    public int getSocSaveSwitch() {
        // Returns 0 both when the device is missing and when the call throws, so a caller sees
        // those cases as switch state 0, unlike the wireless getter which uses -1.
        try {
            if (mBYDAutoChargingDevice != null) {
                return mBYDAutoChargingDevice.getSocSaveSwitch();
            }
        } catch (Throwable e) {
            ErrorLogger.logErrorDetail(e, new StringBuilder("getSocSaveSwitch error: "), TAG);
        }
        return 0;
    }

    /** 获取无线充电开关状态，设备不可用时返回-1 */
    public int getWirelessChargingSwitchState() {
        // -1 covers both a missing device and a thrown device error.
        try {
            if (mBYDAutoChargingDevice != null) {
                return mBYDAutoChargingDevice.getWirelessChargingSwitchState();
            }
        } catch (Throwable e) {
            ErrorLogger.logErrorDetail(e, new StringBuilder("getWirelessChargingSwitchState error: "), TAG);
        }
        return -1;
    }

    @Override
    public void onChargerFaultStateChanged(int state) {
        try {
            // The superclass handler runs first inside the try, so if it throws, no notification
            // is sent and only the error is logged.
            super.onChargerFaultStateChanged(state);
            JSONObject data = new JSONObject();
            data.put("state", state);
            notifyClients("chargerFaultStateChanged", data);
        } catch (Throwable e) {
            // Catching Throwable keeps JSON or broadcast failures from propagating back into the
            // device's callback.
            ErrorLogger.logError(e, new StringBuilder("onChargerFaultStateChanged error: "), TAG);
        }
    }

    @Override
    public void onChargerWorkStateChanged(int state) {
        try {
            super.onChargerWorkStateChanged(state);
            JSONObject data = new JSONObject();
            data.put("state", state);
            notifyClients("chargerWorkStateChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("onChargerWorkStateChanged error: "), TAG);
        }
    }

    @Override
    public void onChargingCapStateChanged(int capType, int state) {
        try {
            super.onChargingCapStateChanged(capType, state);
            JSONObject data = new JSONObject();
            // Cap type and state travel together so a client can tell which cap the state belongs
            // to, matching the capSwitchType argument of getChargingCapState.
            data.put("cap", capType);
            data.put("state", state);
            notifyClients("chargingCapStateChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("onChargingCapStateChanged error: "), TAG);
        }
    }

    @Override
    public void onChargingCapacityChanged(double capacity) {
        try {
            super.onChargingCapacityChanged(capacity);
            JSONObject data = new JSONObject();
            data.put("capacity", capacity);
            notifyClients("chargingCapacityChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("onChargingCapacityChanged error: "), TAG);
        }
    }

    @Override
    public void onChargingGunStateChanged(int state) {
        try {
            super.onChargingGunStateChanged(state);
            JSONObject data = new JSONObject();
            data.put("state", state);
            notifyClients("chargingGunStateChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("onChargingGunStateChanged error: "), TAG);
        }
    }

    @Override
    public void onChargingPowerChanged(double power) {
        // Only forwards to the superclass; power changes are not broadcast, so clients get this
        // value only through getChargingPower.
        try {
            super.onChargingPowerChanged(power);
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("onChargingPowerChanged error: "), TAG);
        }
    }

    @Override
    public void onChargingRestTimeChanged(int hours, int minutes) {
        try {
            super.onChargingRestTimeChanged(hours, minutes);
            JSONObject data = new JSONObject();
            // For hours=1 and minutes=30 the broadcast is
            // {"type":"notification","event":"chargingRestTimeChanged","data":{"hour":1,"minute":30}}.
            data.put("hour", hours);
            data.put("minute", minutes);
            notifyClients("chargingRestTimeChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("onChargingRestTimeChanged error: "), TAG);
        }
    }

    @Override
    public void onChargingTypeChanged(int type) {
        try {
            super.onChargingTypeChanged(type);
            JSONObject data = new JSONObject();
            data.put("type", type);
            notifyClients("chargingTypeChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("onChargingTypeChanged error: "), TAG);
        }
    }

    @Override
    public void onWirelessChargingSwitchStateChanged(int state) {
        try {
            super.onWirelessChargingSwitchStateChanged(state);
            JSONObject data = new JSONObject();
            data.put("state", state);
            // The same state is written under both "state" and "value", so clients reading either
            // key get it.
            data.put("value", state);
            notifyClients("wirelessChargingSwitchStateChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("onWirelessChargingSwitchStateChanged error: "), TAG);
        }
    }
    
    /**
     * 设置SOC保存开关状态
     * @param state 开关状态
     */
    public void setSocSaveSwitch(int state) {
        try {
            // With no device the write is skipped; device errors are logged and not rethrown, so
            // callers get no sign of failure.
            if (mBYDAutoChargingDevice != null) {
                mBYDAutoChargingDevice.setSocSaveSwitch(state);
            }
        } catch (Throwable e) {
            ErrorLogger.logErrorDetail(e, new StringBuilder("setSocSaveSwitch error: "), TAG);
        }
    }

    /** 设置无线充电开关状态 */
    public void setWirelessChargingSwitchState(int state) {
        try {
            if (mBYDAutoChargingDevice != null) {
                mBYDAutoChargingDevice.setWirelessChargingSwitchState(state);
            }
        } catch (Throwable e) {
            ErrorLogger.logErrorDetail(e, new StringBuilder("setWirelessChargingSwitchState error: "), TAG);
        }
    }
    
    public void release() {
        // Unregistration errors are ignored so the field is still cleared; a second call finds
        // null and does nothing.
        if (mBYDAutoChargingDevice != null) {
            try {
                mBYDAutoChargingDevice.unregisterListener(this);
            } catch (Throwable ignored) {
            }
            mBYDAutoChargingDevice = null;
        }
    }

    /**
     * 发送通知到所有客户端
     */
    private void notifyClients(String event, JSONObject data) {
        try {
            JSONObject notification = new JSONObject();
            notification.put("type", "notification");
            notification.put("event", event);
            // A null data leaves the "data" key out entirely rather than storing null.
            if (data != null) {
                notification.put("data", data);
            }
            // Only JSONException is caught here; anything thrown by broadcastToClients goes up to
            // the calling callback's Throwable catch.
            CoreService.broadcastToClients(notification);
        } catch (JSONException e) {
            ErrorLogger.logNotificationError(e, new StringBuilder("Failed to create notification: "), TAG);
        }
    }
}
