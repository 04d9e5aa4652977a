/*
 * Gives a LinearLayout its panel background once, after a global layout pass has run. The listener
 * first unregisters itself from the layout's view tree observer, then sets the drawable that
 * DrawableFactory.createPanelBackground builds from the stored context, the layout itself and the
 * radius.
 */
package app.launcher;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

public final class BackgroundLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Context context;

    public final LinearLayout layout;

    /**
     * Float passed unchanged as the third argument to createPanelBackground.
     */
    public final float radius;

    public BackgroundLayoutListener(LinearLayout layout, Context context, float f) {
        this.layout = layout;
        this.context = context;
        this.radius = f;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        LinearLayout linearLayout = this.layout;
        // Removing a listener from a dead observer throws IllegalStateException, so the removal is
        // guarded. Removing it makes this a one-shot listener, so later layout passes don't
        // rebuild the background.
        if (linearLayout.getViewTreeObserver().isAlive()) {
            linearLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        // Runs even when the observer was no longer alive, so the background is still set on this
        // call.
        linearLayout.setBackground(DrawableFactory.createPanelBackground(this.context, linearLayout, this.radius));
    }
}
