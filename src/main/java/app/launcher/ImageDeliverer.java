/*
 * Takes a bitmap with its title and artist and posts them to the PiPManager's main handler, so
 * delivery continues on that handler's thread.
 */
package app.launcher;

import android.graphics.Bitmap;

public final class ImageDeliverer implements BitmapCallback, ImageResultListener {
    public final PiPManager owner;
    public ImageDeliverer(
        PiPManager owner
    ) {
        this.owner = owner;
    }

    public final void deliverBitmap(Bitmap bitmap, String title, String artist) {
        owner.mainHandler.post(new DispatchRunnable2(this, title, artist, bitmap, 7));
    }
}
