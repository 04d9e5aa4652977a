// Stands in for android.hardware.bydauto.tyre.BYDAutoTyreDevice, the car's vehicle platform class of that
// name (part of the car's system image). Written from the project's callers (BYDTyreDeviceManager), with
// only the members they call.
// Plus the car's side of its readings, for a runner or test to set as the car would: setTyrePressureValue.
package android.hardware.bydauto.tyre;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tyre pressure monitoring. One instance per process. getTyrePressureValue returns the pressure kept for
 * the tyre asked for; setTyrePressureValue stores it and calls onTyrePressureValueChanged on every
 * registered listener.
 */
public class BYDAutoTyreDevice {
    private static BYDAutoTyreDevice sInstance;

    private final List<AbsBYDAutoTyreListener> mListeners = new CopyOnWriteArrayList<>();

    /** Pressure per tyre. */
    private final Map<Integer, Integer> mPressures = new ConcurrentHashMap<>();

    private BYDAutoTyreDevice() {
    }

    public static synchronized BYDAutoTyreDevice getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BYDAutoTyreDevice();
        }
        return sInstance;
    }

    public void registerListener(AbsBYDAutoTyreListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(AbsBYDAutoTyreListener listener) {
        mListeners.remove(listener);
    }

    public int getTyrePressureValue(int tyre) {
        return mPressures.getOrDefault(tyre, 0);
    }

    /** A tyre's pressure, as the car measures it. */
    public int setTyrePressureValue(int tyre, int value) {
        mPressures.put(tyre, value);
        for (AbsBYDAutoTyreListener listener : mListeners) {
            listener.onTyrePressureValueChanged(tyre, value);
        }
        return 0;
    }
}
