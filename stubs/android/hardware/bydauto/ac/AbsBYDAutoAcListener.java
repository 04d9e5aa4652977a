// Stands in for android.hardware.bydauto.ac.AbsBYDAutoAcListener, the car's vehicle platform class of
// that name (part of the car's system image). Written from the project's callers (BYDAcDeviceManager),
// with only the callbacks they override.
package android.hardware.bydauto.ac;

import android.hardware.bydauto.BYDAutoEventValue;

/**
 * Listener base for BYDAutoAcDevice. Every callback has an empty body, so an override may call super.
 * BYDAutoAcDevice calls the matching callback on each registered listener when a setter changes one of
 * its values.
 */
public abstract class AbsBYDAutoAcListener {
    public void onAcCycleModeChanged(int mode) {
    }

    public void onAcDefrostStateChanged(int area, int state) {
    }

    public void onAcStarted() {
    }

    public void onAcStoped() {
    }

    public void onAcWindLevelChanged(int level) {
    }

    public void onAcWindModeChanged(int mode) {
    }

    public void onDataEventChanged(int eventType, BYDAutoEventValue value) {
    }

    public void onTemperatureChanged(int area, int temperature) {
    }
}
