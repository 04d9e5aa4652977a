// Stands in for android.hardware.bydauto.vehicledata.AbsBYDAutoVehicleDataListener, the car's vehicle
// platform class of that name (part of the car's system image). Written from the project's callers
// (BYDVehicleDataDeviceManager), with only the callbacks they override.
package android.hardware.bydauto.vehicledata;

import android.hardware.bydauto.BYDAutoEventValue;

/**
 * Listener base for BYDAutoVehicleDataDevice. Every callback has an empty body, so an override may
 * call super. BYDAutoVehicleDataDevice calls onDataEventChanged on each registered listener when an
 * event is posted to it.
 */
public abstract class AbsBYDAutoVehicleDataListener {
    public void onDataEventChanged(int eventType, BYDAutoEventValue value) {
    }

    public void onError(int code, String message) {
    }

    public void onEventDataAcqReceived(byte[] data) {
    }

    public void onPeriodDataAcqReceived(byte[] data) {
    }

    public void onVehicleDataAcqReceived(byte[] data) {
    }
}
