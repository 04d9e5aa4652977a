// Stands in for android.hardware.bydauto.doorlock.AbsBYDAutoDoorLockListener, the car's vehicle platform
// class of that name (part of the car's system image). Written from the project's callers
// (BYDDoorLockDeviceManager), with only the callbacks they override.
package android.hardware.bydauto.doorlock;

/**
 * Listener base for BYDAutoDoorLockDevice. Every callback has an empty body, so an override may call
 * super. BYDAutoDoorLockDevice calls the matching callback on each registered listener when a setter
 * changes one of its values.
 */
public abstract class AbsBYDAutoDoorLockListener {
    public void onDoorLockStatusChanged(int areaType, int lockStatus) {
    }
}
