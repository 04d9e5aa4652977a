/*
 * Runnable that puts a layered glass background on a quick-settings panel view. It applies the
 * background only if that view is still the manager's panelContent and the manager is still
 * showing when run() executes, so a panel that was replaced or hidden in the meantime is left
 * alone. The drawable is also stored as a view tag under tag_qs_panel_glass_bg, so it can be
 * looked up from the view later.
 */
package app.launcher;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

public final class GlassBackgroundApplier implements Runnable {
    public final int taskId;
    public final QuickSettingsManager owner;
    public final View view;
    public final Drawable drawable;

    public GlassBackgroundApplier(QuickSettingsManager owner, View view, LayerDrawable drawable, int taskId) {
        this.taskId = taskId;
        this.owner = owner;
        this.view = view;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        QuickSettingsManager quickSettingsManager = this.owner;
        View view = this.view;
        Drawable drawable = this.drawable;
        // Every taskId value takes the same path, so the id does not change the result.
        switch (this.taskId) {
            case 0:
                if (view == quickSettingsManager.panelContent && quickSettingsManager.isShowing) {
                    // The tag is set before the background, so the tag and the background always
                    // hold the same drawable.
                    view.setTag(ViewIds.tag_qs_panel_glass_bg, drawable);
                    view.setBackground(drawable);
                    return;
                }
                return;
            default:
                if (view == quickSettingsManager.panelContent && quickSettingsManager.isShowing) {
                    view.setTag(ViewIds.tag_qs_panel_glass_bg, drawable);
                    view.setBackground(drawable);
                    return;
                }
                return;
        }
    }
}
