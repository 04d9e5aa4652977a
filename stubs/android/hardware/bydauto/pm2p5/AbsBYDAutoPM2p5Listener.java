// Stands in for android.hardware.bydauto.pm2p5.AbsBYDAutoPM2p5Listener, the car's vehicle platform class
// of that name (part of the car's system image). Written from the project's callers
// (BYDPM2p5DeviceManager), with only the callbacks they override.
package android.hardware.bydauto.pm2p5;

/**
 * Listener base for BYDAutoPM2p5Device. Every callback has an empty body, so an override may call
 * super. BYDAutoPM2p5Device calls the matching callback on each registered listener when a setter
 * changes one of its values.
 */
public abstract class AbsBYDAutoPM2p5Listener {
    public void onPM2p5CheckStateChanged(int index, int state) {
    }

    public void onPM2p5LevelChanged(int index, int level) {
    }

    public void onPM2p5OnlineStateChanged(int state) {
    }

    public void onPM2p5ValueChanged(int index, int value) {
    }
}
