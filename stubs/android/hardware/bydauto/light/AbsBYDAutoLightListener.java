// Stands in for android.hardware.bydauto.light.AbsBYDAutoLightListener, the car's vehicle platform class
// of that name (part of the car's system image). Written from the project's callers
// (BYDLightDeviceManager), with only the callbacks they override.
package android.hardware.bydauto.light;

/**
 * Listener base for BYDAutoLightDevice. Every callback has an empty body, so an override may call
 * super. BYDAutoLightDevice calls the matching callback on each registered listener when a setter
 * changes one of its values.
 */
public abstract class AbsBYDAutoLightListener {
    public void onAFSSwitchStateChange(int state) {
    }

    public void onDayTimeLightChanged(int state) {
    }

    public void onDoubleFlashLightStateChanged(int state) {
    }

    public void onLightAutoSwitchOff() {
    }

    public void onLightAutoSwitchOn() {
    }

    public void onLightOff(int type) {
    }

    public void onLightOn(int type) {
    }

    public void onTurnLightStateChanged(int state) {
    }
}
