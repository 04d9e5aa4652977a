/*
 * Draws a cropped region of a bitmap, scaled to fill the drawable bounds and optionally rounded,
 * then paints a fill color over the same shape. setBitmap and setCrop change what draw samples and
 * request a redraw. setAlpha scales both layers through drawableAlpha, while bitmapAlpha is an
 * extra factor for the bitmap alone. Each paint's own alpha is saved and restored around its use,
 * so repeated draws don't compound it.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * RoundedBitmapDrawable — 按裁剪区域绘制圆角 Bitmap，并在其上叠加填充色
 *
 * 裁剪逻辑：Bitmap 可以比 Drawable 大，按 cropX/cropY 偏移采样。
 *
 * 使用方式：
 *   d.setBitmap(loadedBitmap);
 *   d.setCrop(x, y, w, h);
 */
public final class RoundedBitmapDrawable extends Drawable {

    public final Paint bitmapPaint;
    public final Paint fillPaint;
    public Bitmap bitmap;
    /**
     * A crop width or height of zero or less means the bounds' size is used instead, capped by
     * what remains of the bitmap past the offset.
     */
    public int cropX, cropY, cropWidth, cropHeight;
    public int fillColor;
    public final float cornerRadius;
    /**
     * Both values range over 0..255 and are multiplied: 255 and 128 give 128 * 255 / 255 = 128.
     */
    public int bitmapAlpha = 255;
    public int drawableAlpha = 255;

    public final Rect srcRect = new Rect();
    public final RectF dstRect = new RectF();
    public final RectF srcRectF = new RectF();
    public final Matrix shaderMatrix = new Matrix();

    /**
     * @param bitmap 初始 Bitmap（可为 null）
     * @param fillColor 叠加填充色 ARGB
     * @param cornerRadius 圆角半径 px
     */
    public RoundedBitmapDrawable(Bitmap bitmap, int fillColor, float cornerRadius) {
        this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
                | Paint.DITHER_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        this.bitmap = bitmap;
        this.cropX = 0;
        this.cropY = 0;
        this.fillColor = fillColor;
        this.cornerRadius = cornerRadius;
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public final void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) return;
        dstRect.set(bounds);

        // 1. Bitmap 绘制
        if (bitmap != null && !bitmap.isRecycled()) {
            int bw = bitmap.getWidth(), bh = bitmap.getHeight();
            // 裁剪偏移裁到 Bitmap 边界内
            int cx = Math.max(0, Math.min(cropX, bw - 1));
            int cy = Math.max(0, Math.min(cropY, bh - 1));
            // Example: a 100x50 bitmap with cropX 80, cropWidth 0 and bounds 40 wide gives cw =
            // min(40, 100 - 80) = 20; a cropX of 150 clamps to 99, leaving cw = 1.
            int cw = Math.min(cropWidth > 0 ? cropWidth : bounds.width(), bw - cx);
            int ch = Math.min(cropHeight > 0 ? cropHeight : bounds.height(), bh - cy);

            // If nothing remains, only the bitmap layer is skipped; the fill overlay below still
            // draws.
            if (cw > 0 && ch > 0) {
                srcRect.set(cx, cy, cx + cw, cy + ch);
                srcRectF.set(srcRect);

                int savedBitmapAlpha = bitmapPaint.getAlpha();
                bitmapPaint.setAlpha(bitmapAlpha * drawableAlpha / 255);

                if (cornerRadius > 0) {
                    // 用 BitmapShader 实现圆角裁剪
                    BitmapShader shader = new BitmapShader(bitmap,
                            Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    Matrix m = shaderMatrix;
                    m.reset();
                    // srcRect 坐标空间 (bitmap 裁剪区域) → dstRect 坐标空间 (圆角矩形)
                    m.setRectToRect(srcRectF, dstRect, Matrix.ScaleToFit.FILL);
                    shader.setLocalMatrix(m);
                    bitmapPaint.setShader(shader);
                    canvas.drawRoundRect(dstRect, cornerRadius, cornerRadius, bitmapPaint);
                    // The shader fills only inside the rounded corners; it is cleared afterwards
                    // so that later uses of the paint draw plainly.
                    bitmapPaint.setShader(null);
                } else {
                    canvas.drawBitmap(bitmap, srcRect, dstRect, bitmapPaint);
                }
                bitmapPaint.setAlpha(savedBitmapAlpha);
            }
        }

        // 2. 在 Bitmap 之上叠加填充色
        if (fillColor != Color.TRANSPARENT) {
            int savedAlpha = fillPaint.getAlpha();
            // Overlay alpha comes from the fill color's own alpha scaled by drawableAlpha, not
            // from bitmapAlpha: a color alpha of 200 with drawableAlpha 128 gives 100.
            fillPaint.setAlpha(Color.alpha(fillColor) * drawableAlpha / 255);
            if (cornerRadius > 0) {
                canvas.drawRoundRect(dstRect, cornerRadius, cornerRadius, fillPaint);
            } else {
                canvas.drawRect(dstRect, fillPaint);
            }
            fillPaint.setAlpha(savedAlpha);
        }
    }

    @Override
    public final void setAlpha(int alpha) {
        // Out-of-range values are clamped, so 300 becomes 255 and -5 becomes 0.
        drawableAlpha = Math.max(0, Math.min(255, alpha));
        invalidateSelf();
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        // Only the bitmap layer gets the filter; the fill overlay keeps its own color.
        bitmapPaint.setColorFilter(colorFilter);
    }

    @Override
    @SuppressWarnings("deprecation")
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** 设置 Bitmap */
    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidateSelf();
    }

    /** 设置在 Bitmap 中的裁剪区域 */
    public final void setCrop(int x, int y, int w, int h) {
        // Redraws only when some value actually changes, so repeated identical calls cost nothing.
        if (cropX != x || cropY != y || cropWidth != w || cropHeight != h) {
            cropX = x;
            cropY = y;
            cropWidth = w;
            cropHeight = h;
            invalidateSelf();
        }
    }
}
