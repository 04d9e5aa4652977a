/*
 * Latches each frame into the GL texture when the SurfaceTexture reports it, ignoring any failure.
 */
package app.launcher;

import android.graphics.SurfaceTexture;

public final class TextureFrameListener implements SurfaceTexture.OnFrameAvailableListener {
    @Override
    public final void onFrameAvailable(SurfaceTexture texture) {
        try {
            // updateTexImage requires the texture's GL context to be current on the calling
            // thread.
            texture.updateTexImage();
        } catch (Exception ignored) {
        }
    }
}
