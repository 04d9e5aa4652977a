// Stands in for android.hardware.bydauto.statistic.AbsBYDAutoStatisticListener, the car's vehicle
// platform class of that name (part of the car's system image). Written from the project's callers
// (BYDStatisticDeviceManager), with only the callbacks they override.
package android.hardware.bydauto.statistic;

/**
 * Listener base for BYDAutoStatisticDevice. Every callback has an empty body, so an override may call
 * super. BYDAutoStatisticDevice calls the matching callback on each registered listener when a setter
 * changes one of its values.
 */
public abstract class AbsBYDAutoStatisticListener {
    public void onDrivingTimeChanged(double value) {
    }

    public void onEVMileageValueChanged(int value) {
    }

    public void onElecDrivingRangeChanged(int value) {
    }

    public void onElecPercentageChanged(double value) {
    }

    public void onFuelDrivingRangeChanged(int value) {
    }

    public void onFuelPercentageChanged(int value) {
    }

    public void onKeyBatteryLevelChanged(int value) {
    }

    public void onLastElecConPHMChanged(double value) {
    }

    public void onLastFuelConPHMChanged(double value) {
    }

    public void onTotalElecConChanged(double value) {
    }

    public void onTotalElecConPHMChanged(double value) {
    }

    public void onTotalFuelConChanged(double value) {
    }

    public void onTotalFuelConPHMChanged(double value) {
    }

    public void onTotalMileageValueChanged(int value) {
    }
}
