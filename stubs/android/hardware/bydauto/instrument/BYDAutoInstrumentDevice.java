// Stands in for android.hardware.bydauto.instrument.BYDAutoInstrumentDevice, the car's vehicle platform class
// of that name (part of the car's system image). Written from the project's callers
// (BYDInstrumentDeviceManager), with only the members they call.
package android.hardware.bydauto.instrument;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The instrument cluster. One instance per process. Values are kept in fields; a setter (and each
 * sendMusic* call) stores its value and, where the listener has a callback for it, calls that callback
 * on every registered listener, on the caller's thread; a getter returns what is stored. Setters that
 * return int return 0 (done).
 */
public class BYDAutoInstrumentDevice {
    private static BYDAutoInstrumentDevice sInstance;

    private final List<AbsBYDAutoInstrumentListener> mListeners = new CopyOnWriteArrayList<>();

    private volatile int mAlarmBuzzleState = 0;
    private volatile int mAverageSpeed = 0;
    private volatile int mBacklightBrightness = 0;
    private volatile int mBatteryPercent = 0;
    private volatile double mCurrentJourneyDriveMileage = 0.0d;
    private volatile double mCurrentJourneyDriveTime = 0.0d;
    private volatile int mDrivingRecorder = 0;
    private volatile double mExternalChargingPower = 0.0d;
    private volatile int mOutCarTemperature = 0;
    private volatile double mTravelTime = 0.0d;
    /** What the cluster shows of the music playing: state, source and name. */
    private volatile int mMusicState = 0;
    private volatile int mMusicSource = 0;
    private volatile String mMusicName = "";
    /** Backlight state per backlight mode. */
    private final Map<Integer, Integer> mBacklightModeStates = new ConcurrentHashMap<>();
    /** Maintenance info per type. */
    private final Map<Integer, Integer> mMaintenanceInfo = new ConcurrentHashMap<>();
    /** Malfunction info per type. */
    private final Map<Integer, Integer> mMalfunctionInfo = new ConcurrentHashMap<>();
    /** Display unit per unit type. */
    private final Map<Integer, Integer> mUnits = new ConcurrentHashMap<>();

    private BYDAutoInstrumentDevice() {
    }

    public static synchronized BYDAutoInstrumentDevice getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BYDAutoInstrumentDevice();
        }
        return sInstance;
    }

    public void registerListener(AbsBYDAutoInstrumentListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(AbsBYDAutoInstrumentListener listener) {
        mListeners.remove(listener);
    }

    public int getAlarmBuzzleState() {
        return mAlarmBuzzleState;
    }

    public int getAverageSpeed() {
        return mAverageSpeed;
    }

    public int getBatteryPercent() {
        return mBatteryPercent;
    }

    public double getCurrentJourneyDriveMileage() {
        return mCurrentJourneyDriveMileage;
    }

    public double getCurrentJourneyDriveTime() {
        return mCurrentJourneyDriveTime;
    }

    public int getDrivingRecorder() {
        return mDrivingRecorder;
    }

    public double getExternalChargingPower() {
        return mExternalChargingPower;
    }

    public int getOutCarTemperature() {
        return mOutCarTemperature;
    }

    public double getTravelTime() {
        return mTravelTime;
    }

    public int getMalfunctionInfo(int type) {
        return mMalfunctionInfo.getOrDefault(type, 0);
    }

    public int getBacklightBrightness() {
        return mBacklightBrightness;
    }

    public int setBacklightBrightness(int brightness) {
        mBacklightBrightness = brightness;
        return 0;
    }

    public int getBacklightModeState(int mode) {
        return mBacklightModeStates.getOrDefault(mode, 0);
    }

    public int setBacklightModeState(int mode, int state) {
        mBacklightModeStates.put(mode, state);
        return 0;
    }

    public int getMaintenanceInfo(int type) {
        return mMaintenanceInfo.getOrDefault(type, 0);
    }

    public void setMaintenanceInfo(int type, int value) {
        mMaintenanceInfo.put(type, value);
        for (AbsBYDAutoInstrumentListener listener : mListeners) {
            listener.onMaintenanceInfoChanged(type, value);
        }
    }

    public int getUnit(int type) {
        return mUnits.getOrDefault(type, 0);
    }

    public void setUnit(int type, int value) {
        mUnits.put(type, value);
    }

    public void sendMusicState(int state) {
        mMusicState = state;
    }

    public void sendMusicSource(int source) {
        mMusicSource = source;
    }

    public void sendMusicName(String name) {
        mMusicName = name;
    }
}
