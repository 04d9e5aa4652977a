/*
 * Page-change callback that redraws a row of indicator dots: on each selection, every dot gets a
 * new drawable, in the selected colour at the new position and the normal colour elsewhere.
 */
package app.launcher;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public final class PageIndicatorListener2 extends ViewPager2.OnPageChangeCallback {
    public final View[] dots;

    public final int selectedColor;
    public final int normalColor;

    public PageIndicatorListener2(View[] views, int selectedColor, int normalColor) {
        this.dots = views;

        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
    }

    @Override
    public final void onPageSelected(int position) {
        for (int i = 0; i < dots.length; i++) {
            android.graphics.drawable.GradientDrawable dot = new android.graphics.drawable.GradientDrawable();
            // Shape 1 is GradientDrawable.OVAL. A position past the last dot leaves every dot in
            // the normal colour.
            dot.setShape(1);
            dot.setColor(i == position ? selectedColor : normalColor);
            dots[i].setBackground(dot);
        }
    }

}
