package app.launcher;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * Starts video on a texture once it is available, with the buffer capped at
 * 960x540, and releases the player when the texture goes away.
 */
public final class TextureSurfaceListener implements TextureView.SurfaceTextureListener {

    public final VideoViewHolder owner;
    public final String textureKey;

    public TextureSurfaceListener(VideoViewHolder owner, String textureKey) {
        this.owner = owner;
        this.textureKey = textureKey;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        // Each side is capped separately: 1920x1080 becomes 960x540, 1280x400 becomes 960x400, and
        // 800x480 stays as is.
        st.setDefaultBufferSize(Math.min(width, 960), Math.min(height, 540));
        owner.startVideo(textureKey);
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {}

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        owner.releasePlayer();
        // Returning true lets the TextureView release the SurfaceTexture itself once the player is
        // released.
        return true;
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture st) {}
}
