// Stands in for android.hardware.bydauto.radar.BYDAutoRadarDevice, the car's vehicle platform class of that
// name (part of the car's system image). Written from the project's callers (BYDRadarDeviceManager), with
// only the members they call.
package android.hardware.bydauto.radar;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The parking radar. One instance per process. Values are kept in fields; a setter stores its value and
 * calls the matching callback on every registered listener, on the caller's thread; a getter returns
 * what is stored. Setters return 0 (done).
 */
public class BYDAutoRadarDevice {
    private static BYDAutoRadarDevice sInstance;

    private final List<AbsBYDAutoRadarListener> mListeners = new CopyOnWriteArrayList<>();

    private volatile int mReverseRadarSwitchState = 0;
    /** State per probe index, in index order; none is reported until a probe is. */
    private final Map<Integer, Integer> mProbeStates = new ConcurrentSkipListMap<>();

    private BYDAutoRadarDevice() {
    }

    public static synchronized BYDAutoRadarDevice getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BYDAutoRadarDevice();
        }
        return sInstance;
    }

    public void registerListener(AbsBYDAutoRadarListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(AbsBYDAutoRadarListener listener) {
        mListeners.remove(listener);
    }

    public int getRadarProbeState(int index) {
        return mProbeStates.getOrDefault(index, 0);
    }

    /** The states of all reported probes, in probe index order. */
    public int[] getAllRadarProbeStates() {
        return mProbeStates.values().stream().mapToInt(Integer::intValue).toArray();
    }

    public int getReverseRadarSwitchState() {
        return mReverseRadarSwitchState;
    }

    public int setReverseRadarSwitchState(int state) {
        mReverseRadarSwitchState = state;
        for (AbsBYDAutoRadarListener listener : mListeners) {
            listener.onReverseRadarSwitchStateChanged(state);
        }
        return 0;
    }
}
