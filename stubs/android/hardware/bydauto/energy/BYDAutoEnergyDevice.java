// Stands in for android.hardware.bydauto.energy.BYDAutoEnergyDevice, the car's vehicle platform class of that
// name (part of the car's system image). Written from the project's callers (BYDEnergyDeviceManager), with
// only the members they call.
package android.hardware.bydauto.energy;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Energy management. One instance per process. Values are kept in fields; a setter stores its value and
 * calls the matching callback on every registered listener, on the caller's thread; a getter returns
 * what is stored. Setters return 0 (done).
 */
public class BYDAutoEnergyDevice {
    private static BYDAutoEnergyDevice sInstance;

    private final List<AbsBYDAutoEnergyListener> mListeners = new CopyOnWriteArrayList<>();

    private volatile int mBCMState = 0;
    private volatile int mEnergyMode = 0;
    private volatile int mEnergyState = 0;
    /** The car starts in economy mode (1); 0 names no mode. */
    private volatile int mOperationMode = 1;
    private volatile int mPowerGenerationState = 0;
    private volatile int mPowerGenerationValue = 0;
    private volatile int mRoadSurfaceMode = 0;

    private BYDAutoEnergyDevice() {
    }

    public static synchronized BYDAutoEnergyDevice getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BYDAutoEnergyDevice();
        }
        return sInstance;
    }

    public void registerListener(AbsBYDAutoEnergyListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(AbsBYDAutoEnergyListener listener) {
        mListeners.remove(listener);
    }

    public int getBCMState() {
        return mBCMState;
    }

    public int getEnergyState() {
        return mEnergyState;
    }

    public int getPowerGenerationState() {
        return mPowerGenerationState;
    }

    public int getPowerGenerationValue() {
        return mPowerGenerationValue;
    }

    public int getEnergyMode() {
        return mEnergyMode;
    }

    public int setEnergyMode(int mode) {
        mEnergyMode = mode;
        for (AbsBYDAutoEnergyListener listener : mListeners) {
            listener.onEnergyModeChanged(mode);
        }
        return 0;
    }

    public int getOperationMode() {
        return mOperationMode;
    }

    public int setOperationMode(int mode) {
        mOperationMode = mode;
        for (AbsBYDAutoEnergyListener listener : mListeners) {
            listener.onOperationModeChanged(mode);
        }
        return 0;
    }

    public int getRoadSurfaceMode() {
        return mRoadSurfaceMode;
    }

    public int setRoadSurfaceMode(int mode) {
        mRoadSurfaceMode = mode;
        for (AbsBYDAutoEnergyListener listener : mListeners) {
            listener.onRoadSurfaceChanged(mode);
        }
        return 0;
    }
}
