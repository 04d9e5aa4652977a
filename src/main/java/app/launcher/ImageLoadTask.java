package app.launcher;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows a bitmap made off the main thread. Kind 0 is the nav bar's blurred background strip,
 * which is shown only while its view is still attached; kind 1 is the car model picture.
 */
public final class ImageLoadTask implements Runnable {
    public final ImageView view;
    public final Bitmap bitmap;
    public final int kind;

    public ImageLoadTask(ImageView view, Bitmap bitmap, int kind) {
        this.view = view;
        this.bitmap = bitmap;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (view == null || bitmap == null || bitmap.isRecycled()) return;
        switch (kind) {
            case 0:
                if (!view.isAttachedToWindow()) return;
                view.setImageBitmap(bitmap);
                return;
            default:
                view.setImageBitmap(bitmap);
                return;
        }
    }
}
