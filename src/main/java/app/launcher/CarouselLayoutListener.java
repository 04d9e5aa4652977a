/*
 * Forwards every layout change of a view to the static CarouselLayoutManager method ˏ. It passes
 * along the held manager, the view and all eight old and new bound coordinates. It returns nothing
 * and keeps no state beyond the two final fields.
 */
package app.launcher;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselLayoutListener implements View.OnLayoutChangeListener {
    public final int mode;
    public final CarouselLayoutManager layoutManager;

    /**
     * Parameter order differs from field order: the manager comes first and the int selector
     * second.
     */
    public CarouselLayoutListener(CarouselLayoutManager carouselLayoutManager, int i) {
        this.mode = i;
        this.layoutManager = carouselLayoutManager;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        switch (this.mode) {
            case 0:
                CarouselLayoutManager.ˏ(this.layoutManager, view, i, i2, i3, i4, i5, i6, i7, i8);
                return;
            default:
                CarouselLayoutManager.ˏ(this.layoutManager, view, i, i2, i3, i4, i5, i6, i7, i8);
                return;
        }
    }
}
