package app.launcher;

import android.content.Context;
import android.hardware.bydauto.panorama.BYDAutoPanoramaDevice;

/**
 * The turn-signal camera of this car: a CameraHandle on the panorama device, ready to open as soon
 * as it is built.
 */
public final class CameraSource extends CameraHandle {
    /** True when the device was found, so the handle can be kept and opened later. */
    public final boolean ready;

    public CameraSource(Context context) {
        super(BYDAutoPanoramaDevice.getInstance(context));
        // The panorama device has a single camera stream.
        this.preferredCameraId = 0;
        this.ready = available;
    }
}
