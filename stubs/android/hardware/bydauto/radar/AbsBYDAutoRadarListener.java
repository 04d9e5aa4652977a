// Stands in for android.hardware.bydauto.radar.AbsBYDAutoRadarListener, the car's vehicle platform class
// of that name (part of the car's system image). Written from the project's callers
// (BYDRadarDeviceManager), with only the callbacks they override.
package android.hardware.bydauto.radar;

/**
 * Listener base for BYDAutoRadarDevice. Every callback has an empty body, so an override may call
 * super. BYDAutoRadarDevice calls the matching callback on each registered listener when a setter
 * changes one of its values.
 */
public abstract class AbsBYDAutoRadarListener {
    public void onRadarProbeStateChanged(int index, int state) {
    }

    public void onReverseRadarSwitchStateChanged(int state) {
    }
}
