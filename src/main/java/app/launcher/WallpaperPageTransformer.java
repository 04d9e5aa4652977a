package app.launcher;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Wallpaper page transition: the page moving out fades and shrinks slightly while the next one
 * comes in.
 */
public final class WallpaperPageTransformer implements ViewPager2.PageTransformer {

    @Override
    public final void transformPage(View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        page.setAlpha(1f - 0.4f * offset);
        float scale = 1f - 0.05f * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
