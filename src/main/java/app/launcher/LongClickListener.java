/*
 * Long-click handler chosen by kind. Kind 0 runs the DashTile's dismiss action, and every other
 * kind toggles the PiP manager's app picker.
 */
package app.launcher;

import android.view.View;

/**
 * Unified long-click dispatcher for DashTile / PiPManager views.
 */
public final class LongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final Object target;

    public LongClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (kind) {
            case 0:
                ((DashTile) target).dismissAction.run();
                return true;
            default:
                PiPManager manager = (PiPManager) target;
                String[] navPackages = PiPManager.navAppPackages;
                manager.toggleAppPicker();
                // Both branches return true, so the long press is consumed.
                return true;
        }
    }
}
