/*
 * Wraps the vehicle statistic device so the launcher can read energy, range, mileage and
 * driving-time figures and push their changes to connected clients. The constructor fetches the
 * device instance and registers this object as its listener. Each on...Changed callback then wraps
 * the new value as {"value": v} and hands it to notifyClients, which builds a notification
 * envelope and passes it to CoreService.broadcast. Every getter falls back to zero when the device
 * is missing or released or its call throws, so callers cannot tell a real zero from a failure.
 * After release() clears the device, all getters return that zero.
 */
package com.xy.launcher.manager;

import android.content.Context;
import android.hardware.bydauto.statistic.AbsBYDAutoStatisticListener;
import android.hardware.bydauto.statistic.BYDAutoStatisticDevice;

import com.xy.launcher.CoreService;

import app.launcher.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BYD Statistic Device Service
 *
 * <p>
 * 比亚迪车辆统计信息服务
 * </p>
 *
 */
public class BYDStatisticDeviceManager extends AbsBYDAutoStatisticListener {
  /**
   * Tag passed to every ErrorLogger call in this class so its log lines can be filtered together.
   */
  private static final String TAG = "BYDStatisticDeviceManager";
  
  /**
   * Null when getInstance returned null or after release(); the constructor and every getter check
   * it before use.
   */
  private BYDAutoStatisticDevice mBYDAutoStatisticDevice;

  /**
   * Notify clients about events
   * 通知客户端事件
   */
  private void notifyClients(String eventType, JSONObject data) {
    try {
      // The envelope sent for a mileage change of 120 is
      // {"type":"notification","event":"evMileageValueChanged","data":{"value":120}}.
      JSONObject notification = new JSONObject();
      notification.put("type", "notification");
      notification.put("event", eventType);
      // The "data" key is left out when data is null, although every caller in this class passes a
      // filled object.
      if (data != null) {
        notification.put("data", data);
      }

      CoreService.broadcast(notification);
    } catch (JSONException e) {
      // Only JSON building failures are caught here; anything thrown by CoreService.broadcast goes
      // back to the calling callback, whose Throwable catch logs it.
      ErrorLogger.logJsonError(e, new StringBuilder("Failed to create notification: "), TAG);
    }
  }

  /**
   * Registers only when the device is available; otherwise no change callbacks arrive, but the
   * getters still answer with their fallbacks.
   */
  public BYDStatisticDeviceManager(Context context) {
    mBYDAutoStatisticDevice = BYDAutoStatisticDevice.getInstance(context);
    if (mBYDAutoStatisticDevice != null) {
      mBYDAutoStatisticDevice.registerListener(this);
    }
  }

  /**
   * A second call does nothing because the field is already null by then.
   */
  public void release() {
    if (mBYDAutoStatisticDevice != null) {
      try {
        // Unregister failures are swallowed so that the field is still cleared below.
        mBYDAutoStatisticDevice.unregisterListener(this);
      } catch (Throwable ignored) {
      }

      // From here on every getter takes its null branch and returns zero.
      mBYDAutoStatisticDevice = null;
    }
  }

  /**
   * 获取电量续航里程
   *
   */
  public int getElecDrivingRangeValue() {
    // Returns 0 both when the device is absent and when its call throws an Exception. An Error is
    // not caught here and reaches the caller, unlike in the Throwable-catching getters such as
    // getElectricConsumption.
    try {
        return mBYDAutoStatisticDevice != null ? mBYDAutoStatisticDevice.getElecDrivingRangeValue() : 0;
    } catch (Exception e) {
        ErrorLogger.logException(e, new StringBuilder("getElecDrivingRangeValue error: "), TAG);
    }
    return 0;
  }

  /**
   * 获取电量百分比
   *
   */
  public double getElecPercentageValue() {
    try {
        return mBYDAutoStatisticDevice != null ? mBYDAutoStatisticDevice.getElecPercentageValue() : 0.0;
    } catch (Exception e) {
        ErrorLogger.logException(e, new StringBuilder("getElecPercentageValue error: "), TAG);
    }
    return 0.0;
  }

  /**
   * 获取电动模式的能耗
   *
   * @param mode 模式
   */
  public double getElectricConsumption(int mode) {
    // The null check sits outside the try, and the catch takes any Throwable, so Errors from the
    // device are also turned into 0.
    if (mBYDAutoStatisticDevice == null) return 0;
    try {
      return mBYDAutoStatisticDevice.getElectricConsumption(mode);
    } catch (Throwable e) {
      // The mode is written into the log line, e.g. "getElectricConsumption(2) error: ", so
      // failures can be told apart per mode.
      ErrorLogger.logThrowable(e, new StringBuilder("getElectricConsumption(").append(mode).append(") error: "), TAG);
    }
    return 0;
  }

  /**
   * 获取燃油模式的能耗
   *
   * @param mode 能耗模式
   */
  public double getFuelConsumption(int mode) {
    // Same pattern as getElectricConsumption: mode is passed through unchecked, and 0 comes back
    // for a missing device or any Throwable.
    if (mBYDAutoStatisticDevice == null) return 0;
    try {
      return mBYDAutoStatisticDevice.getFuelConsumption(mode);
    } catch (Throwable e) {
      ErrorLogger.logThrowable(e, new StringBuilder("getFuelConsumption(").append(mode).append(") error: "), TAG);
    }
    return 0;
  }

  /**
   * 获取燃油续航里程
   *
   */
  public int getFuelDrivingRangeValue() {
    try {
        return mBYDAutoStatisticDevice != null ? mBYDAutoStatisticDevice.getFuelDrivingRangeValue() : 0;
    } catch (Exception e) {
        ErrorLogger.logException(e, new StringBuilder("getFuelDrivingRangeValue error: "), TAG);
    }
    return 0;
  }

  /**
   * 获取燃油量百分比
   *
   */
  public int getFuelPercentageValue() {
    try {
        return mBYDAutoStatisticDevice != null ? mBYDAutoStatisticDevice.getFuelPercentageValue() : 0;
    } catch (Exception e) {
        ErrorLogger.logException(e, new StringBuilder("getFuelPercentageValue error: "), TAG);
    }
    return 0;
  }

  /**
   * 获取 HEV 里程
   *
   */
  public int getHEVMileageValue() {
    // Catches Throwable rather than Exception, so this getter also returns 0 on Errors.
    if (mBYDAutoStatisticDevice == null) return 0;
    try {
      return mBYDAutoStatisticDevice.getHEVMileageValue();
    } catch (Throwable e) {
      ErrorLogger.logThrowable(e, new StringBuilder("getHEVMileageValue error: "), TAG);
    }
    return 0;
  }

  /**
   * 获取上次电动模式能耗值
   *
   */
  public double getLastElecConPHMValue() {
    try {
        return mBYDAutoStatisticDevice != null ? mBYDAutoStatisticDevice.getLastElecConPHMValue() : 0.0;
    } catch (Exception e) {
        ErrorLogger.logException(e, new StringBuilder("getLastElecConPHMValue error: "), TAG);
    }
    return 0.0;
  }

  /**
   * 获取上次燃油模式能耗值
   *
   */
  public double getLastFuelConPHMValue() {
    try {
        return mBYDAutoStatisticDevice != null ? mBYDAutoStatisticDevice.getLastFuelConPHMValue() : 0.0;
    } catch (Exception e) {
        ErrorLogger.logException(e, new StringBuilder("getLastFuelConPHMValue error: "), TAG);
    }
    return 0.0;
  }

  /**
   * 获取钥匙电量
   *
   */
  public int getKeyBatteryLevel() {
    try {
        return mBYDAutoStatisticDevice != null ? mBYDAutoStatisticDevice.getKeyBatteryLevel() : 0;
    } catch (Exception e) {
        ErrorLogger.logException(e, new StringBuilder("getKeyBatteryLevel error: "), TAG);
    }
    return 0;
  }

  /**
   * 获取累计电动模式的能耗
   *
   */
  public double getTotalElecConValue() {
    // Calls getTotalElecConValue, a different device reading from getTotalElecConPHMValue below,
    // although both are documented alike.
    try {
        return mBYDAutoStatisticDevice != null ? mBYDAutoStatisticDevice.getTotalElecConValue() : 0.0;
    } catch (Exception e) {
        ErrorLogger.logException(e, new StringBuilder("getTotalElecConValue error: "), TAG);
    }
    return 0.0;
  }

  /**
   * 获取累计电动模式能耗
   *
   */
  public double getTotalElecConPHMValue() {
    try {
        return mBYDAutoStatisticDevice != null ? mBYDAutoStatisticDevice.getTotalElecConPHMValue() : 0.0;
    } catch (Exception e) {
        ErrorLogger.logException(e, new StringBuilder("getTotalElecConPHMValue error: "), TAG);
    }
    return 0.0;
  }

  /**
   * 获取累计燃油模式的能耗
   *
   */
  public double getTotalFuelConValue() {
    // Calls getTotalFuelConValue, which is separate from the PHM variant that follows.
    try {
        return mBYDAutoStatisticDevice != null ? mBYDAutoStatisticDevice.getTotalFuelConValue() : 0.0;
    } catch (Exception e) {
        ErrorLogger.logException(e, new StringBuilder("getTotalFuelConValue error: "), TAG);
    }
    return 0.0;
  }

  /**
   * 获取累计燃油模式能耗
   *
   */
  public double getTotalFuelConPHMValue() {
    try {
        return mBYDAutoStatisticDevice != null ? mBYDAutoStatisticDevice.getTotalFuelConPHMValue() : 0.0;
    } catch (Exception e) {
        ErrorLogger.logException(e, new StringBuilder("getTotalFuelConPHMValue error: "), TAG);
    }
    return 0.0;
  }

  /**
   * 获取总里程
   *
   */
  public int getTotalMileageValue() {
    try {
        return mBYDAutoStatisticDevice != null ? mBYDAutoStatisticDevice.getTotalMileageValue() : 0;
    } catch (Exception e) {
        ErrorLogger.logException(e, new StringBuilder("getTotalMileageValue error: "), TAG);
    }
    return 0;
  }

  /**
   * 获取行车时间
   *
   */
  public double getDrivingTimeValue() {
    // Reads the single driving-time value; getTravelTime below instead asks the device for a value
    // chosen by a type argument.
    try {
        return mBYDAutoStatisticDevice != null ? mBYDAutoStatisticDevice.getDrivingTimeValue() : 0.0;
    } catch (Exception e) {
        ErrorLogger.logException(e, new StringBuilder("getDrivingTimeValue error: "), TAG);
    }
    return 0.0;
  }

  /**
   * 获取行车时间
   *
   * @param type 类型
   * @return 行车时间
   */
  public double getTravelTime(int type) {
    // The type is passed through unchecked, and 0 is returned if the device is absent or its call
    // throws anything.
    if (mBYDAutoStatisticDevice == null) return 0;
    try {
      return mBYDAutoStatisticDevice.getTravelTime(type);
    } catch (Throwable e) {
      ErrorLogger.logThrowable(e, new StringBuilder("getTravelTime(").append(type).append(") error: "), TAG);
    }
    return 0;
  }

  /**
   * 获取 EV 模式下的里程
   *
   */
  public int getEVMileageValue() {
    try {
        return mBYDAutoStatisticDevice != null ? mBYDAutoStatisticDevice.getEVMileageValue() : 0;
    } catch (Exception e) {
        ErrorLogger.logException(e, new StringBuilder("getEVMileageValue error: "), TAG);
    }
    return 0;
  }

  /**
   * super runs first so the base listener's handling happens before the broadcast. Any failure is
   * logged and swallowed so it never reaches the device's callback caller, including the
   * JSONException that JSONObject.put throws for a NaN or infinite double.
   */
  @Override
  public void onDrivingTimeChanged(double value) {
    try {
      super.onDrivingTimeChanged(value);
      JSONObject data = new JSONObject();
      data.put("value", value);
      notifyClients("drivingTimeChanged", data);
    } catch (Throwable e) {
      ErrorLogger.logError(e, new StringBuilder("onDrivingTimeChanged error: "), TAG);
    }
  }

  /**
   * Integer callbacks follow the same shape as the double ones, so clients always read the new
   * figure from data.value.
   */
  @Override
  public void onEVMileageValueChanged(int value) {
    try {
      super.onEVMileageValueChanged(value);
      JSONObject data = new JSONObject();
      data.put("value", value);
      notifyClients("evMileageValueChanged", data);
    } catch (Throwable e) {
      ErrorLogger.logError(e, new StringBuilder("onEVMileageValueChanged error: "), TAG);
    }
  }

  @Override
  public void onElecDrivingRangeChanged(int value) {
    try {
      super.onElecDrivingRangeChanged(value);
      JSONObject data = new JSONObject();
      data.put("value", value);
      notifyClients("elecDrivingRangeChanged", data);
    } catch (Throwable e) {
      ErrorLogger.logError(e, new StringBuilder("onElecDrivingRangeChanged error: "), TAG);
    }
  }

  /**
   * The battery percentage arrives as a double, whereas the fuel percentage callback below
   * receives an int.
   */
  @Override
  public void onElecPercentageChanged(double value) {
    try {
      super.onElecPercentageChanged(value);
      JSONObject data = new JSONObject();
      data.put("value", value);
      notifyClients("elecPercentageChanged", data);
    } catch (Throwable e) {
      ErrorLogger.logError(e, new StringBuilder("onElecPercentageChanged error: "), TAG);
    }
  }

  @Override
  public void onFuelDrivingRangeChanged(int value) {
    try {
      super.onFuelDrivingRangeChanged(value);
      JSONObject data = new JSONObject();
      data.put("value", value);
      notifyClients("fuelDrivingRangeChanged", data);
    } catch (Throwable e) {
      ErrorLogger.logError(e, new StringBuilder("onFuelDrivingRangeChanged error: "), TAG);
    }
  }

  /**
   * The value is put as an int, so clients see a whole number here and a possibly fractional one
   * for elecPercentageChanged.
   */
  @Override
  public void onFuelPercentageChanged(int value) {
    try {
      super.onFuelPercentageChanged(value);
      JSONObject data = new JSONObject();
      data.put("value", value);
      notifyClients("fuelPercentageChanged", data);
    } catch (Throwable e) {
      ErrorLogger.logError(e, new StringBuilder("onFuelPercentageChanged error: "), TAG);
    }
  }

  @Override
  public void onKeyBatteryLevelChanged(int value) {
    try {
      super.onKeyBatteryLevelChanged(value);
      JSONObject data = new JSONObject();
      data.put("value", value);
      notifyClients("keyBatteryLevelChanged", data);
    } catch (Throwable e) {
      ErrorLogger.logError(e, new StringBuilder("onKeyBatteryLevelChanged error: "), TAG);
    }
  }

  @Override
  public void onLastElecConPHMChanged(double value) {
    try {
      super.onLastElecConPHMChanged(value);
      JSONObject data = new JSONObject();
      data.put("value", value);
      notifyClients("lastElecConPHMChanged", data);
    } catch (Throwable e) {
      ErrorLogger.logError(e, new StringBuilder("onLastElecConPHMChanged error: "), TAG);
    }
  }

  @Override
  public void onLastFuelConPHMChanged(double value) {
    try {
      super.onLastFuelConPHMChanged(value);
      JSONObject data = new JSONObject();
      data.put("value", value);
      notifyClients("lastFuelConPHMChanged", data);
    } catch (Throwable e) {
      ErrorLogger.logError(e, new StringBuilder("onLastFuelConPHMChanged error: "), TAG);
    }
  }

  @Override
  public void onTotalElecConChanged(double value) {
    try {
      super.onTotalElecConChanged(value);
      JSONObject data = new JSONObject();
      data.put("value", value);
      notifyClients("totalElecConChanged", data);
    } catch (Throwable e) {
      ErrorLogger.logError(e, new StringBuilder("onTotalElecConChanged error: "), TAG);
    }
  }

  @Override
  public void onTotalElecConPHMChanged(double value) {
    try {
      super.onTotalElecConPHMChanged(value);
      JSONObject data = new JSONObject();
      data.put("value", value);
      notifyClients("totalElecConPHMChanged", data);
    } catch (Throwable e) {
      ErrorLogger.logError(e, new StringBuilder("onTotalElecConPHMChanged error: "), TAG);
    }
  }

  @Override
  public void onTotalFuelConChanged(double value) {
    try {
      super.onTotalFuelConChanged(value);
      JSONObject data = new JSONObject();
      data.put("value", value);
      notifyClients("totalFuelConChanged", data);
    } catch (Throwable e) {
      ErrorLogger.logError(e, new StringBuilder("onTotalFuelConChanged error: "), TAG);
    }
  }

  @Override
  public void onTotalFuelConPHMChanged(double value) {
    try {
      super.onTotalFuelConPHMChanged(value);
      JSONObject data = new JSONObject();
      data.put("value", value);
      notifyClients("totalFuelConPHMChanged", data);
    } catch (Throwable e) {
      ErrorLogger.logError(e, new StringBuilder("onTotalFuelConPHMChanged error: "), TAG);
    }
  }

  /**
   * Each event name is the callback name with the "on" prefix removed and the first letter
   * lowercased; clients match on these exact strings.
   */
  @Override
  public void onTotalMileageValueChanged(int value) {
    try {
      super.onTotalMileageValueChanged(value);
      JSONObject data = new JSONObject();
      data.put("value", value);
      notifyClients("totalMileageValueChanged", data);
    } catch (Throwable e) {
      ErrorLogger.logError(e, new StringBuilder("onTotalMileageValueChanged error: "), TAG);
    }
  }
}
