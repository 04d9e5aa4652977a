/*
 * Reveals a video TextureView once it is really drawing. It counts frames delivered to the
 * surface, and on the second one fades the texture in over 150 ms, running a ViewTask on the
 * thumbnail image when the fade ends. The host's thumbnail capture is called with true at the
 * reveal and with false for each later frame; the first frame triggers nothing.
 */
package app.launcher;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.widget.ImageView;

public final class TextureFadeListener implements TextureView.SurfaceTextureListener {
    public final VideoViewHolder host;
    public final ImageView ivThumb;
    public int frameCount = 0;
    public boolean revealed = false;

    public TextureFadeListener(VideoViewHolder host, ImageView ivThumb) {
        this.host = host;
        this.ivThumb = ivThumb;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) {}

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) {}

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) { return true; }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
        frameCount++;
        // Fade the texture in once the second frame has arrived
        if (frameCount == 2 && !revealed) {
            // revealed stays set after the fade, so the reveal branch runs at most once per
            // listener while frameCount keeps rising.
            revealed = true;
            host.textureView.animate()
                .alpha(1f)
                .setDuration(150)
                .withEndAction(new ViewTask(17, ivThumb))
                .start();
            VideoViewHolder.captureThumbnail(host, true);
        } else if (revealed) {
            VideoViewHolder.captureThumbnail(host, false);
        }
    }
}
