// Stands in for android.hardware.bydauto.pm2p5.BYDAutoPM2p5Device, the car's vehicle platform class of that
// name (part of the car's system image). Written from the project's callers (BYDPM2p5DeviceManager), with
// only the members they call.
// Plus the car's side of its readings, for a runner or test to set as the car would: setPM2p5Value.
package android.hardware.bydauto.pm2p5;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The PM2.5 sensors. One instance per process. Each getter returns the value kept in its field (an array
 * holds one entry per sensor; none is reported until a sensor is). Arrays are returned as copies.
 * setPM2p5Value stores a sensor's reading and calls onPM2p5ValueChanged on every registered listener.
 */
public class BYDAutoPM2p5Device {
    private static BYDAutoPM2p5Device sInstance;

    private final List<AbsBYDAutoPM2p5Listener> mListeners = new CopyOnWriteArrayList<>();

    private volatile int mOnlineState = 0;
    private volatile int[] mCheckStates = new int[0];
    private volatile int[] mLevels = new int[0];
    private volatile int[] mValues = new int[0];

    private BYDAutoPM2p5Device() {
    }

    public static synchronized BYDAutoPM2p5Device getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BYDAutoPM2p5Device();
        }
        return sInstance;
    }

    public void registerListener(AbsBYDAutoPM2p5Listener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(AbsBYDAutoPM2p5Listener listener) {
        mListeners.remove(listener);
    }

    public int getPM2p5OnlineState() {
        return mOnlineState;
    }

    public int[] getPM2p5CheckState() {
        return mCheckStates.clone();
    }

    public int[] getPM2p5Level() {
        return mLevels.clone();
    }

    public int[] getPM2p5Value() {
        return mValues.clone();
    }

    /** A sensor's reading (index 0 inside, 1 outside); the array grows to hold it, unread entries 0. */
    public synchronized int setPM2p5Value(int index, int value) {
        int[] values = Arrays.copyOf(mValues, Math.max(mValues.length, index + 1));
        values[index] = value;
        mValues = values;
        for (AbsBYDAutoPM2p5Listener listener : mListeners) {
            listener.onPM2p5ValueChanged(index, value);
        }
        return 0;
    }
}
