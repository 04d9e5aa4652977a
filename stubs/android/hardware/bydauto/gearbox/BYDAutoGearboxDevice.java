// Stands in for android.hardware.bydauto.gearbox.BYDAutoGearboxDevice, the car's vehicle platform class of
// that name (part of the car's system image). Written from the project's callers (BYDGearboxDeviceManager,
// which polls it), with only the members they call.
// Plus the car's side of its readings, for a runner or test to set as the car would: setGearboxAutoModeType.
package android.hardware.bydauto.gearbox;

import android.content.Context;

/**
 * The gearbox and brakes, read by polling. One instance per process. Each getter returns the value kept
 * in its field; the gear setter only stores (the gearbox has no listener).
 */
public class BYDAutoGearboxDevice {
    private static BYDAutoGearboxDevice sInstance;

    private volatile String mGearboxCode = "";
    private volatile int mGearboxType = 0;
    private volatile int mGearboxAutoModeType = 0;
    private volatile int mGearboxManualModeLevel = 0;
    private volatile int mBrakeFluidLevel = 0;
    private volatile int mBrakePedalState = 0;
    private volatile int mParkBrakeSwitch = 0;

    private BYDAutoGearboxDevice() {
    }

    public static synchronized BYDAutoGearboxDevice getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BYDAutoGearboxDevice();
        }
        return sInstance;
    }

    public String getGearboxCode() {
        return mGearboxCode;
    }

    public int getGearboxType() {
        return mGearboxType;
    }

    public int getGearboxAutoModeType() {
        return mGearboxAutoModeType;
    }

    /** The gear the car is in, as BYDGearboxDeviceManager reads it (1 = P). */
    public int setGearboxAutoModeType(int type) {
        mGearboxAutoModeType = type;
        return 0;
    }

    public int getGearboxManualModeLevel() {
        return mGearboxManualModeLevel;
    }

    public int getBrakeFluidLevel() {
        return mBrakeFluidLevel;
    }

    public int getBrakePedalState() {
        return mBrakePedalState;
    }

    public int getParkBrakeSwitch() {
        return mParkBrakeSwitch;
    }
}
