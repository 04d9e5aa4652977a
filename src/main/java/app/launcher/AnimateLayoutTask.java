/*
 * Runnable that applies WidgetBarManager's static panel background to the captured layout, using
 * the stored flag and offset; the owner.getClass() call throws if owner is null.
 */
package app.launcher;

import android.widget.LinearLayout;

public final class AnimateLayoutTask implements Runnable {
    public final boolean flag;
    public final WidgetBarManager owner;
    public final LinearLayout layout;
    public final float offset;

    public AnimateLayoutTask(WidgetBarManager en, LinearLayout layout, boolean bl, float f) {
        this.owner = en;
        this.layout = layout;
        this.flag = bl;
        this.offset = f;
    }

    @Override
    public final void run() {
        this.owner.getClass();
        boolean bl = this.flag;
        WidgetBarManager.applyPanelBackground(this.layout, bl, this.offset);
    }
}
