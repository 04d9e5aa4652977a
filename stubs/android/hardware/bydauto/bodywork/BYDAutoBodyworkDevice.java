// Stands in for android.hardware.bydauto.bodywork.BYDAutoBodyworkDevice, the car's vehicle platform class of
// that name (part of the car's system image). Written from the project's callers (BYDBodyworkDeviceManager),
// with only the members they call.
// Plus the car's side of its readings, for a runner or test to set as the car would: setDoorState.
package android.hardware.bydauto.bodywork;

import android.content.Context;
import android.hardware.bydauto.BYDAutoEventValue;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The car body: doors, windows, sunroof and sunshade, and the car's identity. One instance per process.
 * Values are kept in fields; a setter stores its value and calls the matching callback on every
 * registered listener, on the caller's thread; a getter returns what is stored. Setters return 0 (done).
 */
public class BYDAutoBodyworkDevice {
    private static BYDAutoBodyworkDevice sInstance;
    /** The trunk's event type, the one BYDBodyworkDeviceManager's openTrunk and closeTrunk post first. */
    private static final int TRUNK_EVENT = 0x2940001A;

    private final List<AbsBYDAutoBodyworkListener> mListeners = new CopyOnWriteArrayList<>();

    private volatile String mAutoModelName = "";
    private volatile String mAutoVIN = "";
    private volatile int mAlarmState = 0;
    private volatile int mAutoSystemState = 0;
    private volatile int mBatteryVoltageLevel = 0;
    private volatile int mFuelElecLowPower = 0;
    private volatile int mMoonRoofConfig = 0;
    private volatile int mPowerLevel = 0;
    private volatile int mSunroofState = 0;
    private volatile int mSunroofPosition = 0;
    private volatile int mSunroofWindowblindPosition = 0;
    private volatile int mSunshadeState = 0;
    /** Door state per door id. */
    private final Map<Integer, Integer> mDoorStates = new ConcurrentHashMap<>();
    /** Window state per window id. */
    private final Map<Integer, Integer> mWindowStates = new ConcurrentHashMap<>();
    /** Open percentage per window id. */
    private final Map<Integer, Integer> mWindowOpenPercents = new ConcurrentHashMap<>();
    /** Steering wheel reading per value type. */
    private final Map<Integer, Double> mSteeringWheelValues = new ConcurrentHashMap<>();
    /** The last value posted per event type through postEvent. */
    private final Map<Integer, BYDAutoEventValue> mEventValues = new ConcurrentHashMap<>();

    private BYDAutoBodyworkDevice() {
    }

    public static synchronized BYDAutoBodyworkDevice getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BYDAutoBodyworkDevice();
        }
        return sInstance;
    }

    public void registerListener(AbsBYDAutoBodyworkListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(AbsBYDAutoBodyworkListener listener) {
        mListeners.remove(listener);
    }

    public String getAutoModelName() {
        return mAutoModelName;
    }

    public String getAutoVIN() {
        return mAutoVIN;
    }

    public int getAlarmState() {
        return mAlarmState;
    }

    public int getAutoSystemState() {
        return mAutoSystemState;
    }

    public int getBatteryVoltageLevel() {
        return mBatteryVoltageLevel;
    }

    public int getFuelElecLowPower() {
        return mFuelElecLowPower;
    }

    public int getMoonRoofConfig() {
        return mMoonRoofConfig;
    }

    public int getPowerLevel() {
        return mPowerLevel;
    }

    public int getDoorState(int doorId) {
        return mDoorStates.getOrDefault(doorId, 0);
    }

    /** A door as the car reports it: doors 1 to 4, 6 the trunk; 1 open, 0 closed. */
    public int setDoorState(int doorId, int state) {
        mDoorStates.put(doorId, state);
        for (AbsBYDAutoBodyworkListener listener : mListeners) {
            listener.onDoorStateChanged(doorId, state);
        }
        return 0;
    }

    public double getSteeringWheelValue(int type) {
        return mSteeringWheelValues.getOrDefault(type, 0.0d);
    }

    public int getWindowOpenPercent(int windowId) {
        return mWindowOpenPercents.getOrDefault(windowId, 0);
    }

    public int getWindowState(int windowId) {
        return mWindowStates.getOrDefault(windowId, 0);
    }

    /**
     * Moves a window by a command (1 open, 2 close, 4 fully open, 5 vent) and keeps the position it
     * leads to as the window's state: 0 when closed, else the command (any state above 0 is open).
     */
    public int setBodyWindowCtrlState(int windowId, int state) {
        int position = state == 2 ? 0 : state;
        mWindowStates.put(windowId, position);
        for (AbsBYDAutoBodyworkListener listener : mListeners) {
            listener.onWindowStateChanged(windowId, position);
        }
        return 0;
    }

    /** Sets windows 1 to 4 (front left, front right, rear left, rear right) in one call. */
    public int setAllWindowState(int fl, int fr, int rl, int rr) {
        setBodyWindowCtrlState(1, fl);
        setBodyWindowCtrlState(2, fr);
        setBodyWindowCtrlState(3, rl);
        setBodyWindowCtrlState(4, rr);
        return 0;
    }

    public int getSunroofState() {
        return mSunroofState;
    }

    /**
     * Moves the sunroof by a command: 0xFD breath leads to position 5, 0xFC vent to 6, any other
     * value (0 closed, an open percentage) to that position. Keeps the command as the state and the
     * position it leads to, and reports both.
     */
    public int setMoonRoofState(int state) {
        mSunroofState = state;
        int position = state == 0xFD ? 5 : state == 0xFC ? 6 : state;
        mSunroofPosition = position;
        for (AbsBYDAutoBodyworkListener listener : mListeners) {
            listener.onSunroofStateChanged(state);
            listener.onSunroofPositionChanged(position);
        }
        return 0;
    }

    public int getSunroofPosition() {
        return mSunroofPosition;
    }

    public int getSunroofWindowblindPosition() {
        return mSunroofWindowblindPosition;
    }

    /** Stored only: the listener has no callback for the sunshade state. */
    public int setSunshadeState(int state) {
        mSunshadeState = state;
        return 0;
    }

    /** Stops a moving sunroof and sunshade. Nothing moves in the stand-in, so no value changes. */
    public int setMoonRoofAndSunshadeStop() {
        return 0;
    }

    /**
     * Posts a data event to the device: value (and buffer) are kept as the last value of eventType.
     * The bodywork listener has no data-event callback. The trunk event (TRUNK_EVENT, value 1 open,
     * 0 or 2 close) moves the trunk: door 6 becomes 1 or 0 through setDoorState. Returns true: the
     * event was taken.
     */
    public boolean postEvent(int deviceType, int eventType, int value, byte[] buffer) {
        BYDAutoEventValue eventValue = new BYDAutoEventValue();
        eventValue.intValue = value;
        eventValue.bufferDataValue = buffer;
        mEventValues.put(eventType, eventValue);
        if (eventType == TRUNK_EVENT) {
            setDoorState(6, value == 1 ? 1 : 0);
        }
        return true;
    }
}
