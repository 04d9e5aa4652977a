/*
 * Wraps the vehicle PM2.5 air-quality device. The constructor obtains it and registers this object
 * as its listener, the getters forward reads with empty-array or 0 fallbacks, and release
 * unregisters and clears it. Each device event is turned into a JSON notification carrying the
 * event name and its fields and sent through CoreService.broadcast. Per-area events carry the
 * device's index under the key "area".
 */
package com.xy.launcher.manager;

import android.content.Context;
import android.hardware.bydauto.pm2p5.AbsBYDAutoPM2p5Listener;
import android.hardware.bydauto.pm2p5.BYDAutoPM2p5Device;

import com.xy.launcher.CoreService;

import app.launcher.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PM2.5空气质量设备管理器
 * 功能：检测状态、PM2.5等级/数值、在线状态
 * 
 * 使用 AbsBYDAutoPM2p5Listener 监听状态变化
 */
public class BYDPM2p5DeviceManager extends AbsBYDAutoPM2p5Listener {
    
    private static final String TAG = "BYDPM2p5DeviceManager";

    /**
     * Null when getInstance gave nothing or after release; every getter tests it before touching
     * the device.
     */
    private BYDAutoPM2p5Device mBYDAutoPM2p5Device;

    public BYDPM2p5DeviceManager(Context context) {
        mBYDAutoPM2p5Device = BYDAutoPM2p5Device.getInstance(context);
        if (mBYDAutoPM2p5Device != null) {
            mBYDAutoPM2p5Device.registerListener(this);

        }
    }

    // ==================== 空气质量方法 ====================
    
    /**
     * 获取PM2.5检测状态数组
     * 
     * @return PM2.5检测状态数组
     */
    public int[] getPM2p5CheckState() {
        try {
            // A fresh empty array, not null, is returned when there is no device or the call
            // throws, so callers can iterate without a null check; a null returned by the device
            // itself passes straight through.
            return mBYDAutoPM2p5Device != null ? 
                mBYDAutoPM2p5Device.getPM2p5CheckState() : new int[0];
        } catch (Throwable e) {
            ErrorLogger.logError(e,
                new StringBuilder().append("getPM2p5CheckState error: "), TAG);
            return new int[0];
        }
    }
    
    /**
     * 获取PM2.5等级数组
     * 
     * @return PM2.5等级数组
     */
    public int[] getPM2p5Level() {
        try {
            // Same fallback as getPM2p5CheckState: length 0 stands for both a missing device and a
            // logged error.
            return mBYDAutoPM2p5Device != null ? 
                mBYDAutoPM2p5Device.getPM2p5Level() : new int[0];
        } catch (Throwable e) {
            ErrorLogger.logError(e,
                new StringBuilder().append("getPM2p5Level error: "), TAG);
            return new int[0];
        }
    }
    
    /**
     * 获取PM2.5在线状态
     * 
     * @return 在线状态
     */
    public int getPM2p5OnlineState() {
        try {
            // 0 is returned both for a missing device and after a logged error.
            return mBYDAutoPM2p5Device != null ? 
                mBYDAutoPM2p5Device.getPM2p5OnlineState() : 0;
        } catch (Throwable e) {
            ErrorLogger.logError(e,
                new StringBuilder().append("getPM2p5OnlineState error: "), TAG);
            return 0;
        }
    }
    
    /**
     * 获取PM2.5数值数组
     * 
     * @return PM2.5数值数组
     */
    public int[] getPM2p5Value() {
        try {
            return mBYDAutoPM2p5Device != null ? 
                mBYDAutoPM2p5Device.getPM2p5Value() : new int[0];
        } catch (Throwable e) {
            ErrorLogger.logError(e,
                new StringBuilder().append("getPM2p5Value error: "), TAG);
            return new int[0];
        }
    }
    
    // ==================== 生命周期方法 ====================
    
    /**
     * 释放资源
     */
    public void release() {
        if (mBYDAutoPM2p5Device != null) {
            try {
                // A failure to unregister is ignored so the field below is still cleared and later
                // getters fall back.
                mBYDAutoPM2p5Device.unregisterListener(this);

            } catch (Throwable e) {
            }
            mBYDAutoPM2p5Device = null;
        }
    }

    // ==================== 事件回调 ====================
    
    /**
     * 通知客户端
     */
    private void notifyClients(String event, JSONObject data) {
        try {
            // Shared envelope, e.g. onPM2p5ValueChanged(0, 35) sends
            // {"type":"notification","event":"pm2p5ValueChanged","data":{"area":0,"value":35}}.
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
    public void onPM2p5CheckStateChanged(int index, int state) {
        try {
            // The base handling runs before the broadcast; if it throws, the catch logs and
            // nothing is broadcast.
            super.onPM2p5CheckStateChanged(index, state);
            
            JSONObject data = new JSONObject();
            // The device's index is sent under "area", the same key used by the level and value
            // events.
            data.put("area", index);
            data.put("state", state);
            
            notifyClients("pm2p5CheckStateChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logError(e,
                new StringBuilder().append("onPM2p5CheckStateChanged error: "), TAG);
        }
    }

    @Override
    public void onPM2p5LevelChanged(int index, int level) {
        try {
            super.onPM2p5LevelChanged(index, level);
            
            JSONObject data = new JSONObject();
            data.put("area", index);
            data.put("level", level);
            
            notifyClients("pm2p5LevelChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logError(e,
                new StringBuilder().append("onPM2p5LevelChanged error: "), TAG);
        }
    }

    @Override
    public void onPM2p5OnlineStateChanged(int state) {
        try {
            super.onPM2p5OnlineStateChanged(state);
            
            JSONObject data = new JSONObject();
            // Online state has no index, so data holds only "state".
            data.put("state", state);
            
            notifyClients("pm2p5OnlineStateChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logError(e,
                new StringBuilder().append("onPM2p5OnlineStateChanged error: "), TAG);
        }
    }

    @Override
    public void onPM2p5ValueChanged(int index, int value) {
        try {
            super.onPM2p5ValueChanged(index, value);
            
            JSONObject data = new JSONObject();
            data.put("area", index);
            data.put("value", value);
            
            notifyClients("pm2p5ValueChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logError(e,
                new StringBuilder().append("onPM2p5ValueChanged error: "), TAG);
        }
    }
}
