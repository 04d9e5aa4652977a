// Stands in for android.hardware.bydauto.doorlock.BYDAutoDoorLockDevice, the car's vehicle platform class of
// that name (part of the car's system image). Written from the project's callers (BYDDoorLockDeviceManager),
// with only the members they call.
package android.hardware.bydauto.doorlock;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The door locks. One instance per process. The lock status is kept per area; setDoorLock stores it and
 * calls onDoorLockStatusChanged on every registered listener, on the caller's thread; getDoorLockStatus
 * returns what is stored.
 */
public class BYDAutoDoorLockDevice {
    private static BYDAutoDoorLockDevice sInstance;

    private final List<AbsBYDAutoDoorLockListener> mListeners = new CopyOnWriteArrayList<>();

    /** Lock status per area. */
    private final Map<Integer, Integer> mLockStatus = new ConcurrentHashMap<>();
    /** The last status asked for by voice, which names no area. */
    private volatile int mVoiceLockStatus = 0;

    private BYDAutoDoorLockDevice() {
    }

    public static synchronized BYDAutoDoorLockDevice getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BYDAutoDoorLockDevice();
        }
        return sInstance;
    }

    public void registerListener(AbsBYDAutoDoorLockListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(AbsBYDAutoDoorLockListener listener) {
        mListeners.remove(listener);
    }

    public int getDoorLockStatus(int area) {
        return mLockStatus.getOrDefault(area, 0);
    }

    public void setDoorLock(int area, int status) {
        mLockStatus.put(area, status);
        for (AbsBYDAutoDoorLockListener listener : mListeners) {
            listener.onDoorLockStatusChanged(area, status);
        }
    }

    /** Stored only: a voice request names no area, so no area's status changes. */
    public void voiceCtlDoorLock(int status) {
        mVoiceLockStatus = status;
    }
}
