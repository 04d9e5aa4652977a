// Stands in for android.hardware.bydauto.panorama.AbsBYDAutoPanoramaListener, the car's vehicle platform
// class of that name (part of the car's system image). Written from the project's callers
// (BYDPanoramaDeviceManager), with only the callbacks they override.
package android.hardware.bydauto.panorama;

/**
 * Listener base for BYDAutoPanoramaDevice. Every callback has an empty body, so an override may call
 * super. BYDAutoPanoramaDevice calls the matching callback on each registered listener when a setter
 * changes one of its values.
 */
public abstract class AbsBYDAutoPanoramaListener {
    public void onBackLineConfigChanged(int config) {
    }

    public void onDisplayModeChanged(int mode) {
    }

    public void onPanOutputStateChanged(int state) {
    }

    public void onPanoRotationChanged(int rotation) {
    }

    public void onPanoWorkStateChanged(int state) {
    }

    public void onPanoramaOnlineStateChanged(int state) {
    }

    public void onPanoFrameReceived(byte[] nv21, int width, int height) {
    }
}
