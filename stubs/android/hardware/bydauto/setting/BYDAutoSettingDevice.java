// Stands in for android.hardware.bydauto.setting.BYDAutoSettingDevice, the car's vehicle platform class of
// that name (part of the car's system image). Written from the project's callers (BYDSettingDeviceManager),
// with only the members they call.
package android.hardware.bydauto.setting;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The car's settings. One instance per process. Values are kept in fields; a setter stores its value and,
 * where the listener has a callback for that setting, calls it on every registered listener, on the
 * caller's thread; a getter returns what is stored. Setters that return int return 0 (done).
 */
public class BYDAutoSettingDevice {
    private static BYDAutoSettingDevice sInstance;

    private final List<AbsBYDAutoSettingListener> mListeners = new CopyOnWriteArrayList<>();

    private volatile int mACAutoAir = 0;
    private volatile int mACBTWind = 0;
    private volatile int mACPauseCycle = 0;
    private volatile int mACTunnelCycle = 0;
    private volatile int mBackHomeLightDelayValue = 0;
    private volatile int mChargingPort = 0;
    private volatile int mDriverSeatAutoReturn = 0;
    private volatile int mDrivingRecorderSwitchState = 0;
    private volatile int mEPedalMode = 0;
    private volatile int mEnergyFeedback = 0;
    private volatile int mINSTheme = 0;
    private volatile int mInsideLightDoorState = 0;
    private volatile int mLanguage = 0;
    private volatile int mLeftHomeLightDelayValue = 0;
    private volatile int mLockOff = 0;
    private volatile int mOverspeedLock = 0;
    private volatile int mPM25Power = 0;
    private volatile int mPadRotation = 0;
    private volatile int mRearViewMirrorFlip = 0;
    private volatile int mSOCConfig = 0;
    private volatile int mSOCTarget = 0;
    private volatile int mSteerAssis = 0;
    /** The door-lock setting: the last lock mode set, whatever the area it was set for. */
    private volatile int mDoorLock = 0;
    /** The last inside light request: 1 off, 2 on. */
    private volatile int mInsideLight = 0;
    /** The last back door request made by voice. */
    private volatile int mVoiceBackDoor = 0;
    /** Interior ambient light brightness per zone. */
    private final Map<Integer, Integer> mIALBrightness = new ConcurrentHashMap<>();
    /** Seat heating level per seat. */
    private final Map<Integer, Integer> mSeatHeating = new ConcurrentHashMap<>();
    /** Seat ventilation level per seat. */
    private final Map<Integer, Integer> mSeatVentilating = new ConcurrentHashMap<>();
    /** Names of the features this car has; none until the car reports some. */
    private final Set<String> mFeatures = ConcurrentHashMap.newKeySet();

    private BYDAutoSettingDevice() {
    }

    public static synchronized BYDAutoSettingDevice getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BYDAutoSettingDevice();
        }
        return sInstance;
    }

    public void registerListener(AbsBYDAutoSettingListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(AbsBYDAutoSettingListener listener) {
        mListeners.remove(listener);
    }

    public int getACAutoAir() {
        return mACAutoAir;
    }

    public void setACAutoAir(int value) {
        mACAutoAir = value;
    }

    public int getACBTWind() {
        return mACBTWind;
    }

    public void setACBTWind(int value) {
        mACBTWind = value;
        for (AbsBYDAutoSettingListener listener : mListeners) {
            listener.onACBTWindSwitchChanged(value);
        }
    }

    public int getACPauseCycle() {
        return mACPauseCycle;
    }

    public void setACPauseCycle(int value) {
        mACPauseCycle = value;
    }

    public int getACTunnelCycle() {
        return mACTunnelCycle;
    }

    public void setACTunnelCycle(int value) {
        mACTunnelCycle = value;
        for (AbsBYDAutoSettingListener listener : mListeners) {
            listener.onACTunnelCycleSwitchChanged(value);
        }
    }

    public int getBackHomeLightDelayValue() {
        return mBackHomeLightDelayValue;
    }

    public void setBackHomeLightDelayValue(int value) {
        mBackHomeLightDelayValue = value;
    }

    public int getChargingPort() {
        return mChargingPort;
    }

    public void setChargingPort(int value) {
        mChargingPort = value;
    }

    public int getDriverSeatAutoReturn() {
        return mDriverSeatAutoReturn;
    }

    public void setDriverSeatAutoReturn(int value) {
        mDriverSeatAutoReturn = value;
    }

    public int getDrivingRecorderSwitchState() {
        return mDrivingRecorderSwitchState;
    }

    public int getEPedalMode() {
        return mEPedalMode;
    }

    public int setEPedalMode(int value) {
        mEPedalMode = value;
        return 0;
    }

    public int getEnergyFeedback() {
        return mEnergyFeedback;
    }

    public void setEnergyFeedback(int value) {
        mEnergyFeedback = value;
        for (AbsBYDAutoSettingListener listener : mListeners) {
            listener.onEnergyFeedbackStrengthChanged(value);
        }
    }

    public int getINSTheme() {
        return mINSTheme;
    }

    public int setINSTheme(int value) {
        mINSTheme = value;
        return 0;
    }

    public int getInsideLightDoorState() {
        return mInsideLightDoorState;
    }

    public int setInsideLightDoorState(int value) {
        mInsideLightDoorState = value;
        for (AbsBYDAutoSettingListener listener : mListeners) {
            listener.onInsideLightDoorStateChanged(value);
        }
        return 0;
    }

    public int getLanguage() {
        return mLanguage;
    }

    public void setLanguage(int value) {
        mLanguage = value;
        for (AbsBYDAutoSettingListener listener : mListeners) {
            listener.onLanguageChanged(value);
        }
    }

    public int getLeftHomeLightDelayValue() {
        return mLeftHomeLightDelayValue;
    }

    public void setLeftHomeLightDelayValue(int value) {
        mLeftHomeLightDelayValue = value;
    }

    public int getLockOff() {
        return mLockOff;
    }

    public void setLockOff(int value) {
        mLockOff = value;
    }

    public int getOverspeedLock() {
        return mOverspeedLock;
    }

    public void setOverspeedLock(int value) {
        mOverspeedLock = value;
        for (AbsBYDAutoSettingListener listener : mListeners) {
            listener.onOverspeedLockStateChanged(value);
        }
    }

    public int getPM25Power() {
        return mPM25Power;
    }

    public void setPM25Power(int value) {
        mPM25Power = value;
    }

    public int setPadRotation(int value) {
        mPadRotation = value;
        return 0;
    }

    public int getRearViewMirrorFlip() {
        return mRearViewMirrorFlip;
    }

    public void setRearViewMirrorFlip(int value) {
        mRearViewMirrorFlip = value;
    }

    public int getSOCConfig() {
        return mSOCConfig;
    }

    public int getSOCTarget() {
        return mSOCTarget;
    }

    public void setSOCTarget(int value) {
        mSOCTarget = value;
        for (AbsBYDAutoSettingListener listener : mListeners) {
            listener.onSOCTargetRangeChanged(value);
        }
    }

    public int getSteerAssis() {
        return mSteerAssis;
    }

    public void setSteerAssis(int value) {
        mSteerAssis = value;
    }

    public int getDoorLock() {
        return mDoorLock;
    }

    public int setDoorLock(int mode) {
        mDoorLock = mode;
        return 0;
    }

    public int setDoorLock(int area, int mode) {
        mDoorLock = mode;
        return 0;
    }

    public int getIALBrightness(int zone) {
        return mIALBrightness.getOrDefault(zone, 0);
    }

    /** Keeps brightness for zone; the middle argument (the mode of the request) is not kept. */
    public int setIALBrightness(int zone, int mode, int brightness) {
        mIALBrightness.put(zone, brightness);
        return 0;
    }

    public int getSeatHeatingState(int seat) {
        return mSeatHeating.getOrDefault(seat, 0);
    }

    public int setSeatHeatingState(int seat, int value) {
        mSeatHeating.put(seat, value);
        return 0;
    }

    public int getSeatVentilatingState(int seat) {
        return mSeatVentilating.getOrDefault(seat, 0);
    }

    public int setSeatVentilatingState(int seat, int value) {
        mSeatVentilating.put(seat, value);
        return 0;
    }

    /** Switches the inside light: 1 off, 2 on. */
    public int turnOffInsideLight(int request) {
        mInsideLight = request;
        return 0;
    }

    public int voiceCtlBackDoor(int mode) {
        mVoiceBackDoor = mode;
        return 0;
    }

    public boolean hasFeature(String name) {
        return name != null && mFeatures.contains(name);
    }
}
