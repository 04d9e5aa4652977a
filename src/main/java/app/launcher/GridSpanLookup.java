/*
 * Gives items whose displayMode is 1 two columns, capped at the grid's span count; every other
 * position, including out-of-range ones, gets one.
 */
package app.launcher;

import androidx.recyclerview.widget.GridLayoutManager;

public final class GridSpanLookup extends GridLayoutManager.SpanSizeLookup {
    public final VehicleControlManager owner;

    public GridSpanLookup(VehicleControlManager animatedPanel) {
        this.owner = animatedPanel;
    }

    @Override // androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
    public final int getSpanSize(int i) {
        if (i >= 0) {
            VehicleControlManager animatedPanel = this.owner;
            if (i < animatedPanel.items.size() && animatedPanel.items.get(i).displayMode == 1) {
                // With spanCount 1 this yields 1, so a wide item never asks for more columns than
                // exist.
                return Math.min(2, animatedPanel.spanCount);
            }
        }
        return 1;
    }
}
