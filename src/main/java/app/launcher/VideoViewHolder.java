/*
 * Plays a looping, muted video on a TextureView inside a list item and samples its frames as small
 * bitmaps. startVideo builds a MediaPlayer and prepares it asynchronously with a
 * VideoPreparedListener. releasePlayer tears the player down, hides the texture and shows the
 * poster again. captureThumbnail acts only for the path WallpaperAdapter reports as current: it
 * grabs a frame at most once per 320 ms unless forced and hands it to
 * WallpaperAdapter.publishBitmap.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class VideoViewHolder extends RecyclerView.ViewHolder {
    /**
     * Uptime in ms of the last capture attempt; releasePlayer resets it to 0 so the next capture
     * is not throttled.
     */
    public long lastFrameTime = 0;
    public MediaPlayer player;
    public String videoPath;
    public final TextureView textureView;

    public VideoViewHolder(FrameLayout itemView, TextureView textureView) {
        super(itemView);
        this.textureView = textureView;
    }

    public static void captureThumbnail(VideoViewHolder holder, boolean force) {
        final TextureView textureView = holder.textureView;
        final String videoPath = holder.videoPath;
        if (videoPath == null || !WallpaperAdapter.isCurrentPath(videoPath)) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // The time is recorded before the grab, so a failed attempt also counts. With a capture at
        // 1000 ms, an unforced call at 1200 is skipped and one at 1320 runs.
        if (force || (now - holder.lastFrameTime) >= 320L) {
            holder.lastFrameTime = now;
            // Any failure while grabbing the frame is caught here and never reaches the caller.
            try {
                int w = textureView.getWidth();
                int h = textureView.getHeight();
                if (w > 0 && h > 0) {
                    // Width is capped at 200 and height kept in proportion, at least 1: a
                    // 1080x1920 view gives 200x356, since 1920/1080*200 = 355.6, rounded.
                    int outW = Math.min(w, 200);
                    int outH = Math.max(1, Math.round((float) h / (float) w * outW));
                    
                    Bitmap bmp = textureView.getBitmap(outW, outH);
                    if (bmp != null && !bmp.isRecycled()) {
                        WallpaperAdapter.publishBitmap(bmp);
                    }
                }
            } catch (Throwable t) {
            }
        }
    }

    public final void startVideo(final String path) {
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            // If the texture is not available yet this throws, and the catch below releases the
            // player.
            Surface surface = new Surface(textureView.getSurfaceTexture());
            player.setSurface(surface);
            surface.release();
            player.setLooping(true);
            player.setVolume(0f, 0f);

            // Setting the scaling mode is optional; a failure here does not stop the rest of the
            // setup.
            try {
                player.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            } catch (Exception ignored) {
            }

            player.setOnPreparedListener(new VideoPreparedListener(this));
            player.prepareAsync();
        } catch (Exception e) {
            // Any setup failure is logged, and releasePlayer tears down the half-built player and
            // clears the field.
            FileLogger.warn("WallpaperAdapter", "Video playback failed: " + path, e);
            releasePlayer();
        }
    }

    public final void releasePlayer() {
        TextureView textureView = this.textureView;
        if (player != null) {
            try {
                // Stops only while playing; errors during teardown are ignored, and player is
                // cleared either way.
                if (player.isPlaying()) player.stop();
                player.reset();
                player.release();
            } catch (Exception ignored) {}
            player = null;
        }
        try {
            textureView.setSurfaceTextureListener(null);
        } catch (Exception ignored) {}
        // Hides the texture so that the poster shown below is what remains visible.
        textureView.setAlpha(0f);
        this.lastFrameTime = 0;
        
        // Restore the placeholder poster view whenever the player is detached
        ImageView poster = (ImageView) itemView.findViewWithTag("video_poster");
        if (poster != null) {
            poster.setVisibility(View.VISIBLE);
        }
    }
}
