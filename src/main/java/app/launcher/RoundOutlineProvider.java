/*
 * Outline provider that gives a view a rounded-rectangle outline covering its full bounds; both
 * mode branches draw the same shape, so a 200 by 100 view with radius 12 gets rect (0,0,200,100)
 * with 12-pixel corners.
 */
package app.launcher;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class RoundOutlineProvider extends ViewOutlineProvider {
    public final int mode;
    public final Object owner;
    public final float radius;

    public RoundOutlineProvider(Object o, float f, int i) {
        this.mode = i;
        this.owner = o;
        this.radius = f;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        switch (this.mode) {
            case 0:
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), this.radius);
                return;
            default:
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), this.radius);
        }
    }
}
