package app.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;


/**
 * Blurred wallpaper backgrounds for bars and panels, and a few small shared helpers. The blurred
 * wallpaper (WallpaperAdapter.blackBitmap, made by BlurTask) is cropped to a view's place on screen
 * and drawn with rounded corners.
 */
public final class DrawableFactory {
    /** The "feature enabled" flag LauncherApp reads once and keeps. */
    public static Boolean cachedBoolean;

    private DrawableFactory() {
    }

    public static String hexIdentityHash(Object object) {
        return Integer.toHexString(System.identityHashCode(object));
    }

    public static Failure wrapFailure(Throwable exception) {
        return new Failure(exception);
    }

    /** Width and height of the whole display, bars included. */
    public static int[] getRealScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getRealSize(size);
        return new int[]{size.x, size.y};
    }

    /** Strongly blurred copy at 1/18 of the size (at least 18x10). */
    public static Bitmap blurTiny(Bitmap source) {
        return blurScaled(source, 18, 18, 10, 3);
    }

    /** Blurred copy at 1/14 of the size (at least 20x12). */
    public static Bitmap blurSmall(Bitmap source) {
        return blurScaled(source, 14, 20, 12, 2);
    }

    /**
     * The strip y..y+height of a screen of screenW x screenH, taken from source (scaled to the
     * screen), shrunk to a quarter, without blur.
     */
    public static Bitmap cropScaleBitmap(Bitmap source, int screenW, int screenH, int y, int height) {
        Bitmap strip = cropStrip(source, screenW, screenH, y, height);
        if (strip == null) {
            return null;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(strip, Math.max(1, strip.getWidth() / 4), Math.max(1, strip.getHeight() / 4), true);
        if (scaled != strip) {
            strip.recycle();
        }
        return scaled;
    }

    /** Same strip as cropScaleBitmap, blurred. */
    public static Bitmap cropBlurBitmap(Bitmap source, int screenW, int screenH, int y, int height) {
        Bitmap strip = cropStrip(source, screenW, screenH, y, height);
        if (strip == null) {
            return null;
        }
        Bitmap blurred = blurScaled(strip, 8, 8, 2, 2);
        if (blurred != strip) {
            strip.recycle();
        }
        return blurred;
    }

    /** Blurred bitmap with a 1 px frame in strokeColor on top. */
    public static LayerDrawable createBlurLayer(Bitmap blurred, int strokeColor) {
        if (blurred == null || blurred.isRecycled()) {
            return null;
        }
        GradientDrawable stroke = new GradientDrawable();
        stroke.setColor(0);
        stroke.setStroke(1, strokeColor);
        return new LayerDrawable(new Drawable[]{new BitmapDrawable(null, blurred), stroke});
    }

    /**
     * The blurred wallpaper behind view, with corner radius cornerRadius and color laid over it;
     * null while there is no blurred wallpaper.
     */
    public static RoundedBitmapDrawable blurBackgroundFor(int color, float cornerRadius, View view) {
        Bitmap blurred = WallpaperAdapter.blackBitmap;
        if (view == null || blurred == null || blurred.isRecycled()) {
            return null;
        }
        RoundedBitmapDrawable drawable = new RoundedBitmapDrawable(blurred, color, cornerRadius);
        updateBlurCrop(view, drawable);
        return drawable;
    }

    /** Same as blurBackgroundFor, for a panel layout. */
    public static RoundedBitmapDrawable createBlurBackground(int color, float cornerRadius, LinearLayout layout) {
        return blurBackgroundFor(color, cornerRadius, layout);
    }

    /**
     * Points the drawable at the part of the blurred wallpaper behind the view's present place
     * (after it moved or resized), taking the newest blurred wallpaper.
     */
    public static void updateBlurCrop(View view, RoundedBitmapDrawable drawable) {
        if (view == null || drawable == null) {
            return;
        }
        Bitmap blurred = WallpaperAdapter.blackBitmap;
        if (blurred != null && !blurred.isRecycled() && blurred != drawable.bitmap) {
            drawable.setBitmap(blurred);
        }
        Bitmap bitmap = drawable.bitmap;
        if (bitmap == null || bitmap.isRecycled() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        int[] screen = getRealScreenSize(view.getContext());
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float sx = bitmap.getWidth() / (float) Math.max(1, screen[0]);
        float sy = bitmap.getHeight() / (float) Math.max(1, screen[1]);
        drawable.setCrop(Math.round(location[0] * sx), Math.round(location[1] * sy),
                Math.max(1, Math.round(view.getWidth() * sx)), Math.max(1, Math.round(view.getHeight() * sy)));
    }

    /** Blurred panel background, or a flat rounded fill while no blur is available. */
    public static Drawable createPanelBackground(Context context, LinearLayout layout, float cornerRadius) {
        boolean dark = ThemeColors.isLightMode(context);
        RoundedBitmapDrawable blur = blurBackgroundFor(ThemeColors.overlayColor(dark), cornerRadius, layout);
        if (blur != null) {
            return blur;
        }
        GradientDrawable fill = new GradientDrawable();
        fill.setColor(ThemeColors.panelFill(dark));
        fill.setCornerRadius(cornerRadius);
        fill.setStroke(1, ThemeColors.panelStroke(dark));
        return fill;
    }

    /** A rounded text button for dialogs; primary ones are filled with the accent colour. */
    public static View createTagView(Context context, String text, boolean primary, float scale, boolean dark) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18.0f * scale);
        int padH = Math.round(24.0f * scale);
        int padV = Math.round(10.0f * scale);
        view.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(12.0f * scale);
        if (primary) {
            background.setColor(ThemeColors.accentColor(dark));
            view.setTextColor(0xFFFFFFFF);
        } else {
            background.setColor(0);
            background.setStroke(Math.max(1, Math.round(scale)), ThemeColors.borderColor(dark));
            view.setTextColor(ThemeColors.textColor(dark));
        }
        view.setBackground(background);
        view.setClickable(true);
        view.setFocusable(true);
        return view;
    }

    // ---------------------------------------------------------------- internals

    private static Bitmap cropStrip(Bitmap source, int screenW, int screenH, int y, int height) {
        if (source == null || source.isRecycled() || screenW <= 0 || screenH <= 0 || height <= 0) {
            return null;
        }
        float sx = source.getWidth() / (float) screenW;
        float sy = source.getHeight() / (float) screenH;
        int top = Math.max(0, Math.min(source.getHeight() - 1, Math.round(y * sy)));
        int h = Math.max(1, Math.min(source.getHeight() - top, Math.round(height * sy)));
        int w = Math.max(1, Math.min(source.getWidth(), Math.round(screenW * sx)));
        return Bitmap.createBitmap(source, 0, top, w, h);
    }

    /** Shrinks by factor (not below minW x minH) and box-blurs the result radius px, twice. */
    private static Bitmap blurScaled(Bitmap source, int factor, int minW, int minH, int radius) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        int w = Math.max(source.getWidth() / factor, minW);
        int h = Math.max(source.getHeight() / factor, minH);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        Bitmap out = small.isMutable() && small != source ? small : small.copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, w, h, radius, true);
            boxBlur(pixels, w, h, radius, false);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static void boxBlur(int[] pixels, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                line[i] = pixels[horizontal ? l * w + i : i * w + l];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = line[k];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                pixels[horizontal ? l * w + i : i * w + l] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
