/*
 * Recolors a row of page indicator dots whenever a page becomes selected, giving the selected
 * index one color and every other dot the other.
 */
package app.launcher;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

public final class PageIndicatorListener extends ViewPager2.OnPageChangeCallback {
    public final View[] views;
    public final int selectedColor;
    public final int unselectedColor;

    public PageIndicatorListener(View[] viewArr, int i, int i2) {
        this.views = viewArr;
        this.selectedColor = i;
        this.unselectedColor = i2;
    }

    @Override
    public final void onPageSelected(int i) {
        int i2 = 0;
        while (true) {
            View[] viewArr = this.views;
            if (i2 < viewArr.length) {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setShape(1);
                // A new drawable is made for each dot on every call, so no two views share one. A
                // position outside the array leaves every dot in the unselected color.
                gradientDrawable.setColor(i2 == i ? this.selectedColor : this.unselectedColor);
                viewArr[i2].setBackground(gradientDrawable);
                i2++;
            } else {
                return;
            }
        }
    }
}
