// Stands in for android.hardware.bydauto.statistic.BYDAutoStatisticDevice, the car's vehicle platform class
// of that name (part of the car's system image). Written from the project's callers
// (BYDStatisticDeviceManager), with only the members they call.
// Plus the car's side of its readings, for a runner or test to set as the car would: the trip setters
// (setTotalMileageValue, setTotalElecConValue and the others).
package android.hardware.bydauto.statistic;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Trip and consumption statistics. One instance per process. Each getter returns the value kept in its
 * field. The readings of the trip info (mileages, ranges, fill levels, driving time, total energy and fuel) have setters that
 * store the value and call the matching callback on every registered listener (the HEV mileage has
 * none, so it is only stored).
 */
public class BYDAutoStatisticDevice {
    private static BYDAutoStatisticDevice sInstance;

    private final List<AbsBYDAutoStatisticListener> mListeners = new CopyOnWriteArrayList<>();

    private volatile double mDrivingTimeValue = 0.0d;
    private volatile int mEVMileageValue = 0;
    private volatile int mHEVMileageValue = 0;
    private volatile int mElecDrivingRangeValue = 0;
    private volatile double mElecPercentageValue = 0.0d;
    private volatile int mFuelDrivingRangeValue = 0;
    private volatile int mFuelPercentageValue = 0;
    private volatile int mKeyBatteryLevel = 0;
    private volatile double mLastElecConPHMValue = 0.0d;
    private volatile double mLastFuelConPHMValue = 0.0d;
    private volatile double mTotalElecConValue = 0.0d;
    private volatile double mTotalElecConPHMValue = 0.0d;
    private volatile double mTotalFuelConValue = 0.0d;
    private volatile double mTotalFuelConPHMValue = 0.0d;
    private volatile int mTotalMileageValue = 0;
    /** Electric consumption per mode. */
    private final Map<Integer, Double> mElectricConsumption = new ConcurrentHashMap<>();
    /** Fuel consumption per mode. */
    private final Map<Integer, Double> mFuelConsumption = new ConcurrentHashMap<>();
    /** Travel time per type. */
    private final Map<Integer, Double> mTravelTime = new ConcurrentHashMap<>();

    private BYDAutoStatisticDevice() {
    }

    public static synchronized BYDAutoStatisticDevice getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BYDAutoStatisticDevice();
        }
        return sInstance;
    }

    public void registerListener(AbsBYDAutoStatisticListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(AbsBYDAutoStatisticListener listener) {
        mListeners.remove(listener);
    }

    public double getDrivingTimeValue() {
        return mDrivingTimeValue;
    }

    public int getEVMileageValue() {
        return mEVMileageValue;
    }

    public int getHEVMileageValue() {
        return mHEVMileageValue;
    }

    public int getElecDrivingRangeValue() {
        return mElecDrivingRangeValue;
    }

    public double getElecPercentageValue() {
        return mElecPercentageValue;
    }

    public int getFuelDrivingRangeValue() {
        return mFuelDrivingRangeValue;
    }

    public int getFuelPercentageValue() {
        return mFuelPercentageValue;
    }

    public int getKeyBatteryLevel() {
        return mKeyBatteryLevel;
    }

    public double getLastElecConPHMValue() {
        return mLastElecConPHMValue;
    }

    public double getLastFuelConPHMValue() {
        return mLastFuelConPHMValue;
    }

    public double getTotalElecConValue() {
        return mTotalElecConValue;
    }

    public double getTotalElecConPHMValue() {
        return mTotalElecConPHMValue;
    }

    public double getTotalFuelConValue() {
        return mTotalFuelConValue;
    }

    public double getTotalFuelConPHMValue() {
        return mTotalFuelConPHMValue;
    }

    public int getTotalMileageValue() {
        return mTotalMileageValue;
    }

    public int setDrivingTimeValue(double value) {
        mDrivingTimeValue = value;
        for (AbsBYDAutoStatisticListener listener : mListeners) {
            listener.onDrivingTimeChanged(value);
        }
        return 0;
    }

    public int setEVMileageValue(int value) {
        mEVMileageValue = value;
        for (AbsBYDAutoStatisticListener listener : mListeners) {
            listener.onEVMileageValueChanged(value);
        }
        return 0;
    }

    public int setHEVMileageValue(int value) {
        mHEVMileageValue = value;
        return 0;
    }

    public int setElecDrivingRangeValue(int value) {
        mElecDrivingRangeValue = value;
        for (AbsBYDAutoStatisticListener listener : mListeners) {
            listener.onElecDrivingRangeChanged(value);
        }
        return 0;
    }

    public int setElecPercentageValue(double value) {
        mElecPercentageValue = value;
        for (AbsBYDAutoStatisticListener listener : mListeners) {
            listener.onElecPercentageChanged(value);
        }
        return 0;
    }

    public int setFuelDrivingRangeValue(int value) {
        mFuelDrivingRangeValue = value;
        for (AbsBYDAutoStatisticListener listener : mListeners) {
            listener.onFuelDrivingRangeChanged(value);
        }
        return 0;
    }

    /** 255 means the car has no fuel tank. */
    public int setFuelPercentageValue(int value) {
        mFuelPercentageValue = value;
        for (AbsBYDAutoStatisticListener listener : mListeners) {
            listener.onFuelPercentageChanged(value);
        }
        return 0;
    }

    public int setTotalMileageValue(int value) {
        mTotalMileageValue = value;
        for (AbsBYDAutoStatisticListener listener : mListeners) {
            listener.onTotalMileageValueChanged(value);
        }
        return 0;
    }

    public int setTotalElecConValue(double value) {
        mTotalElecConValue = value;
        for (AbsBYDAutoStatisticListener listener : mListeners) {
            listener.onTotalElecConChanged(value);
        }
        return 0;
    }

    public int setTotalFuelConValue(double value) {
        mTotalFuelConValue = value;
        for (AbsBYDAutoStatisticListener listener : mListeners) {
            listener.onTotalFuelConChanged(value);
        }
        return 0;
    }

    public double getElectricConsumption(int mode) {
        return mElectricConsumption.getOrDefault(mode, 0.0d);
    }

    public double getFuelConsumption(int mode) {
        return mFuelConsumption.getOrDefault(mode, 0.0d);
    }

    public double getTravelTime(int type) {
        return mTravelTime.getOrDefault(type, 0.0d);
    }
}
