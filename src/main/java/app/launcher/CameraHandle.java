package app.launcher;

import android.graphics.SurfaceTexture;
import android.hardware.bydauto.panorama.AbsBYDAutoPanoramaListener;
import android.hardware.bydauto.panorama.BYDAutoPanoramaDevice;
import android.view.Surface;

/**
 * The turn-signal camera as one handle: the panorama device delivers its camera mosaic as NV21
 * frames, and this handle passes them to the frame callback while a preview runs.
 *
 * <p>Order of use: openCamera, configure, prepare, then either setOutputSurface (GPU path) or
 * setFrameCallback + enableFrameCallback (CPU path), then startPreview. stopPreview ends the
 * stream; reset + start restart it. closeCamera in TurnSignalCamera drops cameraObject and
 * session afterwards.
 */
public class CameraHandle {
    private static final String TAG = "TurnSignalCamera";

    /** True when a panorama device was found. */
    public boolean available;
    /** Camera tried first by the start routine, then fallbackCameraId; negative means none. */
    public int preferredCameraId = -1;
    public int fallbackCameraId = -1;
    /** Class of cameraObject, for calls made on it by name. */
    public Class<?> objectClass;
    /** The opened device, or null while closed. */
    public Object cameraObject;
    /** The frame listener registered with the device while prepared, or null. */
    public Object session;

    public int cameraId = -1;
    public boolean configured;
    public volatile boolean previewing;
    public volatile boolean frameCallbackEnabled;
    public MultiCallbackAdapter frameCallback;
    public Surface outputSurface;
    public SurfaceTexture previewTexture;

    protected final BYDAutoPanoramaDevice device;

    public CameraHandle(BYDAutoPanoramaDevice device) {
        this.device = device;
        this.available = device != null;
        this.objectClass = device != null ? device.getClass() : null;
    }

    /** Opens the device for the given camera; false when no device exists. */
    public final boolean openCamera(int id) {
        if (device == null) return false;
        cameraObject = device;
        cameraId = id;
        FileLogger.info(TAG, "Camera " + id + " opened");
        return true;
    }

    /** The stream format is fixed: NV21 frames of the whole camera mosaic. */
    public final void configure() {
        configured = cameraObject != null;
    }

    /** Registers the frame listener with the device; frames flow once the preview starts. */
    public final void prepare() {
        if (cameraObject == null || session != null) return;
        FrameListener listener = new FrameListener(this);
        device.registerListener(listener);
        session = listener;
    }

    public final void setOutputSurface(Surface surface) {
        this.outputSurface = surface;
    }

    public final void setPreviewTexture(SurfaceTexture texture) {
        this.previewTexture = texture;
    }

    public final void setFrameCallback(MultiCallbackAdapter callback) {
        this.frameCallback = callback;
    }

    public final void enableFrameCallback() {
        frameCallbackEnabled = true;
    }

    public final void startPreview() {
        if (session == null) prepare();
        previewing = session != null;
    }

    /** Stops the stream and unregisters the frame listener; the device stays open. */
    public final void stopPreview() {
        previewing = false;
        Object listener = session;
        if (listener != null && device != null) {
            try {
                device.unregisterListener((FrameListener) listener);
            } catch (Throwable t) {
                ErrorLogger.logError(t, new StringBuilder("stopPreview failed: "), TAG);
            }
        }
        session = null;
    }

    /** Drops the current stream so that start() begins a fresh one. */
    public final void reset() {
        stopPreview();
        prepare();
    }

    public final void start() {
        startPreview();
    }

    /** Called by the device for every frame; passed on only while previewing with callbacks on. */
    public final void onFrame(byte[] nv21, int width, int height) {
        MultiCallbackAdapter callback = frameCallback;
        if (!previewing || !frameCallbackEnabled || callback == null || nv21 == null) return;
        callback.onPreviewFrame(nv21, width, height);
    }

    /** Receives the panorama device's frames for one handle. */
    public static final class FrameListener extends AbsBYDAutoPanoramaListener {
        public final CameraHandle handle;

        public FrameListener(CameraHandle handle) {
            this.handle = handle;
        }

        public void onPanoFrameReceived(byte[] nv21, int width, int height) {
            handle.onFrame(nv21, width, height);
        }
    }
}
