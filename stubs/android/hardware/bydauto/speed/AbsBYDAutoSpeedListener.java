// Stands in for android.hardware.bydauto.speed.AbsBYDAutoSpeedListener, the car's vehicle platform class
// of that name (part of the car's system image). Written from the project's callers
// (BYDSpeedDeviceManager), with only the callbacks they override.
package android.hardware.bydauto.speed;

/**
 * Listener base for BYDAutoSpeedDevice. Every callback has an empty body, so an override may call
 * super. BYDAutoSpeedDevice calls the matching callback on each registered listener when a setter
 * changes one of its values.
 */
public abstract class AbsBYDAutoSpeedListener {
    public void onAccelerateDeepnessChanged(int deepness) {
    }

    public void onBrakeDeepnessChanged(int deepness) {
    }

    public void onSpeedChanged(double speed) {
    }
}
