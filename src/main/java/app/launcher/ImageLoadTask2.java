package app.launcher;

import android.graphics.Bitmap;

/**
 * Works in two stages. Mode 1 scales the art, stores it in lastSmallArt and reposts itself as mode
 * 2 on the main handler. Mode 2 hands the bitmap to the manager's callback.
 */
public final class ImageLoadTask2 implements Runnable {
    public final int mode;
    public final MusicControlManager owner;
    public final Bitmap bitmap;
    public final String key;
    public final String name;

    /**
     * This constructor always creates a mode 1 task.
     */
    public ImageLoadTask2(Bitmap bitmap, MusicControlManager owner, String key, String name) {
        this.mode = 1;
        this.owner = owner;
        this.bitmap = bitmap;
        this.key = key;
        this.name = name;
    }

    @Override
    public void run() {
        String key = this.key;
        String name = this.name;
        int mode = this.mode;
        Bitmap bitmap = this.bitmap;
        MusicControlManager owner = this.owner;
        switch (mode) {
            case 1: {
                // Scale on the calling thread, then deliver on the main thread
                Bitmap smallBitmap = MusicControlManager.scaleToFit(bitmap);
                owner.lastSmallArt = smallBitmap;
                owner.mainHandler.post(new ImageLoadTask2(owner, key, name, smallBitmap, 2));
                return;
            }
            default: {
                // The callback is read at delivery time. If none is registered, the art is still
                // kept in lastSmallArt.
                NavBarServiceCallback callback = owner.callback;
                if (callback != null) {
                    callback.updateNowPlaying(bitmap, key, name);
                }
                return;
            }
        }
    }

    public ImageLoadTask2(MusicControlManager owner, String key, String name, Bitmap bitmap, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.key = key;
        this.name = name;
        this.bitmap = bitmap;
    }
}
