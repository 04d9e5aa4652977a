// Stands in for android.hardware.bydauto.charging.BYDAutoChargingDevice, the car's vehicle platform class of
// that name (part of the car's system image). Written from the project's callers (BYDChargingDeviceManager),
// with only the members they call.
package android.hardware.bydauto.charging;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Charging of the traction battery. One instance per process. Values are kept in fields; a setter stores
 * its value and calls the matching callback on every registered listener, on the caller's thread; a
 * getter returns what is stored.
 */
public class BYDAutoChargingDevice {
    private static BYDAutoChargingDevice sInstance;

    private final List<AbsBYDAutoChargingListener> mListeners = new CopyOnWriteArrayList<>();

    private volatile int mChargerFaultState = 0;
    private volatile int mChargerWorkState = 0;
    private volatile int mChargingGunState = 0;
    private volatile int mChargingType = 0;
    private volatile double mChargingCapacity = 0.0d;
    private volatile double mChargingPower = 0.0d;
    /** Remaining charging time as {hours, minutes}. */
    private volatile int[] mChargingRestTime = {0, 0};
    private volatile int mSocSaveSwitch = 0;
    private volatile int mWirelessChargingSwitchState = 0;
    /** Charging cap state per cap type. */
    private final Map<Integer, Integer> mChargingCapStates = new ConcurrentHashMap<>();

    private BYDAutoChargingDevice() {
    }

    public static synchronized BYDAutoChargingDevice getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BYDAutoChargingDevice();
        }
        return sInstance;
    }

    public void registerListener(AbsBYDAutoChargingListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(AbsBYDAutoChargingListener listener) {
        mListeners.remove(listener);
    }

    public int getChargerFaultState() {
        return mChargerFaultState;
    }

    public int getChargerWorkState() {
        return mChargerWorkState;
    }

    public int getChargingCapState(int capType) {
        return mChargingCapStates.getOrDefault(capType, 0);
    }

    public double getChargingCapacity() {
        return mChargingCapacity;
    }

    public int getChargingGunState() {
        return mChargingGunState;
    }

    public double getChargingPower() {
        return mChargingPower;
    }

    /** Returns a copy of {hours, minutes}. */
    public int[] getChargingRestTime() {
        return mChargingRestTime.clone();
    }

    public int getChargingType() {
        return mChargingType;
    }

    public int getSocSaveSwitch() {
        return mSocSaveSwitch;
    }

    /** Stored only: the listener has no callback for this switch. */
    public void setSocSaveSwitch(int state) {
        mSocSaveSwitch = state;
    }

    public int getWirelessChargingSwitchState() {
        return mWirelessChargingSwitchState;
    }

    public void setWirelessChargingSwitchState(int state) {
        mWirelessChargingSwitchState = state;
        for (AbsBYDAutoChargingListener listener : mListeners) {
            listener.onWirelessChargingSwitchStateChanged(state);
        }
    }
}
