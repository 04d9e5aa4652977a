/*
 * Wraps the vehicle energy device. The constructor obtains the device and registers this object as
 * listener, getters and setters go through two helpers that supply fallback values and logging,
 * and change callbacks broadcast JSON notifications to clients through CoreService. getInt returns
 * the given default (0 for every getter here) when the device is missing or the call throws;
 * setInt logs and returns the device's result, or -1 on a missing device or error. Not every
 * callback broadcasts: energy-state changes only build data, and road-surface-kind changes are
 * only logged. After release() every getter returns 0 and every setter -1.
 */
package com.xy.launcher.manager;

import android.content.Context;
import android.hardware.bydauto.energy.AbsBYDAutoEnergyListener;
import android.hardware.bydauto.energy.BYDAutoEnergyDevice;

import com.xy.launcher.CoreService;

import app.launcher.FileLogger;
import app.launcher.IntTask;
import app.launcher.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BYD能量设备管理类
 * 负责处理BYD车辆的能量管理相关功能，包括能量模式管理、状态监听等
 */
public class BYDEnergyDeviceManager extends AbsBYDAutoEnergyListener {
    private static final String TAG = "BYDEnergyDeviceManager";
    
    // BYD能量设备实例
    private BYDAutoEnergyDevice mBYDAutoEnergyDevice;

    /**
     * The null check must run before task.run(), since each getter lambda dereferences the device
     * field directly; any Throwable is logged with op as the message prefix and replaced by def.
     */
    private int getInt(String op, int def, IntTask task) {
        if (mBYDAutoEnergyDevice == null) {
            return def;
        } else {
            try {
                return task.run();
            } catch (Throwable e) {
                ErrorLogger.logErrorDetail(e, ErrorLogger.concatMessage(op, " error: "), TAG);
                return def;
            }
        }
    }

    /**
     * value is used only for the log line, because the task already captures it. For example,
     * setEnergyMode(2) on a device returning 0 logs "setEnergyMode(2) result=0" and returns 0,
     * while a missing device or a thrown error returns -1.
     */
    private int setInt(String op, int value, IntTask task) {
        if (mBYDAutoEnergyDevice == null) {
            return -1;
        } else {
            try {
                int result = task.run();
                FileLogger.info(TAG, op + "(" + value + ") result=" + result);
                return result;
            } catch (Throwable e) {
                ErrorLogger.logErrorDetail(e, ErrorLogger.concatMessage(op, " error: "), TAG);
                return -1;
            }
        }
    }

    public BYDEnergyDeviceManager(Context context) {
        // 初始化BYD能量设备
        mBYDAutoEnergyDevice = BYDAutoEnergyDevice.getInstance(context);
        if (mBYDAutoEnergyDevice != null) {
            // Without a device no listener is registered, so none of the callbacks below fire.
            mBYDAutoEnergyDevice.registerListener(this);
        }
    }
    
    /**
     * 获取BCM状态
     * @return BCM状态
     */
    public int getBCMState() {
        // 0 is the fallback for a missing device or an error, so a caller cannot tell it apart
        // from a real state of 0.
        return getInt("getBCMState", 0, () -> mBYDAutoEnergyDevice.getBCMState());
    }

    public int getEnergyMode() {
        return getInt("getEnergyMode", 0, () -> mBYDAutoEnergyDevice.getEnergyMode());
    }
    
    /**
     * 获取能量状态
     * @return 能量状态
     */
    public int getEnergyState() {
        return getInt("getEnergyState", 0, () -> mBYDAutoEnergyDevice.getEnergyState());
    }
    
    /**
     * 获取运行模式
     * @return 运行模式
     */
    public int getOperationMode() {
        return getInt("getOperationMode", 0, () -> mBYDAutoEnergyDevice.getOperationMode());
    }
    
    /**
     * 获取发电状态
     * @return 发电状态
     */
    public int getPowerGenerationState() {
        return getInt("getPowerGenerationState", 0, () -> mBYDAutoEnergyDevice.getPowerGenerationState());
    }
    
    /**
     * 获取发电值
     * @return 发电值
     */
    public int getPowerGenerationValue() {
        return getInt("getPowerGenerationValue", 0, () -> mBYDAutoEnergyDevice.getPowerGenerationValue());
    }
    
    /**
     * 获取路面模式
     * @return 路面模式
     */
    public int getRoadSurfaceMode() {
        return getInt("getRoadSurfaceMode", 0, () -> mBYDAutoEnergyDevice.getRoadSurfaceMode());
    }
    
    /**
     * BCM状态变化回调
     * @param mode BCM状态
     */
    @Override
    public void onBCMStateChanged(int mode) {
        // These callbacks do not call the superclass handler, and their errors are logged through
        // FileLogger rather than ErrorLogger.
        try {
            JSONObject data = new JSONObject();
            data.put("state", mode);
            notifyClients("bcmStateChanged", data);
        } catch (Throwable e) {
            FileLogger.error(TAG, "onBCMStateChanged error: " + e.getMessage(), e);
        }
    }

    @Override
    public void onEnergyModeChanged(int mode) {
        try {
            FileLogger.info(TAG, "onEnergyModeChanged: " + mode);
            JSONObject data = new JSONObject();
            data.put("mode", mode);
            notifyClients("energyModeChanged", data);
        } catch (Throwable e) {
            FileLogger.error(TAG, "onEnergyModeChanged error: " + e.getMessage(), e);
        }
    }
    
    /**
     * 能量状态变化回调（只构建数据，不通知客户端）
     * @param state 能量状态
     */
    @Override
    public void onEnergyStateChanged(int state) {
        try {
            JSONObject data = new JSONObject();
            // The object goes out of scope unused, so getEnergyState is the only way clients can
            // read this value.
            data.put("state", state);
        } catch (Throwable e) {
            FileLogger.error(TAG, "onEnergyStateChanged error: " + e.getMessage(), e);
        }
    }
    
    /**
     * 运行模式变化回调
     * @param mode 运行模式
     */
    @Override
    public void onOperationModeChanged(int mode) {
        try {
            FileLogger.info(TAG, "onOperationModeChanged: " + mode);
            JSONObject data = new JSONObject();
            data.put("mode", mode);
            notifyClients("operationModeChanged", data);
        } catch (Throwable e) {
            FileLogger.error(TAG, "onOperationModeChanged error: " + e.getMessage(), e);
        }
    }
    
    /**
     * 发电状态变化回调
     * @param state 发电状态
     */
    @Override
    public void onPowerGenerationStateChanged(int state) {
        try {
            JSONObject data = new JSONObject();
            data.put("state", state);
            notifyClients("powerGenerationStateChanged", data);
        } catch (Throwable e) {
            FileLogger.error(TAG, "onPowerGenerationStateChanged error: " + e.getMessage(), e);
        }
    }
    
    /**
     * 发电值变化回调
     * @param value 发电值
     */
    @Override
    public void onPowerGenerationValueChanged(int value) {
        try {
            JSONObject data = new JSONObject();
            data.put("value", value);
            notifyClients("powerGenerationValueChanged", data);
        } catch (Throwable e) {
            FileLogger.error(TAG, "onPowerGenerationValueChanged error: " + e.getMessage(), e);
        }
    }
    
    /**
     * 路面模式变化回调
     * @param mode 路面模式
     */
    @Override
    public void onRoadSurfaceChanged(int mode) {
        try {
            FileLogger.info(TAG, "onRoadSurfaceChanged: " + mode);
            JSONObject data = new JSONObject();
            // The mode is sent under the key "surface", not "mode", so clients must read
            // data.surface for road-surface events.
            data.put("surface", mode);
            notifyClients("roadSurfaceChanged", data);
        } catch (Throwable e) {
            FileLogger.error(TAG, "onRoadSurfaceChanged error: " + e.getMessage(), e);
        }
    }
    
    /**
     * 路面类型变化回调
     * @param kind 路面类型
     */
    @Override
    public void onRoadSurfaceKindChanged(int kind) {
        try {
            // Road-surface kind is neither broadcast nor readable through any getter here.
            FileLogger.info(TAG, "onRoadSurfaceKindChanged: " + kind);
        } catch (Throwable e) {
            FileLogger.error(TAG, "onRoadSurfaceChanged error: " + e.getMessage(), e);
        }
    }
    
    /**
     * 释放设备管理类资源
     * 取消注册监听器，清除实例
     */
    public void release() {
        if (mBYDAutoEnergyDevice != null) {
            try {
                // Unregistration errors are ignored so the field is always cleared; later calls
                // then take the fallback paths in getInt and setInt.
                mBYDAutoEnergyDevice.unregisterListener(this);
            } catch (Throwable ignored) {
            }
            mBYDAutoEnergyDevice = null;
        }
    }
    
    /**
     * 设置能量模式
     * @param mode 能量模式
     */
    public int setEnergyMode(int mode) {
        // Returns the device's own result code, or -1 when the device is missing or throws.
        return setInt("setEnergyMode", mode, () -> mBYDAutoEnergyDevice.setEnergyMode(mode));
    }
    
    /**
     * 设置运行模式
     * @param mode 运行模式
     */
    public int setOperationMode(int mode) {
        return setInt("setOperationMode", mode, () -> mBYDAutoEnergyDevice.setOperationMode(mode));
    }
    
    /**
     * 设置路面模式
     * @param mode 路面模式
     */
    public int setRoadSurfaceMode(int mode) {
        return setInt("setRoadSurfaceMode", mode, () -> mBYDAutoEnergyDevice.setRoadSurfaceMode(mode));
    }
    
    /**
     * 发送通知到所有客户端
     */
    private void notifyClients(String event, JSONObject data) {
        try {
            JSONObject notification = new JSONObject();
            notification.put("type", "notification");
            notification.put("event", event);
            // A null data leaves out the "data" key; only JSONException is caught, so a broadcast
            // exception goes up to the calling callback's catch.
            if (data != null) {
                notification.put("data", data);
            }
            CoreService.broadcastToClients(notification);
        } catch (JSONException e) {
            ErrorLogger.logNotificationError(e, new StringBuilder("Failed to create notification: "), TAG);
        }
    }
}
