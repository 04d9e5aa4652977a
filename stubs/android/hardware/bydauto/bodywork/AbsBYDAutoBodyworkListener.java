// Stands in for android.hardware.bydauto.bodywork.AbsBYDAutoBodyworkListener, the car's vehicle platform
// class of that name (part of the car's system image). Written from the project's callers
// (BYDBodyworkDeviceManager), with only the callbacks they override.
package android.hardware.bydauto.bodywork;

/**
 * Listener base for BYDAutoBodyworkDevice. Every callback has an empty body, so an override may call
 * super. BYDAutoBodyworkDevice calls the matching callback on each registered listener when a setter
 * changes one of its values.
 */
public abstract class AbsBYDAutoBodyworkListener {
    public void onAlarmStateChanged(int state) {
    }

    public void onAutoSystemStateChanged(int state) {
    }

    public void onAutoVINChanged(String vin) {
    }

    public void onBatteryPowerChanged(int power) {
    }

    public void onBatteryPowerHEVChanged(double power) {
    }

    public void onBatteryVoltageLevelChanged(int level) {
    }

    public void onCarWindowAntiPinchConfigChanged(int config) {
    }

    public void onDoorStateChanged(int doorId, int state) {
    }

    public void onError(int errorCode, String errorMessage) {
    }

    public void onFuelElecLowPowerChanged(int state) {
    }

    public void onHasMessageChanged(int type, int count) {
    }

    public void onMessage5sOnlineStateChanged(int type, int state) {
    }

    public void onMoonRoofConfigChanged(int config) {
    }

    public void onPowerDayModeChanged(int mode) {
    }

    public void onPowerLevelChanged(int level) {
    }

    public void onRainCloseWindowChanged(int state) {
    }

    public void onSmartVoiceLimitChanged(int limit) {
    }

    public void onSteeringWheelAngleChanged(double angle, int type, int state) {
    }

    public void onSteeringWheelSpeedChanged(double speed, int type, int state) {
    }

    public void onSteeringWheelValueChanged(int type, double value) {
    }

    public void onSunroofCloseNoticeChanged(int state) {
    }

    public void onSunroofInitStateChanged(int state) {
    }

    public void onSunroofPositionChanged(int position) {
    }

    public void onSunroofStateChanged(int state) {
    }

    public void onSunroofWindowblindPositionChanged(int position) {
    }

    public void onWindoblindInitStateChanged(int state) {
    }

    public void onWindowOpenPercentChanged(int windowId, int percent) {
    }

    public void onWindowPermitStateChanged(int state) {
    }

    public void onWindowStateChanged(int windowId, int state) {
    }
}
