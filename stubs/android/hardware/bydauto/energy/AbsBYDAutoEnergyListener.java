// Stands in for android.hardware.bydauto.energy.AbsBYDAutoEnergyListener, the car's vehicle platform
// class of that name (part of the car's system image). Written from the project's callers
// (BYDEnergyDeviceManager), with only the callbacks they override.
package android.hardware.bydauto.energy;

/**
 * Listener base for BYDAutoEnergyDevice. Every callback has an empty body, so an override may call
 * super. BYDAutoEnergyDevice calls the matching callback on each registered listener when a setter
 * changes one of its values.
 */
public abstract class AbsBYDAutoEnergyListener {
    public void onBCMStateChanged(int state) {
    }

    public void onEnergyModeChanged(int mode) {
    }

    public void onEnergyStateChanged(int state) {
    }

    public void onOperationModeChanged(int mode) {
    }

    public void onPowerGenerationStateChanged(int state) {
    }

    public void onPowerGenerationValueChanged(int value) {
    }

    public void onRoadSurfaceChanged(int mode) {
    }

    public void onRoadSurfaceKindChanged(int kind) {
    }
}
