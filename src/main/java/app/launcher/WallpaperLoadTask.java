/*
 * Decodes one wallpaper thumbnail at the requested size, stores it in the adapter's cache and its
 * per-position array, and then posts two main-thread updates that carry the bitmap. The released
 * flag is checked both before and after decoding, so an adapter released in the meantime gets no
 * updates.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class WallpaperLoadTask implements Runnable {
   public final WallpaperAdapter loader;
   public final String name;
   public final int reqWidth;
   public final int reqHeight;
   public final ImageView imageView;

   public WallpaperLoadTask(
      WallpaperAdapter loader,
      String name,
      int reqWidth,
      int reqHeight,
      ImageView imageView) {
      this.loader = loader;
      this.name = name;
      this.reqWidth = reqWidth;
      this.reqHeight = reqHeight;
      this.imageView = imageView;
   }

   @Override
   public final void run() {
      WallpaperAdapter adapter = this.loader;
      String name = this.name;
      int width = this.reqWidth;
      int height = this.reqHeight;
      ImageView imageView = this.imageView;
      if (!adapter.released) {
         try {
            Bitmap thumb = adapter.decodeSampledBitmap(width, height, name);
            // The flag is checked again because the adapter may have been released while the
            // decode was running.
            if (thumb == null || adapter.released) {
               return;
            }

            adapter.bitmapCache.put(name, thumb);
            int index = adapter.items.indexOf(name);
            // When the name is not in the list, or the array is missing or too short, the array is
            // left alone and the bitmap stays only in the cache.
            if (index >= 0 && adapter.bitmaps != null && index < adapter.bitmaps.length) {
               adapter.bitmaps[index] = thumb;
            }

            adapter.mainHandler.post(new AnimEndTask(adapter, name, 4, thumb));
            adapter.mainHandler.post(new AnimEndTask(name, imageView, thumb));
         } catch (Exception e) {
            // On any decode or storage error the name is logged and no update is posted.
            FileLogger.error("WallpaperAdapter", "Load wallpaper failed: " + name, e);
         }
      }
   }
}
