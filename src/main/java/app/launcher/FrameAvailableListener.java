/*
 * Routes each new SurfaceTexture frame to TurnSignalCamera. While the overlay is hidden or
 * dismissed, the frame goes straight to the GPU renderer, but only once that renderer is
 * initialized. Otherwise a single render task is posted to the render handler. The streaming flag
 * stops this listener from posting again while it stays set.
 */
package app.launcher;

public final class FrameAvailableListener implements android.graphics.SurfaceTexture.OnFrameAvailableListener {

    public final TurnSignalCamera renderer;

    public FrameAvailableListener(TurnSignalCamera renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void onFrameAvailable(android.graphics.SurfaceTexture texture) {
        TurnSignalCamera camera = renderer;
        if (!camera.overlayVisible || camera.overlayDismissed) {
            GpuYuvRenderer renderer = camera.frameRenderer;
            if (renderer != null && renderer.initialized) {
                renderer.consumeFrame(texture);
            }
            return;
        }

        if (!camera.streaming) {
            camera.streaming = true;
            android.os.Handler handler = camera.getRenderHandler();
            if (handler != null) {
                handler.post(new DispatchRunnable(14, camera, texture));
            } else {
                // With no handler the flag is cleared again, so the next frame can retry the post.
                camera.streaming = false;
            }
        }
    }
}
