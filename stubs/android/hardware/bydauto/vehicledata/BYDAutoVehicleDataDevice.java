// Stands in for android.hardware.bydauto.vehicledata.BYDAutoVehicleDataDevice, the car's vehicle platform
// class of that name (part of the car's system image). Written from the project's callers
// (BYDVehicleDataDeviceManager), with only the members they call.
package android.hardware.bydauto.vehicledata;

import android.content.Context;
import android.hardware.bydauto.BYDAutoEventValue;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Raw vehicle data: data events, register tables and acquisition frames. One instance per process.
 * postEvent keeps the posted value as the last one of its event type and hands it to every registered
 * listener's onDataEventChanged, on the caller's thread. What is sent to the vehicle (register tables,
 * acquisition requests, whole frames) is kept; the stand-in has no vehicle to answer, so no
 * acquisition data comes back.
 */
public class BYDAutoVehicleDataDevice {
    private static BYDAutoVehicleDataDevice sInstance;

    private final List<AbsBYDAutoVehicleDataListener> mListeners = new CopyOnWriteArrayList<>();

    /** The device type, the first argument of postEvent. */
    private final int mType = 0;
    private final int mDevicetype = 0;
    /** Enabled feature ids; none until the vehicle reports some. */
    private volatile int[] mFeatureList = new int[0];
    /** The last value posted per event type. */
    private final Map<Integer, BYDAutoEventValue> mEventValues = new ConcurrentHashMap<>();
    /** The register table last sent per feature. */
    private final Map<Integer, byte[]> mRegisterTables = new ConcurrentHashMap<>();
    private volatile byte[] mLastVehicleDataAcq;
    private volatile byte[] mLastWholeFrame;

    private BYDAutoVehicleDataDevice() {
    }

    public static synchronized BYDAutoVehicleDataDevice getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BYDAutoVehicleDataDevice();
        }
        return sInstance;
    }

    public void registerListener(AbsBYDAutoVehicleDataListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(AbsBYDAutoVehicleDataListener listener) {
        mListeners.remove(listener);
    }

    public int getType() {
        return mType;
    }

    public int getDevicetype() {
        return mDevicetype;
    }

    public int[] getFeatureList() {
        return mFeatureList.clone();
    }

    /** Posts an int data event (with an optional buffer). Returns true: the event was taken. */
    public boolean postEvent(int deviceType, int eventType, int value, byte[] buffer) {
        BYDAutoEventValue eventValue = new BYDAutoEventValue();
        eventValue.intValue = value;
        eventValue.bufferDataValue = buffer;
        return post(eventType, eventValue);
    }

    /** Posts a data event whose value is a byte buffer. Returns true: the event was taken. */
    public boolean postEvent(int deviceType, int eventType, byte[] value, byte[] buffer) {
        BYDAutoEventValue eventValue = new BYDAutoEventValue();
        eventValue.bufferDataValue = value;
        return post(eventType, eventValue);
    }

    private boolean post(int eventType, BYDAutoEventValue eventValue) {
        mEventValues.put(eventType, eventValue);
        for (AbsBYDAutoVehicleDataListener listener : mListeners) {
            listener.onDataEventChanged(eventType, eventValue);
        }
        return true;
    }

    /** Keeps the register table for feature. Returns 0 (done). */
    public int sendRegisterTable(int feature, byte[] table) {
        mRegisterTables.put(feature, table != null ? table.clone() : new byte[0]);
        return 0;
    }

    /** Keeps the acquisition request. Returns 0 (done). */
    public int sendVehicleDataAcq(byte[] register) {
        mLastVehicleDataAcq = register != null ? register.clone() : null;
        return 0;
    }

    /** Keeps the frame. Returns 0 (done). */
    public int sendWholeFrameData(byte[] frame) {
        mLastWholeFrame = frame != null ? frame.clone() : null;
        return 0;
    }
}
