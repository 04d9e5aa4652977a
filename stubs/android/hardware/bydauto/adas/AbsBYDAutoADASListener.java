// Stands in for android.hardware.bydauto.adas.AbsBYDAutoADASListener, the car's vehicle platform class
// of that name (part of the car's system image). Written from the project's callers
// (BYDADASDeviceManager), with only the callbacks they override.
package android.hardware.bydauto.adas;

/**
 * Listener base for BYDAutoADASDevice. Every callback has an empty body, so an override may call
 * super. BYDAutoADASDevice calls the matching callback on each registered listener when a setter
 * changes one of its values.
 */
public abstract class AbsBYDAutoADASListener {
    public void onAVHStateChanged(int state) {
    }

    public void onESPStateChanged(int state) {
    }

    public void onHDCStateChanged(int state) {
    }

    public void onHMAStateChanged(int state) {
    }

    public void onLDSWTypeChanged(int type) {
    }

    public void onLKSModeChanged(int mode) {
    }

    public void onSLAStateChanged(int state) {
    }

    public void onTJAStateChanged(int state) {
    }
}
