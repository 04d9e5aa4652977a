/*
 * Wraps the vehicle panorama camera device. The constructor obtains it and registers this object
 * as its listener, each getter forwards a single int read, and release unregisters and clears it.
 * Reads fall back to -1, except rotation, which falls back to 0, both when no device is held and
 * when the call throws. Device events become JSON notifications with one data field each and are
 * sent through CoreService.broadcast. Getter errors are logged with ErrorLogger.logFailure,
 * event-handler errors with logError.
 */
package com.xy.launcher.manager;

import android.content.Context;
import android.hardware.bydauto.panorama.AbsBYDAutoPanoramaListener;
import android.hardware.bydauto.panorama.BYDAutoPanoramaDevice;

import com.xy.launcher.CoreService;

import app.launcher.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全景影像设备管理器
 * 功能：全景模式、显示模式、倒车线配置、全景旋转
 * 
 * 注意：设备不可用或调用出错时返回默认值
 */
public class BYDPanoramaDeviceManager extends AbsBYDAutoPanoramaListener {
    
    private static final String TAG = "BYDPanoramaDeviceManager";
    
    /**
     * Null before a successful getInstance and after release; each getter checks it outside its
     * try, so the missing-device case returns its fallback without logging.
     */
    private BYDAutoPanoramaDevice mBYDAutoPanoramaDevice;
    
    public BYDPanoramaDeviceManager(Context context) {
        // Registration is skipped when getInstance returns null, so no events arrive in that case.
        mBYDAutoPanoramaDevice = BYDAutoPanoramaDevice.getInstance(context);
        if (mBYDAutoPanoramaDevice != null) {
            mBYDAutoPanoramaDevice.registerListener(this);

        }
    }

    // ==================== 显示模式方法 ====================
    
    /**
     * 获取全景显示模式
     * 
     * @return 显示模式值，设备不可用或出错时为 -1
     */
    public int getDisplayMode() {
        if (mBYDAutoPanoramaDevice == null) return -1;
        try {
            // On error the catch only logs, and control falls through to the final return, giving
            // the same -1 as the missing-device case.
            return mBYDAutoPanoramaDevice.getDisplayMode();
        } catch (Throwable e) {
            ErrorLogger.logFailure(e,
                    new StringBuilder().append("getDisplayMode error: "), TAG);
        }
        return -1;
    }
    
    // ==================== 倒车线配置方法 ====================
    
    /**
     * 获取倒车线配置
     * <p>
     * 对应方法: getBackLineConfig()
     * 
     * @return 倒车线配置，设备不可用或出错时为 -1
     */
    public int getBackLineConfig() {
        if (mBYDAutoPanoramaDevice == null) return -1;
        try {
            // Returns the device's config unchanged; -1 is what this wrapper returns for no device
            // or a logged error.
            return mBYDAutoPanoramaDevice.getBackLineConfig();
        } catch (Throwable e) {
            ErrorLogger.logFailure(e,
                    new StringBuilder().append("getBackLineConfig error: "), TAG);
            return -1;
        }
    }
    
    // ==================== 全景输出方法 ====================
    
    /**
     * 获取全景输出信号
     * 
     * @return 输出信号值，设备不可用或出错时为 -1
     */
    public int getPanoOutputSignal() {
        if (mBYDAutoPanoramaDevice == null) return -1;
        try {
            return mBYDAutoPanoramaDevice.getPanoOutputSignal();
        } catch (Throwable e) {
            ErrorLogger.logFailure(e,
                    new StringBuilder().append("getPanoOutputSignal error: "), TAG);
            return -1;
        }
    }
    
    /**
     * 获取全景输出状态
     * 
     * @return 输出状态，设备不可用或出错时为 -1
     */
    public int getPanoOutputState() {
        if (mBYDAutoPanoramaDevice == null) return -1;
        try {
            return mBYDAutoPanoramaDevice.getPanoOutputState();
        } catch (Throwable e) {
            ErrorLogger.logFailure(e,
                    new StringBuilder().append("getPanoOutputState error: "), TAG);
            return -1;
        }
    }
    
    /**
     * 获取全景旋转角度
     * 
     * @return 旋转角度，设备不可用或出错时为 0
     */
    public int getPanoRotation() {
        // Rotation uses 0 rather than -1 as its fallback, so a fallback here reads the same as a
        // device rotation of 0.
        if (mBYDAutoPanoramaDevice == null) return 0;
        try {
            return mBYDAutoPanoramaDevice.getPanoRotation();
        } catch (Throwable e) {
            ErrorLogger.logFailure(e,
                    new StringBuilder().append("getPanoRotation error: "), TAG);
            return 0;
        }
    }
    
    /**
     * 获取全景工作状态
     * 
     * @return 工作状态，设备不可用或出错时为 -1
     */
    public int getPanoWorkState() {
        if (mBYDAutoPanoramaDevice == null) return -1;
        try {
            return mBYDAutoPanoramaDevice.getPanoWorkState();
        } catch (Throwable e) {
            ErrorLogger.logFailure(e,
                    new StringBuilder().append("getPanoWorkState error: "), TAG);
            return -1;
        }
    }
    
    /**
     * 获取影像设备在线状态
     * 
     * @return 在线状态，设备不可用或出错时为 -1
     */
    public int getPanoramaOnlineState() {
        if (mBYDAutoPanoramaDevice == null) return -1;
        try {
            return mBYDAutoPanoramaDevice.getPanoramaOnlineState();
        } catch (Throwable e) {
            ErrorLogger.logFailure(e,
                    new StringBuilder().append("getPanoramaOnlineState error: "), TAG);
            return -1;
        }
    }
    
    // ==================== 生命周期方法 ====================
    
    /**
     * 释放资源
     */
    public void release() {
        if (mBYDAutoPanoramaDevice != null) {
            try {
                // An exception while unregistering is ignored so the field is still cleared below.
                mBYDAutoPanoramaDevice.unregisterListener(this);

            } catch (Throwable e) {
            }
            mBYDAutoPanoramaDevice = null;
        }
    }
    
    // ==================== 事件回调 ====================
    
    /**
     * 通知客户端
     */
    private void notifyClients(String event, JSONObject data) {
        try {
            // Same envelope for every event, e.g. onPanoRotationChanged(90) sends
            // {"type":"notification","event":"panoRotationChanged","data":{"rotation":90}}.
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
    public void onBackLineConfigChanged(int config) {
        try {
            // Base handling runs first; if it throws, the catch logs and no notification goes out.
            super.onBackLineConfigChanged(config);
            
            JSONObject data = new JSONObject();
            data.put("config", config);
            
            notifyClients("backLineConfigChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logError(e,
                new StringBuilder().append("onBackLineConfigChanged error: "), TAG);
        }
    }
    
    @Override
    public void onDisplayModeChanged(int mode) {
        try {
            super.onDisplayModeChanged(mode);
            
            JSONObject data = new JSONObject();
            data.put("mode", mode);
            
            notifyClients("displayModeChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logError(e,
                new StringBuilder().append("onDisplayModeChanged error: "), TAG);
        }
    }
    
    @Override
    public void onPanOutputStateChanged(int state) {
        try {
            super.onPanOutputStateChanged(state);
            
            JSONObject data = new JSONObject();
            data.put("state", state);
            
            // The event name follows the listener method's "panOutput" spelling, not the getters'
            // "panoOutput", so clients must listen for "panOutputStateChanged".
            notifyClients("panOutputStateChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logError(e,
                new StringBuilder().append("onPanOutputStateChanged error: "), TAG);
        }
    }
    
    @Override
    public void onPanoRotationChanged(int rotation) {
        try {
            super.onPanoRotationChanged(rotation);
            
            JSONObject data = new JSONObject();
            data.put("rotation", rotation);
            
            notifyClients("panoRotationChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logError(e,
                new StringBuilder().append("onPanoRotationChanged error: "), TAG);
        }
    }
    
    @Override
    public void onPanoWorkStateChanged(int state) {
        try {
            super.onPanoWorkStateChanged(state);
            
            JSONObject data = new JSONObject();
            data.put("state", state);
            
            notifyClients("panoWorkStateChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logError(e,
                new StringBuilder().append("onPanoWorkStateChanged error: "), TAG);
        }
    }
    
    @Override
    public void onPanoramaOnlineStateChanged(int state) {
        try {
            super.onPanoramaOnlineStateChanged(state);
            
            JSONObject data = new JSONObject();
            // The work-state and output-state events also use the key "state", so clients tell
            // them apart only by the event name.
            data.put("state", state);
            
            notifyClients("panoramaOnlineStateChanged", data);
        } catch (Throwable e) {
            ErrorLogger.logError(e,
                new StringBuilder().append("onPanoramaOnlineStateChanged error: "), TAG);
        }
    }
}
