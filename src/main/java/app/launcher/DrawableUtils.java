package app.launcher;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/** Drawables built at run time. */
public final class DrawableUtils {
    private DrawableUtils() {
    }

    /** The bitmap with a colour layer over it, e.g. a wallpaper dimmed by the theme's overlay colour. */
    public static LayerDrawable createLayered(Bitmap bitmap, int overlayColor) {
        Drawable base = new BitmapDrawable(Resources.getSystem(), bitmap);
        return new LayerDrawable(new Drawable[]{base, new ColorDrawable(overlayColor)});
    }
}
