/*
 * Wraps the sensor service and keeps the last value pushed by each callback in volatile fields, so
 * getters can answer from that cache before querying the device. Each cached getter compares its
 * field with a sentinel: Integer.MIN_VALUE, or null for acceleration data. If no value has been
 * received, it falls back to a live device call and returns the sentinel when the device is absent
 * or throws. The humidity, light, slope and temperature callbacks forward the raw value through
 * notifyClients to CoreService.broadcast. release() clears only the device, so cached values are
 * still returned afterwards.
 */
package com.xy.launcher.manager;

import android.content.Context;
import android.hardware.bydauto.BYDAutoEventValue;
import android.hardware.bydauto.sensor.AbsBYDAutoSensorListener;
import android.hardware.bydauto.sensor.BYDAutoSensorDevice;

import com.xy.launcher.CoreService;

import app.launcher.ErrorLogger;
import app.launcher.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 传感器设备管理器，基于BYD传感器硬件服务
 */
public class BYDSensorDeviceManager extends AbsBYDAutoSensorListener {
    private static final String TAG = "BYDSensorDeviceManager";

    /**
     * Numerically equal to Integer.MIN_VALUE. Getters return it when no reading is available.
     */
    private static final double INVALID_SENSOR_DOUBLE = -2147483648D; // 无效传感器数值哨兵值
    
    private BYDAutoSensorDevice mBYDAutoSensorDevice;

    // 本地缓存最近一次传感器数据
    private volatile byte[] mAccSensorData;
    /**
     * Starts at the same value as INVALID_SENSOR_DOUBLE, so until a valid callback arrives the
     * getter goes to the device.
     */
    private volatile double mHumidity = -2147483648D;
    private volatile double mInCarTemperature = -2147483648D;
    private volatile int mSlope = Integer.MIN_VALUE; // 使用最小值作为无效哨兵值
    
    private long mLastEventLogTime = 0L;

    public byte[] getSensorAxValue() {
        // Both the cached and the device array are cloned, so a caller changing the returned array
        // never alters the cache.
        if (mAccSensorData != null) return mAccSensorData.clone();
        if (mBYDAutoSensorDevice == null) return null;
        try {
            byte[] value = mBYDAutoSensorDevice.getSensorAxValue();
            return value != null ? value.clone() : null;
        } catch (Throwable e) {
            ErrorLogger.logDeviceError(e, new StringBuilder("getSensorAxValue error: "), TAG);
        }
        return null;
    }

    public double getHumiditySensorValue() {
        // Only values from 0 to 100 ever reach the cache, and once one has, it is returned without
        // a device call. A live device value is neither range-checked nor cached. For example,
        // after a callback of 45.0 this returns 45.0; if the only callback was 150.0, it queries
        // the device.
        if (mHumidity != INVALID_SENSOR_DOUBLE) return mHumidity;
        if (mBYDAutoSensorDevice == null) return INVALID_SENSOR_DOUBLE;
        try {
            return mBYDAutoSensorDevice.getHumiditySensorValue();
        } catch (Throwable e) {
            ErrorLogger.logDeviceError(e, new StringBuilder("getHumiditySensorValue error: "), TAG);
        }
        return INVALID_SENSOR_DOUBLE;
    }

    public double getInCarTemperature() {
        // The cache holds only values from -40 to 125 other than -1.0. Otherwise the live device
        // reading is returned as is and not stored.
        if (mInCarTemperature != INVALID_SENSOR_DOUBLE) return mInCarTemperature;
        if (mBYDAutoSensorDevice == null) return INVALID_SENSOR_DOUBLE;
        try {
            return mBYDAutoSensorDevice.getTemperatureSensorValue();
        } catch (Throwable e) {
            ErrorLogger.logDeviceError(e, new StringBuilder("getInCarTemperature error: "), TAG);
        }
        return INVALID_SENSOR_DOUBLE;
    }

    public int getLightIntensity() {
        try {
            // Never cached. 1 is returned both when the device is missing and when the call
            // throws.
            return mBYDAutoSensorDevice != null ? mBYDAutoSensorDevice.getLightIntensity() : 1;
        } catch (Throwable e) {
            ErrorLogger.logDeviceError(e, new StringBuilder("getLightIntensity error: "), TAG);
        }
        return 1;
    }

    public int getSlope() {
        // The cache takes any value from onSlopeValueChanged. A pushed Integer.MIN_VALUE therefore
        // counts as empty and sends this back to the device.
        if (mSlope != Integer.MIN_VALUE) return mSlope;
        if (mBYDAutoSensorDevice == null) return Integer.MIN_VALUE;
        try {
            return mBYDAutoSensorDevice.getSlope();
        } catch (Throwable e) {
            ErrorLogger.logDeviceError(e, new StringBuilder("getSlope error: "), TAG);
        }
        return Integer.MIN_VALUE;
    }

    @Override
    public void onAccSensorDataChanged(byte[] data) {
        // Stores a copy so later writes to the passed array do not change the cache. A null
        // argument empties the cache, and the next getter call queries the device.
        mAccSensorData = data != null ? data.clone() : null;
        try {
            JSONObject payload = new JSONObject();
            payload.put("length", data != null ? data.length : 0);
        } catch (JSONException e) {
            ErrorLogger.logJsonError(e, new StringBuilder("acc notify json error: "), TAG);
        }
    }

    @Override
    public void onHumiditySensorValueChanged(double value) {
        FileLogger.info(TAG, "onHumiditySensorValueChanged:" + value);
        // Out-of-range values are still broadcast raw but leave the cache untouched. For example,
        // 120.0 reaches clients while getHumiditySensorValue keeps returning the previous valid
        // value.
        if (value >= 0.0d && value <= 100.0d) {
            mHumidity = value;
        }
        try {
            JSONObject payload = new JSONObject();
            payload.put("value", value);
            notifyClients("humiditySensorValueChanged", payload);
        } catch (JSONException e) {
            ErrorLogger.logJsonError(e, new StringBuilder("humidity notify json error: "), TAG);
        }
    }

    @Override
    public void onLightIntensityChanged(int value) {
        try {
            // The super call is inside the try, so anything it or the broadcast throws is logged
            // and the notification is skipped.
            super.onLightIntensityChanged(value);
            JSONObject payload = new JSONObject();
            payload.put("level", value);
            notifyClients("lightIntensityChanged", payload);
        } catch (Throwable e) {
            ErrorLogger.logDeviceError(e, new StringBuilder("onLightIntensityChanged error: "), TAG);
        }
    }

    @Override
    public void onSlopeValueChanged(int value) {
        // Stored with no range check, before the notification is built, so the cache updates even
        // if the broadcast fails.
        mSlope = value;
        try {
            JSONObject payload = new JSONObject();
            payload.put("value", value);
            notifyClients("slopeValueChanged", payload);
        } catch (JSONException e) {
            ErrorLogger.logJsonError(e, new StringBuilder("slope notify json error: "), TAG);
        }
    }

    @Override
    public void onTemperatureSensorValueChanged(double value) {
        FileLogger.info(TAG, "onTemperatureSensorValueChanged: " + value);
        // -1.0 is excluded even though it lies within the range. For example, 22.5 is cached,
        // while -1.0 and 130.0 are only broadcast.
        if (value >= -40.0 && value <= 125.0 && value != -1.0) {
            mInCarTemperature = value;
            FileLogger.info(TAG, "Sensor温度更新: " + mInCarTemperature + "°C");
        }
        try {
            JSONObject payload = new JSONObject();
            payload.put("value", value);
            notifyClients("temperatureSensorValueChanged", payload);
        } catch (JSONException e) {
            ErrorLogger.logJsonError(e, new StringBuilder("temperature notify json error: "), TAG);
        }
    }

    public BYDSensorDeviceManager(Context context) {
        mBYDAutoSensorDevice = BYDAutoSensorDevice.getInstance(context);
        if (mBYDAutoSensorDevice != null) {
            mBYDAutoSensorDevice.registerListener(this);
        }
    }

    public void release() {
        if (mBYDAutoSensorDevice != null) {
            try {
                mBYDAutoSensorDevice.unregisterListener(this);
            } catch (Throwable ignored) {
            }
            // Cached sensor fields are not reset, so getters keep returning them after release.
            mBYDAutoSensorDevice = null;
        }
    }

    /**
     * 处理BYD传感器事件回调，仅记录日志
     */
    @Override
    public void onDataEventChanged(int event, BYDAutoEventValue value) {
        // The event code is logged in hex, so 26 appears as 0x1a. Anything thrown while
        // formatting, including a null value, is swallowed without a log entry.
        try {
            // 记录所有传感器事件
            FileLogger.info(TAG, "sensor onDataEventChanged: eventType=0x" + Integer.toHexString(event) 
                + " intValue=" + value.intValue + " doubleValue=" + value.doubleValue);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 通知所有客户端传感器相关事件
     */
    private void notifyClients(String event, JSONObject data) {
        try {
            JSONObject notification = new JSONObject();
            notification.put("type", "notification");
            notification.put("event", event);
            if (data != null) {
                // Without data, the broadcast carries only "type" and "event".
                notification.put("data", data);
            }
            CoreService.broadcast(notification);
        } catch (JSONException e) {
            ErrorLogger.logJsonError(e, new StringBuilder("Failed to create notification: "), TAG);
        }
    }
}
