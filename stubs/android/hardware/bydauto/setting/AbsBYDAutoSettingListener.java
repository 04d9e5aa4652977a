// Stands in for android.hardware.bydauto.setting.AbsBYDAutoSettingListener, the car's vehicle platform
// class of that name (part of the car's system image). Written from the project's callers
// (BYDSettingDeviceManager), with only the callbacks they override.
package android.hardware.bydauto.setting;

/**
 * Listener base for BYDAutoSettingDevice. Every callback has an empty body, so an override may call
 * super. BYDAutoSettingDevice calls the matching callback on each registered listener when a setter
 * changes one of its values.
 */
public abstract class AbsBYDAutoSettingListener {
    public void onACBTWindSwitchChanged(int value) {
    }

    public void onACTunnelCycleSwitchChanged(int value) {
    }

    public void onEnergyFeedbackStrengthChanged(int value) {
    }

    public void onInsideLightDoorStateChanged(int value) {
    }

    public void onLanguageChanged(int value) {
    }

    public void onMaintainRemindStateChanged(int value) {
    }

    public void onOverspeedLockStateChanged(int value) {
    }

    public void onSOCTargetRangeChanged(int value) {
    }
}
