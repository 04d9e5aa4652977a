/*
 * Wraps the vehicle radar device. The constructor obtains it and registers this object as its
 * listener, the query methods read probe and reverse-radar states, setReverseRadarSwitchState
 * writes the switch, and release unregisters and clears it. Device events become JSON
 * notifications sent through CoreService.broadcast. Only the setter catches device exceptions; the
 * query methods fall back only when no device is held.
 */
package com.xy.launcher.manager;

import android.content.Context;
import android.hardware.bydauto.radar.AbsBYDAutoRadarListener;
import android.hardware.bydauto.radar.BYDAutoRadarDevice;

import com.xy.launcher.CoreService;

import app.launcher.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 雷达设备管理器
 * 功能：雷达探头状态查询、倒车雷达开关控制
 * 
 * 注意：动态获取方法使用 try-catch 捕获异常
 */
public class BYDRadarDeviceManager extends AbsBYDAutoRadarListener {
    
    private static final String TAG = "BYDRadarDeviceManager";
    
    private BYDAutoRadarDevice mBYDAutoRadarDevice;
    
    public BYDRadarDeviceManager(Context context) {
        mBYDAutoRadarDevice = BYDAutoRadarDevice.getInstance(context);
        if (mBYDAutoRadarDevice != null) {
            mBYDAutoRadarDevice.registerListener(this);

        }
    }

    // ==================== 雷达查询方法 ====================
    
    /**
     * 获取所有雷达探头状态
     * 
     * @return 所有雷达探头状态数组
     */
    public JSONArray getAllRadarProbeStates() {
        // A missing device or a null result from the device both give an empty JSON array;
        // otherwise each probe state is appended in device order, e.g. [0,2,1] becomes a
        // three-element array.
        int[] states = mBYDAutoRadarDevice != null ? mBYDAutoRadarDevice.getAllRadarProbeStates() : null;
        JSONArray json = new JSONArray();
        if (states != null) {
            for (int i : states) {
                json.put(i);
            }
        }
        return json;
    }
    
    /**
     * 获取指定位置探头状态
     * 
     * @param index 位置编号
     * @return 探头状态
     */
    public int getRadarProbeState(int index) {
        if (mBYDAutoRadarDevice == null) return -1;
        // The index is passed to the device unchecked; -1 is returned only when no device is held.
        return mBYDAutoRadarDevice.getRadarProbeState(index);
    }
    
    /**
     * 获取倒车雷达开关状态
     * 
     * @return 开关状态
     */
    public int getReverseRadarSwitchState() {
        if (mBYDAutoRadarDevice == null) return -1;
        return mBYDAutoRadarDevice.getReverseRadarSwitchState();
    }
    
    /**
     * 设置倒车雷达开关状态
     *
     * @param state 开关状态
     * @return 结果码，设备不可用或出错时为 -1
     */
    public int setReverseRadarSwitchState(int state) {
        if (mBYDAutoRadarDevice == null) return -1;
        try {
            // Returns the device's result code; -1 covers both a missing device and a logged
            // error.
            return mBYDAutoRadarDevice.setReverseRadarSwitchState(state);
        } catch (Throwable e) {
            ErrorLogger.logFailure(e,
                    new StringBuilder().append("setReverseRadarSwitchState error: "), TAG);
            return -1;
        }
    }

    // ==================== 生命周期方法 ====================
    
    /**
     * 释放资源
     */
    public void release() {
        if (mBYDAutoRadarDevice != null) {
            try {
                // Errors while unregistering are ignored so the device field is still cleared.
                mBYDAutoRadarDevice.unregisterListener(this);

            } catch (Throwable e) {
            }
            mBYDAutoRadarDevice = null;
        }
    }
    
    // ==================== 事件回调 ====================
    
    /**
     * 通知客户端
     */
    private void notifyClients(String event, JSONObject data) {
        try {
            // e.g. onRadarProbeStateChanged(3, 1) sends
            // {"type":"notification","event":"radarProbeStateChanged","data":{"area":3,"state":1}}.
            JSONObject notification = new JSONObject();
            notification.put("type", "notification");
            notification.put("event", event);
            if (data != null) {
                notification.put("data", data);
            }
            CoreService.broadcast(notification);
        } catch (JSONException ex) {
            ErrorLogger.logException(ex,
                new StringBuilder().append("Failed to create notification: "), TAG);
        }
    }
    
    @Override
    public void onRadarProbeStateChanged(int index, int value) {
        try {
            super.onRadarProbeStateChanged(index, value);
            
            JSONObject data = new JSONObject();
            // The device's index goes out as "area" and its value as "state", the same "area" key
            // the PM2.5 manager uses for per-area events.
            data.put("area", index);
            data.put("state", value);
            
            notifyClients("radarProbeStateChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logError(e,
                new StringBuilder().append("onRadarProbeStateChanged error: "), TAG);
        }
    }
    
    @Override
    public void onReverseRadarSwitchStateChanged(int state) {
        try {
            super.onReverseRadarSwitchStateChanged(state);
            
            JSONObject data = new JSONObject();
            data.put("state", state);
            
            notifyClients("reverseRadarSwitchStateChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logError(e,
                new StringBuilder().append("onReverseRadarSwitchStateChanged error: "), TAG);
        }
    }
}
