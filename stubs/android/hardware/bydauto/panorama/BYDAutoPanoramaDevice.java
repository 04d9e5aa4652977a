// Stands in for android.hardware.bydauto.panorama.BYDAutoPanoramaDevice, the car's vehicle platform class of
// that name (part of the car's system image). Written from the project's callers (BYDPanoramaDeviceManager,
// and TurnSignalCamera through reflection), with only the members they call.
package android.hardware.bydauto.panorama;

import android.content.Context;
import android.hardware.bydauto.BYDAutoEventValue;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The panoramic (surround view) camera. One instance per process. Values are kept in fields; a setter
 * stores its value and calls the matching callback on every registered listener, on the caller's
 * thread; a getter returns what is stored. Setters return 0 (done).
 */
public class BYDAutoPanoramaDevice {
    private static BYDAutoPanoramaDevice sInstance;

    private final List<AbsBYDAutoPanoramaListener> mListeners = new CopyOnWriteArrayList<>();

    private volatile int mBackLineConfig = 0;
    private volatile int mDisplayMode = 0;
    private volatile int mPanoOutputSignal = 0;
    private volatile int mPanoOutputState = 0;
    private volatile int mPanoRotation = 0;
    private volatile int mPanoWorkState = 0;
    private volatile int mPanoramaOnlineState = 0;
    /** The last value posted per event type through postEvent. */
    private final Map<Integer, BYDAutoEventValue> mEventValues = new ConcurrentHashMap<>();

    private BYDAutoPanoramaDevice() {
    }

    public static synchronized BYDAutoPanoramaDevice getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BYDAutoPanoramaDevice();
        }
        return sInstance;
    }

    public void registerListener(AbsBYDAutoPanoramaListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(AbsBYDAutoPanoramaListener listener) {
        mListeners.remove(listener);
    }

    /** Delivers one camera frame (an NV21 buffer of width x height) to every registered listener. */
    public void setPanoFrame(byte[] nv21, int width, int height) {
        for (AbsBYDAutoPanoramaListener listener : mListeners) {
            listener.onPanoFrameReceived(nv21, width, height);
        }
    }

    public int getBackLineConfig() {
        return mBackLineConfig;
    }

    public int getDisplayMode() {
        return mDisplayMode;
    }

    public int getPanoOutputSignal() {
        return mPanoOutputSignal;
    }

    public int getPanoRotation() {
        return mPanoRotation;
    }

    public int getPanoWorkState() {
        return mPanoWorkState;
    }

    public int getPanoramaOnlineState() {
        return mPanoramaOnlineState;
    }

    public int getPanoOutputState() {
        return mPanoOutputState;
    }

    public int setPanoOutputState(int state) {
        mPanoOutputState = state;
        for (AbsBYDAutoPanoramaListener listener : mListeners) {
            listener.onPanOutputStateChanged(state);
        }
        return 0;
    }

    /**
     * Posts a data event to the device: value (and buffer) are kept as the last value of eventType.
     * The panorama listener has no data-event callback, so no listener is called. Returns true: the
     * event was taken.
     */
    public boolean postEvent(int deviceType, int eventType, int value, byte[] buffer) {
        BYDAutoEventValue eventValue = new BYDAutoEventValue();
        eventValue.intValue = value;
        eventValue.bufferDataValue = buffer;
        mEventValues.put(eventType, eventValue);
        return true;
    }
}
