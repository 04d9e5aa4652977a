// Stands in for android.hardware.bydauto.light.BYDAutoLightDevice, the car's vehicle platform class of that
// name (part of the car's system image). Written from the project's callers (BYDLightDeviceManager), with
// only the members they call.
// Plus the car's side of its readings, for a runner or test to set as the car would: setTurnLightState.
package android.hardware.bydauto.light;

import android.content.Context;
import android.hardware.bydauto.BYDAutoEventValue;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The lights. One instance per process. Values are kept in fields; a setter stores its value and calls
 * the matching callback on every registered listener, on the caller's thread; a getter returns what is
 * stored. Setters return 0 (done).
 */
public class BYDAutoLightDevice {
    private static BYDAutoLightDevice sInstance;

    private final List<AbsBYDAutoLightListener> mListeners = new CopyOnWriteArrayList<>();

    /** The device type, the first argument of postEvent. */
    private final int mType = 0;
    private volatile int mAFSSwitch = 0;
    /** The day running light, read through getDayTimeLightState and getDayRunningLightState alike. */
    private volatile int mDayTimeLightState = 0;
    private volatile int mDoubleFlashLightState = 0;
    private volatile int mLightAutoStatus = 0;
    /** The turn signal as the car reports it (1 off, 2 left, 4 right). */
    private volatile int mTurnLightState = 0;
    /** On/off status per light type. */
    private final Map<Integer, Integer> mLightStatus = new ConcurrentHashMap<>();
    /** The last value posted per event type through postEvent. */
    private final Map<Integer, BYDAutoEventValue> mEventValues = new ConcurrentHashMap<>();

    private BYDAutoLightDevice() {
    }

    public static synchronized BYDAutoLightDevice getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BYDAutoLightDevice();
        }
        return sInstance;
    }

    public void registerListener(AbsBYDAutoLightListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(AbsBYDAutoLightListener listener) {
        mListeners.remove(listener);
    }

    public int getType() {
        return mType;
    }

    public int getAFSSwitch() {
        return mAFSSwitch;
    }

    public int getDoubleFlashLightState() {
        return mDoubleFlashLightState;
    }

    public int getLightAutoStatus() {
        return mLightAutoStatus;
    }

    public int getLightStatus(int type) {
        return mLightStatus.getOrDefault(type, 0);
    }

    public int getDayTimeLightState() {
        return mDayTimeLightState;
    }

    public int getDayRunningLightState() {
        return mDayTimeLightState;
    }

    public int setDayTimeLightState(int state) {
        mDayTimeLightState = state;
        for (AbsBYDAutoLightListener listener : mListeners) {
            listener.onDayTimeLightChanged(state);
        }
        return 0;
    }

    /** The car's turn signal lever: stores the state and reports it to every listener. */
    public int setTurnLightState(int state) {
        mTurnLightState = state;
        for (AbsBYDAutoLightListener listener : mListeners) {
            listener.onTurnLightStateChanged(state);
        }
        return 0;
    }

    /**
     * Posts a data event to the device: value (and buffer) are kept as the last value of eventType.
     * The light listener has no data-event callback, so no listener is called. Returns true: the event
     * was taken.
     */
    public boolean postEvent(int deviceType, int eventType, int value, byte[] buffer) {
        BYDAutoEventValue eventValue = new BYDAutoEventValue();
        eventValue.intValue = value;
        eventValue.bufferDataValue = buffer;
        mEventValues.put(eventType, eventValue);
        return true;
    }
}
