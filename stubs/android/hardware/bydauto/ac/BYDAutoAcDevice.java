// Stands in for android.hardware.bydauto.ac.BYDAutoAcDevice, the car's vehicle platform class of that name
// (part of the car's system image). Written from the project's callers (BYDAcDeviceManager), with only the
// members they call.
package android.hardware.bydauto.ac;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The air conditioning. One instance per process. Values are kept in fields; a setter stores its value
 * and calls the matching callback on every registered listener, on the caller's thread; a getter returns
 * what is stored. Setters return 0 (done). The leading int of the setters and of start/stop names who
 * asks for the change; the stand-in does not use it.
 */
public class BYDAutoAcDevice {
    private static BYDAutoAcDevice sInstance;

    private final List<AbsBYDAutoAcListener> mListeners = new CopyOnWriteArrayList<>();

    private volatile int mStartState = 0;
    private volatile int mCycleMode = 0;
    private volatile int mTemperatureControlMode = 0;
    private volatile int mWindLevel = 0;
    private volatile int mWindMode = 0;
    /** Temperature per area. */
    private final Map<Integer, Integer> mTemperatures = new ConcurrentHashMap<>();
    /** Defrost state per area. */
    private final Map<Integer, Integer> mDefrostStates = new ConcurrentHashMap<>();

    private BYDAutoAcDevice() {
    }

    public static synchronized BYDAutoAcDevice getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BYDAutoAcDevice();
        }
        return sInstance;
    }

    public void registerListener(AbsBYDAutoAcListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(AbsBYDAutoAcListener listener) {
        mListeners.remove(listener);
    }

    public int getAcStartState() {
        return mStartState;
    }

    /** Switches the AC on: the start state becomes 1. */
    public int start(int source) {
        mStartState = 1;
        for (AbsBYDAutoAcListener listener : mListeners) {
            listener.onAcStarted();
        }
        return 0;
    }

    /** Switches the AC off: the start state becomes 0. */
    public int stop(int source) {
        mStartState = 0;
        for (AbsBYDAutoAcListener listener : mListeners) {
            listener.onAcStoped();
        }
        return 0;
    }

    public int getAcCycleMode() {
        return mCycleMode;
    }

    public int setAcCycleMode(int source, int mode) {
        mCycleMode = mode;
        for (AbsBYDAutoAcListener listener : mListeners) {
            listener.onAcCycleModeChanged(mode);
        }
        return 0;
    }

    public int getAcDefrostState(int area) {
        return mDefrostStates.getOrDefault(area, 0);
    }

    public int setAcDefrostState(int source, int area, int state) {
        mDefrostStates.put(area, state);
        for (AbsBYDAutoAcListener listener : mListeners) {
            listener.onAcDefrostStateChanged(area, state);
        }
        return 0;
    }

    public int getTemprature(int area) {
        return mTemperatures.getOrDefault(area, 0);
    }

    /**
     * Stores temp for area. The last two ints (the caller passes 0 and 1) say who asks and in which
     * unit; the stand-in keeps the value as given.
     */
    public int setAcTemperature(int area, int temp, int source, int unit) {
        mTemperatures.put(area, temp);
        for (AbsBYDAutoAcListener listener : mListeners) {
            listener.onTemperatureChanged(area, temp);
        }
        return 0;
    }

    public int getAcTemperatureControlMode() {
        return mTemperatureControlMode;
    }

    public int setAcTemperatureControlMode(int source, int mode) {
        mTemperatureControlMode = mode;
        return 0;
    }

    public int getAcWindLevel() {
        return mWindLevel;
    }

    public int setAcWindLevel(int source, int level) {
        mWindLevel = level;
        for (AbsBYDAutoAcListener listener : mListeners) {
            listener.onAcWindLevelChanged(level);
        }
        return 0;
    }

    public int getAcWindMode() {
        return mWindMode;
    }
}
