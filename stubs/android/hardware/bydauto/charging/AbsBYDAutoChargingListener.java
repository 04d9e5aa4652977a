// Stands in for android.hardware.bydauto.charging.AbsBYDAutoChargingListener, the car's vehicle platform
// class of that name (part of the car's system image). Written from the project's callers
// (BYDChargingDeviceManager), with only the callbacks they override.
package android.hardware.bydauto.charging;

/**
 * Listener base for BYDAutoChargingDevice. Every callback has an empty body, so an override may call
 * super. BYDAutoChargingDevice calls the matching callback on each registered listener when a setter
 * changes one of its values.
 */
public abstract class AbsBYDAutoChargingListener {
    public void onChargerFaultStateChanged(int state) {
    }

    public void onChargerWorkStateChanged(int state) {
    }

    public void onChargingCapStateChanged(int capType, int state) {
    }

    public void onChargingCapacityChanged(double capacity) {
    }

    public void onChargingGunStateChanged(int state) {
    }

    public void onChargingPowerChanged(double power) {
    }

    public void onChargingRestTimeChanged(int hours, int minutes) {
    }

    public void onChargingTypeChanged(int type) {
    }

    public void onWirelessChargingSwitchStateChanged(int state) {
    }
}
