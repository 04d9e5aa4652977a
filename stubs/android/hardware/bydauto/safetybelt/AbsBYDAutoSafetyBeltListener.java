// Stands in for android.hardware.bydauto.safetybelt.AbsBYDAutoSafetyBeltListener, the car's vehicle
// platform class of that name (part of the car's system image). Written from the project's callers
// (BYDSafetyBeltDeviceManager), with only the callbacks they override.
package android.hardware.bydauto.safetybelt;

/**
 * Listener base for BYDAutoSafetyBeltDevice. Every callback has an empty body, so an override may call
 * super. BYDAutoSafetyBeltDevice calls the matching callback on each registered listener when a setter
 * changes one of its values.
 */
public abstract class AbsBYDAutoSafetyBeltListener {
    public void onPassengerStatusChanged(int area, int status) {
    }

    public void onSafetyBeltStatusChanged(int area, int status) {
    }
}
