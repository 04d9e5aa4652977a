// Stands in for android.hardware.bydauto.adas.BYDAutoADASDevice, the car's vehicle platform class of that
// name (part of the car's system image). Written from the project's callers (BYDADASDeviceManager), with
// only the members they call.
package android.hardware.bydauto.adas;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The driver assistance systems. One instance per process. Values are kept in fields; a setter stores
 * its value and calls the matching callback on every registered listener, on the caller's thread; a
 * getter returns what is stored. Setters return 0 (done).
 */
public class BYDAutoADASDevice {
    private static BYDAutoADASDevice sInstance;

    private final List<AbsBYDAutoADASListener> mListeners = new CopyOnWriteArrayList<>();

    private volatile int mAVHState = 0;
    private volatile int mESPState = 0;
    private volatile int mHDCState = 0;
    private volatile int mHMAState = 0;
    private volatile int mLDSWType = 0;
    private volatile int mLKSMode = 0;
    private volatile int mSLAState = 0;
    private volatile int mTJAState = 0;

    private BYDAutoADASDevice() {
    }

    public static synchronized BYDAutoADASDevice getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BYDAutoADASDevice();
        }
        return sInstance;
    }

    public void registerListener(AbsBYDAutoADASListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(AbsBYDAutoADASListener listener) {
        mListeners.remove(listener);
    }

    public int getAVHState() {
        return mAVHState;
    }

    public int setAVHState(int state) {
        mAVHState = state;
        for (AbsBYDAutoADASListener listener : mListeners) {
            listener.onAVHStateChanged(state);
        }
        return 0;
    }

    public int getESPState() {
        return mESPState;
    }

    public int setESPState(int state) {
        mESPState = state;
        for (AbsBYDAutoADASListener listener : mListeners) {
            listener.onESPStateChanged(state);
        }
        return 0;
    }

    public int getHDCState() {
        return mHDCState;
    }

    public int setHDCState(int state) {
        mHDCState = state;
        for (AbsBYDAutoADASListener listener : mListeners) {
            listener.onHDCStateChanged(state);
        }
        return 0;
    }

    public int getHMAState() {
        return mHMAState;
    }

    public int setHMAState(int state) {
        mHMAState = state;
        for (AbsBYDAutoADASListener listener : mListeners) {
            listener.onHMAStateChanged(state);
        }
        return 0;
    }

    public int setLDSWType(int type) {
        mLDSWType = type;
        for (AbsBYDAutoADASListener listener : mListeners) {
            listener.onLDSWTypeChanged(type);
        }
        return 0;
    }

    public int getLKSMode() {
        return mLKSMode;
    }

    public int setLKSMode(int mode) {
        mLKSMode = mode;
        for (AbsBYDAutoADASListener listener : mListeners) {
            listener.onLKSModeChanged(mode);
        }
        return 0;
    }

    public int getSLAState() {
        return mSLAState;
    }

    public int setSLAState(int state) {
        mSLAState = state;
        for (AbsBYDAutoADASListener listener : mListeners) {
            listener.onSLAStateChanged(state);
        }
        return 0;
    }

    public int getTJAState() {
        return mTJAState;
    }

    public int setTJAState(int state) {
        mTJAState = state;
        for (AbsBYDAutoADASListener listener : mListeners) {
            listener.onTJAStateChanged(state);
        }
        return 0;
    }
}
