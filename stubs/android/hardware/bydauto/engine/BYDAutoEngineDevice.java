// Stands in for android.hardware.bydauto.engine.BYDAutoEngineDevice, the car's vehicle platform class of that
// name (part of the car's system image). Written from the project's callers (BYDEngineDeviceManager), with
// only the members they call.
package android.hardware.bydauto.engine;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The engine and its simulated engine sound. One instance per process. Values are kept in fields; a
 * setter stores its value and calls the matching callback on every registered listener, on the
 * caller's thread; a getter returns what is stored. Setters return 0 (done).
 */
public class BYDAutoEngineDevice {
    private static BYDAutoEngineDevice sInstance;

    private final List<AbsBYDAutoEngineListener> mListeners = new CopyOnWriteArrayList<>();

    private volatile String mEngineCode = "";
    private volatile int mEngineCoolantLevel = 0;
    private volatile double mEngineDisplacement = 0.0d;
    private volatile int mEnginePower = 0;
    private volatile int mEngineSpeed = 0;
    private volatile int mOilLevel = 0;
    private volatile int mEngineSimulatorVoiceSource = 0;
    private volatile int mEngineVoiceSimulatorState = 0;

    private BYDAutoEngineDevice() {
    }

    public static synchronized BYDAutoEngineDevice getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BYDAutoEngineDevice();
        }
        return sInstance;
    }

    public void registerListener(AbsBYDAutoEngineListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(AbsBYDAutoEngineListener listener) {
        mListeners.remove(listener);
    }

    public String getEngineCode() {
        return mEngineCode;
    }

    public int getEngineCoolantLevel() {
        return mEngineCoolantLevel;
    }

    public double getEngineDisplacement() {
        return mEngineDisplacement;
    }

    public int getEnginePower() {
        return mEnginePower;
    }

    public int getEngineSpeed() {
        return mEngineSpeed;
    }

    public int getOilLevel() {
        return mOilLevel;
    }

    public int getEngineSimulatorVoiceSource() {
        return mEngineSimulatorVoiceSource;
    }

    public int setEngineSimulatorVoiceSource(int source) {
        mEngineSimulatorVoiceSource = source;
        for (AbsBYDAutoEngineListener listener : mListeners) {
            listener.onEngineSimulatorVoiceSourceChanged(source);
        }
        return 0;
    }

    public int getEngineVoiceSimulatorState() {
        return mEngineVoiceSimulatorState;
    }

    public int setEngineVoiceSimulatorState(int state) {
        mEngineVoiceSimulatorState = state;
        for (AbsBYDAutoEngineListener listener : mListeners) {
            listener.onEngineVoiceSimulatorStateChanged(state);
        }
        return 0;
    }
}
