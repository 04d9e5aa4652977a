// Stands in for android.hardware.bydauto.sensor.AbsBYDAutoSensorListener, the car's vehicle platform
// class of that name (part of the car's system image). Written from the project's callers
// (BYDSensorDeviceManager), with only the callbacks they override.
package android.hardware.bydauto.sensor;

import android.hardware.bydauto.BYDAutoEventValue;

/**
 * Listener base for BYDAutoSensorDevice. Every callback has an empty body, so an override may call
 * super. BYDAutoSensorDevice calls the matching callback on each registered listener when a setter
 * changes one of its values.
 */
public abstract class AbsBYDAutoSensorListener {
    public void onAccSensorDataChanged(byte[] data) {
    }

    public void onDataEventChanged(int eventType, BYDAutoEventValue value) {
    }

    public void onHumiditySensorValueChanged(double value) {
    }

    public void onLightIntensityChanged(int value) {
    }

    public void onSlopeValueChanged(int value) {
    }

    public void onTemperatureSensorValueChanged(double value) {
    }
}
