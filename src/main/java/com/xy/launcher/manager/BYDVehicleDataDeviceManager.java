/*
 * Wraps the platform vehicle data device: the constructor gets the device instance and registers
 * this object as its listener, and release() unregisters it and drops the reference. After
 * release, each device call returns its failure value (-1, false or an empty array). Outgoing
 * calls pass straight to the device and turn any Throwable into a logged failure value. Incoming
 * frame, event and error callbacks cache the latest data in volatile fields and push a JSON
 * notification through CoreService.send. buildSnapshot combines live getter results with those
 * cached fields, and every frame is rendered as its length plus Base64 and upper-case hex.
 */
package com.xy.launcher.manager;

import android.content.Context;
import android.hardware.bydauto.BYDAutoEventValue;
import android.hardware.bydauto.vehicledata.AbsBYDAutoVehicleDataListener;
import android.hardware.bydauto.vehicledata.BYDAutoVehicleDataDevice;
import android.util.Base64;

import com.xy.launcher.CoreService;

import app.launcher.ErrorLogger;
import app.launcher.FileLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small wrapper and cache for BYDAutoVehicleDataDevice.
 *
 * BYD callbacks are forwarded to clients as notifications through CoreService.
 */
public class BYDVehicleDataDeviceManager extends AbsBYDAutoVehicleDataListener {
    private static final String TAG = "BYDVehicleDataDeviceManager";

    /**
     * Null when getInstance returned null or after release(), and every device call checks it
     * first.
     */
    private BYDAutoVehicleDataDevice mBYDAutoVehicleDataDevice;

    // Last received frames and error, written from listener callbacks and
    // read when building a snapshot.
    private volatile byte[] mLastVehicleDataAcq;
    private volatile byte[] mLastPeriodDataAcq;
    private volatile byte[] mLastEventDataAcq;
    /**
     * Integer.MIN_VALUE is the marker for "no error received yet", and buildSnapshot leaves out
     * lastError while it holds.
     */
    private volatile int mLastErrorCode = Integer.MIN_VALUE;
    private volatile String mLastErrorMessage;

    /**
     * Registers this listener with the system-level BYD vehicle data device.
     */
    public BYDVehicleDataDeviceManager(Context context) {
        // If getInstance returns null, no listener is registered, no callbacks arrive, and all
        // calls return their failure value.
        mBYDAutoVehicleDataDevice = BYDAutoVehicleDataDevice.getInstance(context);
        if (mBYDAutoVehicleDataDevice != null) {
            mBYDAutoVehicleDataDevice.registerListener(this);
        }
    }

    /**
     * Returns the BYD device type exposed by the system.
     */
    public int getDeviceType() {
        return readInt("getDevicetype");
    }

    /**
     * Returns the BYD SDK device type.
     */
    public int getType() {
        return readInt("getType");
    }

    /**
     * Calls one integer-returning BYD device getter and falls back to -1 on
     * SDK/runtime errors.
     */
    private int readInt(String method) {
        // The same -1 means both "no device" and "call threw", so callers cannot tell the two
        // apart from the value.
        if (mBYDAutoVehicleDataDevice == null) {
            return -1;
        }
        try {
            // Only these two names are dispatched; any other string logs a warning and returns -1,
            // so a new getter needs its own case here.
            switch (method) {
                case "getDevicetype":
                    return mBYDAutoVehicleDataDevice.getDevicetype();
                case "getType":
                    return mBYDAutoVehicleDataDevice.getType();
                default:
                    FileLogger.warn(TAG, "Unsupported readInt method: " + method);
                    return -1;
            }
        } catch (Throwable t) {
            // Catching Throwable rather than Exception also turns Errors, such as linkage errors
            // from the platform class, into -1.
            ErrorLogger.logFailure(t, ErrorLogger.prefix(method, " failed: "), TAG);
            return -1;
        }
    }

    /**
     * Returns enabled BYD feature IDs as a JSON numeric array.
     */
    public JSONArray getFeatureList() {
        // The array is created before the try, so the absent-device, null-result and exception
        // paths all return a valid, possibly empty, array.
        JSONArray result = new JSONArray();
        if (mBYDAutoVehicleDataDevice == null) {
            return result;
        }
        try {
            int[] features = mBYDAutoVehicleDataDevice.getFeatureList();
            if (features == null) {
                return result;
            }
            for (int feature : features) {
                result.put(feature);
            }
        } catch (Throwable t) {
            ErrorLogger.logFailure(t, new StringBuilder("getFeatureList failed: "), TAG);
        }
        return result;
    }

    /**
     * Returns the device's own status code unchanged, or -1 when there is no device or the call
     * throws.
     */
    public int sendRegisterTable(int feature, byte[] table) {
        if (mBYDAutoVehicleDataDevice == null) {
            return -1;
        }
        try {
            return mBYDAutoVehicleDataDevice.sendRegisterTable(feature, table);
        } catch (Throwable t) {
            ErrorLogger.logFailure(t, new StringBuilder("sendRegisterTable failed: "), TAG);
            return -1;
        }
    }

    public int sendVehicleDataAcq(byte[] register) {
        if (mBYDAutoVehicleDataDevice == null) {
            return -1;
        }
        try {
            return mBYDAutoVehicleDataDevice.sendVehicleDataAcq(register);
        } catch (Throwable t) {
            ErrorLogger.logFailure(t, new StringBuilder("sendVehicleDataAcq failed: "), TAG);
            return -1;
        }
    }

    public int sendWholeFrameData(byte[] frame) {
        if (mBYDAutoVehicleDataDevice == null) {
            return -1;
        }
        try {
            return mBYDAutoVehicleDataDevice.sendWholeFrameData(frame);
        } catch (Throwable t) {
            ErrorLogger.logFailure(t, new StringBuilder("sendWholeFrameData failed: "), TAG);
            return -1;
        }
    }

    /**
     * Posts a BYD data event with integer event info.
     */
    public boolean postEvent(int type, int feature, int value) {
        if (mBYDAutoVehicleDataDevice == null) {
            return false;
        }
        try {
            // The fourth argument of the device call is passed as null in both postEvent
            // overloads.
            return mBYDAutoVehicleDataDevice.postEvent(type, feature, value, null);
        } catch (Throwable t) {
            ErrorLogger.logFailure(t, new StringBuilder("postEvent int failed: "), TAG);
            return false;
        }
    }

    /**
     * Posts a BYD data event with raw byte event info.
     */
    public boolean postEvent(int type, int feature, byte[] value) {
        if (mBYDAutoVehicleDataDevice == null) {
            return false;
        }
        try {
            return mBYDAutoVehicleDataDevice.postEvent(type, feature, value, null);
        } catch (Throwable t) {
            ErrorLogger.logFailure(t, new StringBuilder("postEvent bytes failed: "), TAG);
            return false;
        }
    }

    /**
     * Getters are queried live on each call, so a released manager reports -1 and an empty
     * featureList. The three frame keys are always present, with length 0 before any frame
     * arrives. A JSONException stops filling and returns the keys added so far.
     */
    public JSONObject buildSnapshot() {
        JSONObject result = new JSONObject();
        try {
            result.put("deviceType", getDeviceType());
            result.put("type", getType());
            result.put("featureList", getFeatureList());
            result.put("lastVehicleDataAcq", frame(mLastVehicleDataAcq));
            result.put("lastPeriodDataAcq", frame(mLastPeriodDataAcq));
            result.put("lastEventDataAcq", frame(mLastEventDataAcq));
            // lastError appears only after onError has run. With org.json, putting a null message
            // removes the key, so the object may hold only code.
            if (mLastErrorCode != Integer.MIN_VALUE) {
                JSONObject error = new JSONObject();
                error.put("code", mLastErrorCode);
                error.put("message", mLastErrorMessage);
                result.put("lastError", error);
            }
        } catch (JSONException e) {
            ErrorLogger.logError(e, new StringBuilder("buildSnapshot json error: "), TAG);
        }
        return result;
    }

    /**
     * Removes the listener registered in the constructor.
     */
    public void release() {
        // The reference is cleared even if unregister throws, so the manager cannot be used again;
        // a new instance is needed.
        if (mBYDAutoVehicleDataDevice != null) {
            try {
                mBYDAutoVehicleDataDevice.unregisterListener(this);
            } catch (Throwable ignored) {
            }
            mBYDAutoVehicleDataDevice = null;
        }
    }

    @Override
    public void onVehicleDataAcqReceived(byte[] data) {
        // Cache a copy of the frame and forward the received one.
        mLastVehicleDataAcq = copy(data);
        // The cached copy stays separate from later writes to the caller's array, while the
        // notification encodes the original array at once.
        notifyFrame("vehicleDataAcqReceived", data);
    }

    @Override
    public void onPeriodDataAcqReceived(byte[] data) {
        // Same handling as onVehicleDataAcqReceived.
        mLastPeriodDataAcq = copy(data);
        notifyFrame("vehiclePeriodDataAcqReceived", data);
    }

    @Override
    public void onEventDataAcqReceived(byte[] data) {
        // Same handling as onVehicleDataAcqReceived.
        mLastEventDataAcq = copy(data);
        notifyFrame("vehicleEventDataAcqReceived", data);
    }

    @Override
    public void onDataEventChanged(int eventType, BYDAutoEventValue eventValue) {
        // The whole handler is inside the try, so no exception escapes back into the platform
        // callback.
        try {
            JSONObject data = new JSONObject();
            data.put("eventType", eventType);
            putEventValue(data, eventValue);
            // The event value is logged through its toString, which is separate from the JSON
            // fields sent.
            FileLogger.info(TAG, "onDataEventChanged:" + eventType + ";eventValue:" + eventValue);
            notifyClients("vehicleDataEventChanged", data);
        } catch (Throwable t) {
            FileLogger.error(TAG, "onDataEventChanged error: " + t.getMessage(), t);
        }
    }

    @Override
    public void onError(int code, String message) {
        // Both fields are set before the notification is built, so the snapshot records the error
        // even if sending fails.
        mLastErrorCode = code;
        mLastErrorMessage = message;
        try {
            JSONObject data = new JSONObject();
            data.put("code", code);
            data.put("message", message);
            notifyClients("vehicleDataError", data);
        } catch (Throwable t) {
            FileLogger.error(TAG, "onError notify error: " + t.getMessage(), t);
        }
    }

    /**
     * Clients receive data shaped as {"frame":{"length":n,"base64":...,"hex":...}}.
     */
    private void notifyFrame(String type, byte[] data) {
        try {
            JSONObject payload = new JSONObject();
            payload.put("frame", frame(data));
            notifyClients(type, payload);
        } catch (Throwable t) {
            FileLogger.error(TAG, ErrorLogger.prefix(type, " notify error: ").append(t.getMessage()).toString(), t);
        }
    }

    /**
     * Sends a BYD notification to clients through CoreService.
     */
    private void notifyClients(String type, JSONObject data) {
        // The resulting message is {"type":"notification","event":type,"data":{...}}, and the data
        // key is left out when data is null.
        try {
            JSONObject payload = new JSONObject();
            payload.put("type", "notification");
            payload.put("event", type);
            if (data != null) {
                payload.put("data", data);
            }
            CoreService.send(payload);
        } catch (JSONException e) {
            ErrorLogger.logError(e, new StringBuilder("Failed to create notification: "), TAG);
        }
    }

    private JSONObject frame(byte[] data) throws JSONException {
        JSONObject result = new JSONObject();
        // Null and empty arrays both give length 0 with no base64 or hex keys, so consumers should
        // check length before reading those.
        int length = data == null ? 0 : data.length;
        result.put("length", length);
        if (length > 0) {
            result.put("base64", Base64.encodeToString(data, Base64.NO_WRAP));
            result.put("hex", hex(data));
        }
        return result;
    }

    private String hex(byte[] data) {
        // Each byte becomes exactly two characters, so the capacity is length * 2. For example,
        // {0x0A, 0xFF} gives "0AFF".
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte value : data) {
            // Masking maps the signed byte to 0..255. Without it, byte -1 would print as
            // "ffffffff" instead of "FF".
            int unsigned = value & 0xff;
            // Values below 16 give a single hex digit, so a zero is prepended. For example, 0x05
            // gives "5" and then "05".
            if (unsigned < 0x10) {
                builder.append('0');
            }
            builder.append(Integer.toHexString(unsigned).toUpperCase());
        }
        return builder.toString();
    }

    private void putEventValue(JSONObject data, BYDAutoEventValue value) throws JSONException {
        if (value == null) {
            return;
        }
        // The three scalar fields are always written, whatever the event type. The arrays are
        // written only when non-null.
        data.put("intValue", value.intValue);
        data.put("floatValue", value.floatValue);
        data.put("doubleValue", value.doubleValue);
        putIntArray(data, "intArrayValue", value.intArrayValue);
        putFloatArray(data, "floatArrayValue", value.floatArrayValue);
        putFrame(data, "bufferDataValue", value.bufferDataValue);
    }

    private void putIntArray(JSONObject data, String key, int[] values) throws JSONException {
        if (values == null) {
            return;
        }
        JSONArray array = new JSONArray();
        for (int value : values) {
            array.put(value);
        }
        data.put(key, array);
    }

    private void putFloatArray(JSONObject data, String key, float[] values) throws JSONException {
        if (values == null) {
            return;
        }
        JSONArray array = new JSONArray();
        for (float value : values) {
            array.put(value);
        }
        data.put(key, array);
    }

    private void putFrame(JSONObject data, String key, byte[] frame) throws JSONException {
        // The key is always written. A null buffer becomes {"length":0}, unlike the array helpers,
        // which skip null input.
        data.put(key, frame(frame));
    }

    /**
     * Null stays null, so the cached field and its snapshot entry go back to length 0 when a
     * callback passes null.
     */
    private byte[] copy(byte[] data) {
        if (data == null) {
            return null;
        }
        byte[] result = new byte[data.length];
        System.arraycopy(data, 0, result, 0, data.length);
        return result;
    }
}
