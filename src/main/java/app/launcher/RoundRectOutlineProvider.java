/*
 * Gives a view a rounded-rectangle outline that covers its full current bounds with a fixed corner
 * radius. Both mode values build the same shape.
 */
package app.launcher;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class RoundRectOutlineProvider extends ViewOutlineProvider {

    public final int mode;
    public final float radius;

    public RoundRectOutlineProvider(float radius, int mode) {
        super();
        this.mode = mode;
        this.radius = radius;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        switch (mode) {
            case 0:
                // Width and height are read on every call, so the outline follows the view when it
                // is resized.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                break;
            default:
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                break;
        }
    }
}
