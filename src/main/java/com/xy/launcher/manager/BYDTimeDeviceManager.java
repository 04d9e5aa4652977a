/*
 * Bridges the vehicle clock device: it reads and sets the time format, date and time, and forwards
 * clock and format changes to clients as broadcast notifications. The constructor registers this
 * object as listener when the device exists, and release() unregisters it and clears the field.
 * After that, getters return 0 or an empty array and setters do nothing. Every device call catches
 * Throwable and only logs it, so callers get no error signal.
 */
package com.xy.launcher.manager;

import android.content.Context;
import android.hardware.bydauto.time.AbsBYDAutoTimeListener;
import android.hardware.bydauto.time.BYDAutoTimeDevice;

import com.xy.launcher.CoreService;

import app.launcher.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BYD Time Device Service
 *
 * <p>
 * 比亚迪时间服务
 * </p>
 *
 */
public class BYDTimeDeviceManager extends AbsBYDAutoTimeListener {
  private static final String TAG = "BYDTimeDeviceManager";
  
  /**
   * Null when unavailable or released; each method checks it before calling the device.
   */
  private BYDAutoTimeDevice mBYDAutoTimeDevice;

  /**
   * Notify clients about events
   * 通知客户端事件
   */
  private void notifyClients(String eventType, JSONObject data) {
    try {
      JSONObject notification = new JSONObject();
      notification.put("type", "notification");
      notification.put("event", eventType);
      if (data != null) {
        notification.put("data", data);
      }

      // Hands the envelope {"type":"notification","event":...,"data":...} to the shared
      // broadcaster.
      CoreService.broadcast(notification);
    } catch (JSONException e) {
      ErrorLogger.logJsonError(e, new StringBuilder("Failed to create notification: "), TAG);
    }
  }

  public BYDTimeDeviceManager(Context context) {
    mBYDAutoTimeDevice = BYDAutoTimeDevice.getInstance(context);
    if (mBYDAutoTimeDevice != null) {
      mBYDAutoTimeDevice.registerListener(this);
    }
  }

  public void release() {
    if (mBYDAutoTimeDevice != null) {
      try {
        mBYDAutoTimeDevice.unregisterListener(this);
      } catch (Throwable ignored) {
      }

      mBYDAutoTimeDevice = null;
    }
  }

  /**
   * 获取时间格式
   *
   */
  public int getTimeFormat() {
    try {
        return mBYDAutoTimeDevice != null ? mBYDAutoTimeDevice.getTimeFormat() : 0;
    } catch (Throwable e) {
        ErrorLogger.logError(e, new StringBuilder("getTimeFormat error: "), TAG);
    }

    return 0;
  }

  /**
   * 获取时间
   *
   */
  public int[] getTime() {
    try {
        // The fallback is a new empty array, so callers must check the length before indexing.
        return mBYDAutoTimeDevice != null ? mBYDAutoTimeDevice.getTime() : new int[0];
    } catch (Throwable e) {
        ErrorLogger.logError(e, new StringBuilder("getTime error: "), TAG);
    }

    return new int[0];
  }

  /**
   * 设置当前时间格式
   *
   * @param timeFormat 时间格式
   */
  public void setTimeFormat(int timeFormat) {
    // When the device is absent or throws, the call simply does nothing and the caller is not
    // told.
    try {
        if (mBYDAutoTimeDevice != null) {
            mBYDAutoTimeDevice.setTimeFormat(timeFormat);
        }
    } catch (Throwable e) {
        ErrorLogger.logError(e, new StringBuilder("setTimeFormat error: "), TAG);
    }
  }

  /**
   * 设置当前日期
   *
   * @param year  年
   * @param month 月
   * @param day   日
   * @param week  周
   */
  public void setDate(int year, int month, int day, int week) {
    try {
        if (mBYDAutoTimeDevice != null) {
            // The arguments go to the device unchanged; no range checks happen here.
            mBYDAutoTimeDevice.setDate(year, month, day, week);
        }
    } catch (Throwable e) {
        ErrorLogger.logError(e, new StringBuilder("setDate error: "), TAG);
    }
  }

  /**
   * 设置当前时间
   *
   * @param hour   时
   * @param minute 分
   * @param second 秒
   */
  public void setTime(int hour, int minute, int second) {
    try {
        if (mBYDAutoTimeDevice != null) {
            mBYDAutoTimeDevice.setTime(hour, minute, second);
        }
    } catch (Throwable e) {
        ErrorLogger.logError(e, new StringBuilder("setTime error: "), TAG);
    }
  }

  @Override
  public void onTimeChanged(int[] timeArr) {
    try {
      super.onTimeChanged(timeArr);
      JSONObject data = new JSONObject();
      // A null array still produces a notification with empty data, {"data":{}}. An array
      // [12,30,0] is copied in the same order as "timeArray":[12,30,0].
      if (timeArr != null) {
        JSONArray timeArray = new JSONArray();
        for (int time : timeArr) {
          timeArray.put(time);
        }
        data.put("timeArray", timeArray);
      }
      notifyClients("timeChanged", data);
    } catch (Throwable e) {
      ErrorLogger.logError(e, new StringBuilder("onTimeChanged error: "), TAG);
    }
  }

  @Override
  public void onTimeFormatChanged(int format) {
    try {
      super.onTimeFormatChanged(format);
      JSONObject data = new JSONObject();
      // This event uses the key "format" rather than "value" inside data.
      data.put("format", format);
      notifyClients("timeFormatChanged", data);
    } catch (Throwable e) {
      ErrorLogger.logError(e, new StringBuilder("onTimeFormatChanged error: "), TAG);
    }
  }
}
