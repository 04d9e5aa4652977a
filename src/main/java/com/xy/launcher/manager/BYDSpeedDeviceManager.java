/*
 * Wraps the speed service. The constructor fetches the device and registers this object as its
 * listener, and each getter then reads the device live, returning 0 when the device is absent or
 * the call throws. Nothing is cached. The speed and brake callbacks wrap their value in JSON and
 * send it through notifyClients to CoreService.broadcast. release() unregisters and clears the
 * device, after which every getter returns 0 without a device call.
 */
package com.xy.launcher.manager;

import android.content.Context;
import android.hardware.bydauto.speed.AbsBYDAutoSpeedListener;
import android.hardware.bydauto.speed.BYDAutoSpeedDevice;

import com.xy.launcher.CoreService;

import app.launcher.ErrorLogger;
import app.launcher.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 速度设备管理器（实现AbsBYDAutoSpeedListener，基于BYD速度设备API）
 */
public class BYDSpeedDeviceManager extends AbsBYDAutoSpeedListener {
    private static final String TAG = "BYDSpeedDeviceManager";

    /**
     * Null when no instance exists or after release(). The getters read it without
     * synchronization.
     */
    private BYDAutoSpeedDevice mBYDAutoSpeedDevice;

    public int getAccelerateDeepness() {
        try {
            // 0 is the fallback, so a missing device, a failed call and a real reading of 0 all
            // produce the same result.
            return mBYDAutoSpeedDevice != null ? mBYDAutoSpeedDevice.getAccelerateDeepness() : 0;
        } catch (Throwable e) {
            ErrorLogger.logDeviceError(e, new StringBuilder("getAccelerateDeepness error: "), TAG);
        }
        return 0;
    }

    public int getBrakeDeepness() {
        try {
            return mBYDAutoSpeedDevice != null ? mBYDAutoSpeedDevice.getBrakeDeepness() : 0;
        } catch (Throwable e) {
            ErrorLogger.logDeviceError(e, new StringBuilder("getBrakeDeepness error: "), TAG);
        }
        return 0;
    }

    public double getCurrentSpeed() {
        try {
            // Falls back to 0d the same way, so a caller cannot tell a stopped vehicle from an
            // absent or failing device.
            return mBYDAutoSpeedDevice != null ? mBYDAutoSpeedDevice.getCurrentSpeed() : 0d;
        } catch (Throwable e) {
            ErrorLogger.logDeviceError(e, new StringBuilder("getCurrentSpeed error: "), TAG);
        }
        return 0d;
    }

    @Override
    public void onAccelerateDeepnessChanged(int deepness) {
        try {
            JSONObject data = new JSONObject();
            data.put("deepness", deepness);
        } catch (Throwable e) {
            FileLogger.error(TAG, "onAccelerateDeepnessChanged error: " + e.getMessage(), e);
        }
    }

    @Override
    public void onBrakeDeepnessChanged(int deepness) {
        try {
            JSONObject data = new JSONObject();
            data.put("deepness", deepness);
            // For example, a deepness of 30 is broadcast as
            // {"type":"notification","event":"brakeDeepnessChanged","data":{"deepness":30}}.
            notifyClients("brakeDeepnessChanged", data);
        } catch (Throwable e) {
            FileLogger.error(TAG, "onBrakeDeepnessChanged error: " + e.getMessage(), e);
        }
    }

    @Override
    public void onSpeedChanged(double speed) {
        // Throwable is caught here because notifyClients handles only JSONException, so errors
        // from CoreService.broadcast are logged at this level.
        try {
            JSONObject data = new JSONObject();
            data.put("speed", speed);
            notifyClients("speedChanged", data);
        } catch (Throwable e) {
            FileLogger.error(TAG, "onSpeedChanged error: " + e.getMessage(), e);
        }
    }

    public BYDSpeedDeviceManager(Context context) {
        mBYDAutoSpeedDevice = BYDAutoSpeedDevice.getInstance(context);
        if (mBYDAutoSpeedDevice != null) {
            // Without registration, none of the change callbacks in this class are ever invoked.
            mBYDAutoSpeedDevice.registerListener(this);
        }
    }

    public void release() {
        if (mBYDAutoSpeedDevice != null) {
            try {
                // Errors are ignored so the field is still cleared and a repeated release() is a
                // no-op.
                mBYDAutoSpeedDevice.unregisterListener(this);
            } catch (Throwable ignored) {
            }
            mBYDAutoSpeedDevice = null;
        }
    }

    /**
     * 通知所有客户端车速相关事件
     */
    private void notifyClients(String event, JSONObject data) {
        try {
            JSONObject notification = new JSONObject();
            notification.put("type", "notification");
            notification.put("event", event);
            // Null data leaves the "data" key out of the broadcast.
            if (data != null) {
                notification.put("data", data);
            }
            CoreService.broadcast(notification);
        } catch (JSONException e) {
            ErrorLogger.logJsonError(e, new StringBuilder("Failed to create notification: "), TAG);
        }
    }
}
