// Stands in for android.hardware.bydauto.time.AbsBYDAutoTimeListener, the car's vehicle platform class
// of that name (part of the car's system image). Written from the project's callers
// (BYDTimeDeviceManager), with only the callbacks they override.
package android.hardware.bydauto.time;

/**
 * Listener base for BYDAutoTimeDevice. Every callback has an empty body, so an override may call
 * super. BYDAutoTimeDevice calls the matching callback on each registered listener when a setter
 * changes one of its values.
 */
public abstract class AbsBYDAutoTimeListener {
    public void onTimeChanged(int[] time) {
    }

    public void onTimeFormatChanged(int format) {
    }
}
