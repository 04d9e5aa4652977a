// Stands in for android.hardware.bydauto.tyre.AbsBYDAutoTyreListener, the car's vehicle platform class
// of that name (part of the car's system image). Written from the project's callers
// (BYDTyreDeviceManager), with only the callbacks they override.
package android.hardware.bydauto.tyre;

/**
 * Listener base for BYDAutoTyreDevice. Every callback has an empty body, so an override may call
 * super. BYDAutoTyreDevice calls the matching callback on each registered listener when a setter
 * changes one of its values.
 */
public abstract class AbsBYDAutoTyreListener {
    public void onTyrePressureValueChanged(int tyre, int value) {
    }
}
