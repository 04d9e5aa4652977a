/*
 * Wraps the vehicle door-lock device. The constructor obtains the device, logs whether it exists
 * and its class, and registers this object as listener. getDoorLockStatus and setDoorLock call the
 * device, and lock-status callbacks are broadcast to clients as
 * {"type":"notification","event":"doorLockStatusChanged","data":{"area":...,"status":...}}.
 * release() unregisters and clears the device, after which reads return -1 and writes are logged
 * and skipped.
 */
package com.xy.launcher.manager;

import android.content.Context;
import android.hardware.bydauto.doorlock.AbsBYDAutoDoorLockListener;
import android.hardware.bydauto.doorlock.BYDAutoDoorLockDevice;

import com.xy.launcher.CoreService;

import app.launcher.FileLogger;
import app.launcher.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class BYDDoorLockDeviceManager extends AbsBYDAutoDoorLockListener {
    private static final String TAG = "BYDDoorLockDeviceManager";
    
    private BYDAutoDoorLockDevice mBYDAutoDoorLockDevice;

    public BYDDoorLockDeviceManager(Context context) {
        mBYDAutoDoorLockDevice = BYDAutoDoorLockDevice.getInstance(context);
        // Logs the device's class name so the concrete implementation returned by getInstance
        // shows up in the log.
        FileLogger.info(TAG, "init: device=" + (mBYDAutoDoorLockDevice != null) + (mBYDAutoDoorLockDevice != null ? " class=" + mBYDAutoDoorLockDevice.getClass().getName() : ""));
        if (mBYDAutoDoorLockDevice != null) {
            mBYDAutoDoorLockDevice.registerListener(this);
            FileLogger.info(TAG, "listener registered");
        } else {
            FileLogger.warn(TAG, "device is null, listener NOT registered");
        }
    }
    
    /**
     * 获取车门锁状态
     * @param areaType 区域类型
     * @return 锁状态，如果设备不可用或出错则返回-1
     */
    public int getDoorLockStatus(int areaType) {
        // -1 comes back both for a missing device and for a thrown device error, so callers never
        // get an exception here.
        if (mBYDAutoDoorLockDevice == null) {
            return -1;
        }
        try {
            return mBYDAutoDoorLockDevice.getDoorLockStatus(areaType);
        } catch (Throwable e) {
            ErrorLogger.logErrorDetail(e, new StringBuilder("getDoorLockStatus error: area=").append(areaType).append(" "), TAG);
            return -1;
        }
    }
    
    /**
     * 车门锁状态变化回调
     * @param areaType 区域类型
     * @param lockStatus 锁状态
     */
    @Override
    public void onDoorLockStatusChanged(int areaType, int lockStatus) {
        try {
            FileLogger.info(TAG, "onDoorLockStatusChanged: area=" + areaType + ", status=" + lockStatus);
            // Logging happens before the superclass call, so the event is recorded even if super
            // or the broadcast throws.
            super.onDoorLockStatusChanged(areaType, lockStatus);
            JSONObject data = new JSONObject();
            data.put("area", areaType);
            data.put("status", lockStatus);
            notifyClients("doorLockStatusChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logError(e, new StringBuilder("onDoorLockStatusChanged error: "), TAG);
        }
    }
    
    public void setDoorLock(int area, int status) {
        if (mBYDAutoDoorLockDevice == null) {
            FileLogger.warn(TAG, "setDoorLock: device is null");
            return;
        }
        FileLogger.info(TAG, "setDoorLock: area=" + area + " action=" + status);
        try {
            // If the area-specific call throws, voiceCtlDoorLock is tried with the same status,
            // but the fallback takes only the status, so the requested area is not passed on.
            mBYDAutoDoorLockDevice.setDoorLock(area, status);
        } catch (Throwable e) {
            ErrorLogger.logErrorDetail(e, new StringBuilder("setDoorLock error: "), TAG);
            // A failure of the fallback is logged separately and also swallowed, so setDoorLock
            // never throws and gives no sign of which path succeeded.
            try {
                mBYDAutoDoorLockDevice.voiceCtlDoorLock(status);
            } catch (Throwable e2) {
                ErrorLogger.logErrorDetail(e2, new StringBuilder("voiceCtlDoorLock fallback error: "), TAG);
            }
        }
    }
    
    public void release() {
        // Errors from unregisterListener are ignored so the field is always cleared.
        if (mBYDAutoDoorLockDevice != null) {
            try {
                mBYDAutoDoorLockDevice.unregisterListener(this);
            } catch (Throwable ignored) {
            }
            mBYDAutoDoorLockDevice = null;
        }
    }

    private void notifyClients(String event, JSONObject data) {
        try {
            JSONObject notification = new JSONObject();
            notification.put("type", "notification");
            notification.put("event", event);
            // Same envelope as the other device managers; a JSON error is logged, while a
            // broadcast exception propagates to the callback's catch.
            if (data != null) { notification.put("data", data); }
            CoreService.broadcastToClients(notification);
        } catch (JSONException e) {
            ErrorLogger.logNotificationError(e, new StringBuilder("Failed to create notification: "), TAG);
        }
    }
}
