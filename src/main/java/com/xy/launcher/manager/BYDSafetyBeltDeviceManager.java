/*
 * Wraps the safety-belt hardware service. The constructor fetches the device and registers this
 * object as its listener. The two getters then query it directly, and the two change callbacks
 * turn each event into a JSON notification that notifyClients hands to CoreService.broadcast. The
 * device field is the only state, and release() clears it, after which both getters return -1
 * without touching the hardware.
 */
package com.xy.launcher.manager;

import android.content.Context;
import android.hardware.bydauto.safetybelt.AbsBYDAutoSafetyBeltListener;
import android.hardware.bydauto.safetybelt.BYDAutoSafetyBeltDevice;

import com.xy.launcher.CoreService;

import app.launcher.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全带设备管理器，基于BYD安全带硬件服务
 */
public class BYDSafetyBeltDeviceManager extends AbsBYDAutoSafetyBeltListener {
    private static final String TAG = "BYDSafetyBeltDeviceManager";

    /**
     * Null when getInstance yields no device or after release(). Every getter checks it first.
     */
    private BYDAutoSafetyBeltDevice mBYDAutoSafetyBeltDevice;

    /**
     * The argument goes straight to the device. -1 is returned both when there is no device and
     * when the call throws, so the caller only sees -1 in either case.
     */
    public int getPassengerStatus(int passengerState) {
        if (mBYDAutoSafetyBeltDevice == null) {
            return -1;
        }
        try {
            return mBYDAutoSafetyBeltDevice.getPassengerStatus(passengerState);
        } catch (Exception e) {
            // Failures are logged and swallowed, leaving -1 as the result.
            ErrorLogger.logStatusError(e, new StringBuilder("getPassengerStatus error: "), TAG);
        }
        return -1;
    }

    public int getSafetyBeltStatus(int safetyBeltState) {
        if (mBYDAutoSafetyBeltDevice == null) {
            return -1;
        }
        try {
            return mBYDAutoSafetyBeltDevice.getSafetyBeltStatus(safetyBeltState);
        } catch (Exception e) {
            ErrorLogger.logStatusError(e, new StringBuilder("getSafetyBeltStatus error: "), TAG);
        }
        return -1;
    }

    @Override
    public void onPassengerStatusChanged(int passengerStatus, int passengerStatusValue) {
        try {
            JSONObject data = new JSONObject();
            data.put("area", passengerStatus);
            data.put("status", passengerStatusValue);
            notifyClients("passengerStatusChanged", data);
        } catch (JSONException e) {
            ErrorLogger.logJsonError(e, new StringBuilder("JSON error: "), TAG);
        }
    }

    @Override
    public void onSafetyBeltStatusChanged(int safetyBeltStatus, int safetyBeltStatusValue) {
        try {
            JSONObject data = new JSONObject();
            data.put("area", safetyBeltStatus);
            data.put("status", safetyBeltStatusValue);
            notifyClients("safetyBeltStatusChanged", data);
        } catch (JSONException e) {
            ErrorLogger.logJsonError(e, new StringBuilder("JSON error: "), TAG);
        }
    }

    public BYDSafetyBeltDeviceManager(Context context) {
        mBYDAutoSafetyBeltDevice = BYDAutoSafetyBeltDevice.getInstance(context);
        if (mBYDAutoSafetyBeltDevice != null) {
            // Callbacks arrive only if registration happens here, so with no device instance this
            // object never receives events.
            mBYDAutoSafetyBeltDevice.registerListener(this);
        }
    }

    public void release() {
        if (mBYDAutoSafetyBeltDevice != null) {
            try {
                // Unregister errors are ignored so the field is still cleared. A second release()
                // then finds null and does nothing.
                mBYDAutoSafetyBeltDevice.unregisterListener(this);
            } catch (Throwable ignored) {
            }
            mBYDAutoSafetyBeltDevice = null;
        }
    }

    /**
     * 通知所有客户端安全带相关事件
     */
    private void notifyClients(String event, JSONObject data) {
        try {
            JSONObject notification = new JSONObject();
            notification.put("type", "notification");
            notification.put("event", event);
            // With null data, the broadcast carries only "type" and "event".
            if (data != null) {
                notification.put("data", data);
            }
            CoreService.broadcast(notification);
        } catch (JSONException e) {
            ErrorLogger.logJsonError(e, new StringBuilder("Failed to create notification: "), TAG);
        }
    }
}
