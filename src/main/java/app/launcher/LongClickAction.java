/*
 * Long-press handler for VehicleControlAdapter items. Every variant opens the editor through the
 * adapter's host and returns true. Returning true consumes the press, so no click is performed
 * afterwards.
 */
package app.launcher;

import android.view.View;

public final class LongClickAction implements View.OnLongClickListener {
    public final int variant;
    public final VehicleControlAdapter owner;

    @Override
    public final boolean onLongClick(View view) {
        switch (this.variant) {
            case 0:
                this.owner.host.openEditor();
                return true;
            default:
                this.owner.host.openEditor();
                return true;
        }
    }

    public LongClickAction(VehicleControlAdapter controlAdapter, int i) {
        this.variant = i;
        this.owner = controlAdapter;
    }
}
