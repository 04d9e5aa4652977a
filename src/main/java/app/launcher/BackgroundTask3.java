/*
 * Runnable with two jobs, chosen by kind. Kind 0 builds a thumbnail from a wallpaper video's first
 * frame off the main thread, then publishes it to the WallpaperAdapter's fallback, cache and array
 * and to the waiting view. Any other kind writes one log line, with an optional stack trace,
 * through FileLogger's writer. The four Object fields are cast differently per kind, so the
 * constructor arguments must match the kind used.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.Date;

public final class BackgroundTask3 implements Runnable {
    public final int kind;
    public final Object owner;
    public final String tag;
    public final String key;
    public final Object extra;
    public final Object payload;

    public BackgroundTask3(Object obj, String str, String str2, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.owner = obj;
        this.tag = str;
        this.key = str2;
        this.extra = obj2;
        this.payload = obj3;
    }

    @Override
    public final void run() {
        Bitmap bitmap = null;
        switch (this.kind) {
            case 0:
                // Extract the first video frame, downscaled to at most 1280 px on its longer side.
                WallpaperAdapter wallpaperAdapter = (WallpaperAdapter) this.owner;
                String str = this.tag;
                String str2 = this.key;
                View view = (ImageView) this.extra;
                VideoViewHolder videoViewHolder = (VideoViewHolder) this.payload;
                try {
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    Bitmap frameAtTime;
                    try {
                        // The retriever is released in finally, so it is freed even when the
                        // source cannot be opened.
                        mediaMetadataRetriever.setDataSource(str);
                        frameAtTime = mediaMetadataRetriever.getFrameAtTime(0);
                    } finally {
                        mediaMetadataRetriever.release();
                    }
                    if (frameAtTime == null || frameAtTime.isRecycled()) {
                        bitmap = frameAtTime;
                    } else {
                        int width = frameAtTime.getWidth();
                        int height = frameAtTime.getHeight();
                        int max = Math.max(width, height);
                        // Only frames over 1280 px are scaled. For example, 1920x1080 gives f =
                        // 0.6667 and a 1280x720 result. Math.max(1, …) keeps a very thin frame
                        // from reaching zero width or height.
                        if (max > 1280) {
                            float f = ((float) 1280) / ((float) max);
                            int max2 = Math.max(1, Math.round(((float) width) * f));
                            int max3 = Math.max(1, Math.round(((float) height) * f));
                            try {
                                Bitmap createScaledBitmap = Bitmap.createScaledBitmap(frameAtTime, max2, max3, true);
                                // The original is recycled only when scaling produced a separate
                                // bitmap, so the result is never recycled.
                                if (createScaledBitmap != frameAtTime) {
                                    frameAtTime.recycle();
                                }
                                bitmap = createScaledBitmap;
                            } catch (Throwable th) {
                                // If scaling fails, the full-size frame is used instead of
                                // dropping the thumbnail.
                                bitmap = frameAtTime;
                            }
                        } else {
                            bitmap = frameAtTime;
                        }
                    }
                    if (bitmap != null) {
                        wallpaperAdapter.fallbackBitmap = bitmap;
                        wallpaperAdapter.bitmapCache.put(str2, bitmap);
                        int indexOf = wallpaperAdapter.items.indexOf(str2);
                        // The item may have been removed, or the array resized, since the task was
                        // queued. The index is checked before writing.
                        if (indexOf >= 0 && wallpaperAdapter.bitmaps != null && indexOf < wallpaperAdapter.bitmaps.length) {
                            wallpaperAdapter.bitmaps[indexOf] = bitmap;
                        }
                        wallpaperAdapter.mainHandler.post(new DispatchRunnable(9, str2, bitmap));
                        // The view update is posted to the view's own queue, keeping bitmap
                        // binding off this worker thread.
                        view.post(new DispatchRunnable2(str2, videoViewHolder, view, bitmap, 0));
                        return;
                    }
                    return;
                } catch (Exception e) {
                    // Any failure leaves no thumbnail and publishes nothing.
                    return;
                }
            default:
                FileLogger fileLogger = (FileLogger) this.owner;
                String str3 = this.tag;
                String str4 = this.key;
                String str5 = (String) this.extra;
                Throwable th2 = (Throwable) this.payload;
                try {
                    // The writer is created lazily on first use. If creation fails, it stays null
                    // and this message is silently dropped.
                    if (fileLogger.writer == null) {
                        fileLogger.initWriter();
                    }
                    if (fileLogger.writer != null) {
                        fileLogger.rotateIfNeeded();
                        String format = fileLogger.timestampFormat.format(new Date());
                        // Line format is "timestamp tag/key: message", for example "…
                        // Launcher/init: started".
                        fileLogger.writer.println(format + " " + str3 + "/" + str4 + ": " + str5);
                        if (th2 != null) {
                            th2.printStackTrace(fileLogger.writer);
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Throwable th3) {
                    // Write errors go to logcat, so a broken log file never propagates an
                    // exception out of the task.
                    Log.e("FileLogger", "write failed: " + th3.getMessage());
                    return;
                }
        }
    }
}
