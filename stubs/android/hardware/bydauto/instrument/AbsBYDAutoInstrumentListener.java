// Stands in for android.hardware.bydauto.instrument.AbsBYDAutoInstrumentListener, the car's vehicle
// platform class of that name (part of the car's system image). Written from the project's callers
// (BYDInstrumentDeviceManager), with only the callbacks they override.
package android.hardware.bydauto.instrument;

/**
 * Listener base for BYDAutoInstrumentDevice. Every callback has an empty body, so an override may call
 * super. BYDAutoInstrumentDevice calls the matching callback on each registered listener when a setter
 * changes one of its values.
 */
public abstract class AbsBYDAutoInstrumentListener {
    public void onAlarmBuzzleStateChange(int state) {
    }

    public void onExternalChargingPowerChanged(double power) {
    }

    public void onMaintenanceInfoChanged(int type, int value) {
    }

    public void onMalfunctionInfoChanged(int type, int value) {
    }
}
