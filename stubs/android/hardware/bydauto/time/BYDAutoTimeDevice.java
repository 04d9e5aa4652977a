// Stands in for android.hardware.bydauto.time.BYDAutoTimeDevice, the car's vehicle platform class of that
// name (part of the car's system image). Written from the project's callers (BYDTimeDeviceManager), with
// only the members they call.
package android.hardware.bydauto.time;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The car's clock. One instance per process. It keeps the date and time set on it, as the array
 * {year, month, day, week, hour, minute, second}, and the time format; a setter stores its values and
 * calls the matching callback on every registered listener, on the caller's thread; a getter returns
 * what is stored (the array as a copy).
 */
public class BYDAutoTimeDevice {
    private static BYDAutoTimeDevice sInstance;

    private final List<AbsBYDAutoTimeListener> mListeners = new CopyOnWriteArrayList<>();

    /** {year, month, day, week, hour, minute, second}. */
    private final int[] mTime = new int[7];
    private volatile int mTimeFormat = 0;

    private BYDAutoTimeDevice() {
    }

    public static synchronized BYDAutoTimeDevice getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BYDAutoTimeDevice();
        }
        return sInstance;
    }

    public void registerListener(AbsBYDAutoTimeListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(AbsBYDAutoTimeListener listener) {
        mListeners.remove(listener);
    }

    public int[] getTime() {
        synchronized (mTime) {
            return mTime.clone();
        }
    }

    public void setDate(int year, int month, int day, int week) {
        int[] time;
        synchronized (mTime) {
            mTime[0] = year;
            mTime[1] = month;
            mTime[2] = day;
            mTime[3] = week;
            time = mTime.clone();
        }
        for (AbsBYDAutoTimeListener listener : mListeners) {
            listener.onTimeChanged(time.clone());
        }
    }

    public void setTime(int hour, int minute, int second) {
        int[] time;
        synchronized (mTime) {
            mTime[4] = hour;
            mTime[5] = minute;
            mTime[6] = second;
            time = mTime.clone();
        }
        for (AbsBYDAutoTimeListener listener : mListeners) {
            listener.onTimeChanged(time.clone());
        }
    }

    public int getTimeFormat() {
        return mTimeFormat;
    }

    public void setTimeFormat(int format) {
        mTimeFormat = format;
        for (AbsBYDAutoTimeListener listener : mListeners) {
            listener.onTimeFormatChanged(format);
        }
    }
}
