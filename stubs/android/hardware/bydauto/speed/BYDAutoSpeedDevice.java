// Stands in for android.hardware.bydauto.speed.BYDAutoSpeedDevice, the car's vehicle platform class of that
// name (part of the car's system image). Written from the project's callers (BYDSpeedDeviceManager), with
// only the members they call.
// Plus the car's side of its readings, for a runner or test to set as the car would: setCurrentSpeed.
package android.hardware.bydauto.speed;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Speed and pedals. One instance per process. Each getter returns the value kept in its field; the
 * speed setter stores its value and calls onSpeedChanged on every registered listener.
 */
public class BYDAutoSpeedDevice {
    private static BYDAutoSpeedDevice sInstance;

    private final List<AbsBYDAutoSpeedListener> mListeners = new CopyOnWriteArrayList<>();

    private volatile double mCurrentSpeed = 0.0d;
    private volatile int mAccelerateDeepness = 0;
    private volatile int mBrakeDeepness = 0;

    private BYDAutoSpeedDevice() {
    }

    public static synchronized BYDAutoSpeedDevice getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BYDAutoSpeedDevice();
        }
        return sInstance;
    }

    public void registerListener(AbsBYDAutoSpeedListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(AbsBYDAutoSpeedListener listener) {
        mListeners.remove(listener);
    }

    public double getCurrentSpeed() {
        return mCurrentSpeed;
    }

    /** The car's speed in km/h, as the car reports it. */
    public int setCurrentSpeed(double speed) {
        mCurrentSpeed = speed;
        for (AbsBYDAutoSpeedListener listener : mListeners) {
            listener.onSpeedChanged(speed);
        }
        return 0;
    }

    public int getAccelerateDeepness() {
        return mAccelerateDeepness;
    }

    public int getBrakeDeepness() {
        return mBrakeDeepness;
    }
}
