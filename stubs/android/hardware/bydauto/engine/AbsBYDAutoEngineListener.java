// Stands in for android.hardware.bydauto.engine.AbsBYDAutoEngineListener, the car's vehicle platform
// class of that name (part of the car's system image). Written from the project's callers
// (BYDEngineDeviceManager), with only the callbacks they override.
package android.hardware.bydauto.engine;

/**
 * Listener base for BYDAutoEngineDevice. Every callback has an empty body, so an override may call
 * super. BYDAutoEngineDevice calls the matching callback on each registered listener when a setter
 * changes one of its values.
 */
public abstract class AbsBYDAutoEngineListener {
    public void onEngineCoolantLevelChanged(int level) {
    }

    public void onEngineSimulatorVoiceSourceChanged(int source) {
    }

    public void onEngineSpeedChanged(int speed) {
    }

    public void onEngineVoiceSimulatorStateChanged(int state) {
    }

    public void onOilLevelChanged(int level) {
    }
}
