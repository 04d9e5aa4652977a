// Stands in for android.hardware.bydauto.safetybelt.BYDAutoSafetyBeltDevice, the car's vehicle platform class
// of that name (part of the car's system image). Written from the project's callers
// (BYDSafetyBeltDeviceManager), with only the members they call.
package android.hardware.bydauto.safetybelt;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Seat belts and seat occupancy. One instance per process. Each getter returns the status kept for the
 * seat asked for.
 */
public class BYDAutoSafetyBeltDevice {
    private static BYDAutoSafetyBeltDevice sInstance;

    private final List<AbsBYDAutoSafetyBeltListener> mListeners = new CopyOnWriteArrayList<>();

    /** Occupancy status per seat. */
    private final Map<Integer, Integer> mPassengerStatus = new ConcurrentHashMap<>();
    /** Belt status per seat. */
    private final Map<Integer, Integer> mSafetyBeltStatus = new ConcurrentHashMap<>();

    private BYDAutoSafetyBeltDevice() {
    }

    public static synchronized BYDAutoSafetyBeltDevice getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BYDAutoSafetyBeltDevice();
        }
        return sInstance;
    }

    public void registerListener(AbsBYDAutoSafetyBeltListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(AbsBYDAutoSafetyBeltListener listener) {
        mListeners.remove(listener);
    }

    public int getPassengerStatus(int seat) {
        return mPassengerStatus.getOrDefault(seat, 0);
    }

    public int getSafetyBeltStatus(int seat) {
        return mSafetyBeltStatus.getOrDefault(seat, 0);
    }
}
