// Stands in for android.hardware.bydauto.sensor.BYDAutoSensorDevice, the car's vehicle platform class of that
// name (part of the car's system image). Written from the project's callers (BYDSensorDeviceManager), with
// only the members they call.
package android.hardware.bydauto.sensor;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The car's sensors. One instance per process. Each getter returns the value kept in its field; no
 * acceleration data is there until the sensor reports some (null).
 */
public class BYDAutoSensorDevice {
    private static BYDAutoSensorDevice sInstance;

    private final List<AbsBYDAutoSensorListener> mListeners = new CopyOnWriteArrayList<>();

    private volatile double mHumiditySensorValue = 0.0d;
    private volatile double mTemperatureSensorValue = 0.0d;
    private volatile int mLightIntensity = 0;
    private volatile int mSlope = 0;
    private volatile byte[] mSensorAxValue = null;

    private BYDAutoSensorDevice() {
    }

    public static synchronized BYDAutoSensorDevice getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BYDAutoSensorDevice();
        }
        return sInstance;
    }

    public void registerListener(AbsBYDAutoSensorListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(AbsBYDAutoSensorListener listener) {
        mListeners.remove(listener);
    }

    public double getHumiditySensorValue() {
        return mHumiditySensorValue;
    }

    public double getTemperatureSensorValue() {
        return mTemperatureSensorValue;
    }

    public int getLightIntensity() {
        return mLightIntensity;
    }

    public int getSlope() {
        return mSlope;
    }

    public byte[] getSensorAxValue() {
        return mSensorAxValue;
    }
}
