/*
 * Reads tyre pressure for a given position from the vehicle tyre device and broadcasts each
 * pressure change to clients. The constructor registers this object as listener when the device
 * exists, and release() unregisters it and clears the field. Reads return -1 when the device is
 * missing or failing.
 */
package com.xy.launcher.manager;

import android.content.Context;
import android.hardware.bydauto.tyre.AbsBYDAutoTyreListener;
import android.hardware.bydauto.tyre.BYDAutoTyreDevice;

import com.xy.launcher.CoreService;

import app.launcher.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BYD Tyre Device Service
 *
 * <p>
 * 比亚迪胎压服务
 * </p>
 *
 */
public class BYDTyreDeviceManager extends AbsBYDAutoTyreListener {
  private static final String TAG = "BYDTyreDeviceManager";
  
  /**
   * Null when unavailable or after release(); getTyrePressure checks it before use.
   */
  private BYDAutoTyreDevice mBYDAutoTyreDevice;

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

      CoreService.broadcast(notification);
    } catch (JSONException e) {
      ErrorLogger.logJsonError(e, new StringBuilder("Failed to create notification: "), TAG);
    }
  }

  public BYDTyreDeviceManager(Context context) {
    mBYDAutoTyreDevice = BYDAutoTyreDevice.getInstance(context);
    if (mBYDAutoTyreDevice != null) {
      mBYDAutoTyreDevice.registerListener(this);
    }
  }

  public void release() {
    if (mBYDAutoTyreDevice != null) {
      try {
        mBYDAutoTyreDevice.unregisterListener(this);
      } catch (Throwable ignored) {
      }

      mBYDAutoTyreDevice = null;
    }
  }

  /**
   * 获取胎压
   *
   * @param tyre 轮胎位置
   * @return 胎压，设备不可用或出错时为 -1
   */
  public int getTyrePressure(int tyre) {
    // -1 stands for "no reading" here, unlike the zero fallbacks of the other managers, so a real
    // zero pressure can be told apart.
    if (mBYDAutoTyreDevice == null) return -1;
    try {
      return mBYDAutoTyreDevice.getTyrePressureValue(tyre);
    } catch (Throwable e) {
      ErrorLogger.logThrowable(e, new StringBuilder("getTyrePressure error: "), TAG);
    }

    return -1;
  }

  @Override
  public void onTyrePressureValueChanged(int tyre, int after) {
    try {
      super.onTyrePressureValueChanged(tyre, after);
      JSONObject data = new JSONObject();
      // The position goes under "area" and the new pressure under "value", e.g. tyre 1 at 250
      // gives {"area":1,"value":250}.
      data.put("area", tyre);
      data.put("value", after);
      notifyClients("tyrePressureChanged", data);
    } catch (Throwable e) {
      ErrorLogger.logError(e, new StringBuilder("onTyrePressureValueChanged error: "), TAG);
    }
  }
}
