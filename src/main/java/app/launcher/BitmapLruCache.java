package app.launcher;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Bitmap cache sized by kilobytes of bitmap memory rather than entry count.
 */
public final class BitmapLruCache extends LruCache<String, Bitmap> {

    @Override
    public final int sizeOf(String key, Bitmap value) {
        // Size is in KiB, so maxSize uses the same unit. For example, 1920x1080 ARGB_8888 is
        // 8294400 bytes, counted as 8100. Integer division counts bitmaps under 1 KiB as 0.
        return value.getByteCount() / 1024;
    }

    public BitmapLruCache(int maxSizeKb) {
        super(maxSizeKb);
    }
}
