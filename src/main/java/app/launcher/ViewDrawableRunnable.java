/*
 * Defers a blur-crop refresh of a rounded drawable against a view so that it can be posted to run
 * later. Mode 0 and every other mode value lead to the same DrawableFactory.updateBlurCrop call
 * with the stored view and drawable.
 */
package app.launcher;

import android.view.View;

public final class ViewDrawableRunnable implements Runnable {
    public final int mode;
    public final View view;
    public final RoundedBitmapDrawable drawable;

    public ViewDrawableRunnable(View view, RoundedBitmapDrawable drawable, int mode) {
        this.mode = mode;
        this.view = view;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        int command = this.mode;
        RoundedBitmapDrawable drawable = this.drawable;
        View view = this.view;
        switch (command) {
            case 0:
                DrawableFactory.updateBlurCrop(view, drawable);
                return;
            default:
                DrawableFactory.updateBlurCrop(view, drawable);
        }
    }
}
