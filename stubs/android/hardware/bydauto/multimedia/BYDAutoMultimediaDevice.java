// Stands in for android.hardware.bydauto.multimedia.BYDAutoMultimediaDevice, the car's vehicle platform class
// of that name (part of the car's system image). Written from the project's callers
// (BYDMultimediaDeviceManager), with only the members they call.
package android.hardware.bydauto.multimedia;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The car's media player. One instance per process. Values are kept in fields and the getters return
 * what is stored; until something plays there is no media info (null).
 */
public class BYDAutoMultimediaDevice {
    private static BYDAutoMultimediaDevice sInstance;

    private final List<AbsBYDAutoMultimediaListener> mListeners = new CopyOnWriteArrayList<>();

    private volatile int mMediaType = 0;
    private volatile int mPlayMode = 0;
    private volatile int mPlayState = 0;
    private volatile MediaInfo mPlayMediaInfo = null;
    /** The last value given per control type through controlMedia. */
    private final Map<Integer, Integer> mControls = new ConcurrentHashMap<>();

    private BYDAutoMultimediaDevice() {
    }

    public static synchronized BYDAutoMultimediaDevice getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BYDAutoMultimediaDevice();
        }
        return sInstance;
    }

    public void registerListener(AbsBYDAutoMultimediaListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(AbsBYDAutoMultimediaListener listener) {
        mListeners.remove(listener);
    }

    public int getMediaType() {
        return mMediaType;
    }

    public int getPlayMode() {
        return mPlayMode;
    }

    public int getPlayState() {
        return mPlayState;
    }

    public MediaInfo getPlayMediaInfo() {
        return mPlayMediaInfo;
    }

    /** Keeps value as the last one given for the control type. Returns 0 (done). */
    public int controlMedia(int type, int value) {
        mControls.put(type, value);
        return 0;
    }
}
