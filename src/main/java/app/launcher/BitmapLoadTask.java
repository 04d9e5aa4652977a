/*
 * Decodes one wallpaper image at the requested size, stores it in the adapter's cache and slot
 * array, then posts a UiTask to the adapter's main handler to deliver it for the given position.
 * The adapter's released flag is checked both before and after decoding, so a released adapter
 * receives no new bitmap. Decode errors are only logged.
 */
package app.launcher;

import android.graphics.Bitmap;

public final class BitmapLoadTask implements Runnable {
	public final WallpaperAdapter adapter ;
	public final String path	 ;
	public final int	 width ;
	public final int	 height;
	public final int	 slot  ;
	public final int	 position  ;
	public final MultiCallbackAdapter callback;

	public BitmapLoadTask(WallpaperAdapter wallpaperAdapter, String str, int i, int i2, int i3, int i4, MultiCallbackAdapter callback) {
		adapter = wallpaperAdapter;
		path = str;
		width = i;
		height = i2;
		slot = i3;
		position = i4;
		this.callback = callback;
	}

	@Override public final void run() {
		WallpaperAdapter wallpaperAdapter = adapter;
		String		 str	   = path;
		int			 i		   = width;
		int			 i2		   = height;
		int			 i3		   = slot;
		int			 i4		   = position;
		MultiCallbackAdapter multiCallbackAdapter = callback;
		if (!wallpaperAdapter.released) {
			try {
				Bitmap bitmap = wallpaperAdapter.decodeSampledBitmap(i, i2, str);
				if (bitmap != null && !wallpaperAdapter.released) {
					wallpaperAdapter.bitmapCache.put(str, bitmap);
					// The slot is written only when the array exists and the index fits, while the
					// cache entry is stored regardless.
					if (wallpaperAdapter.bitmaps != null && i3 < wallpaperAdapter.bitmaps.length) {
						wallpaperAdapter.bitmaps[i3] = bitmap;
					}
					wallpaperAdapter.mainHandler.post(new UiTask(wallpaperAdapter, i4, bitmap, multiCallbackAdapter));
				}
			} catch (Exception e) {
				FileLogger.error("WallpaperAdapter", "ensureBitmapAt failed: " + str, e);
			}
		}
	}
}
