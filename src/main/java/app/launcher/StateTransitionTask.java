package app.launcher;

import android.os.Looper;

/**
 * Kind 2: expands or collapses the vehicle control panel. Sent to the panel's executor, it moves
 * itself to the panel's handler, applies the new state and layout there and ends the transition.
 */
public final class StateTransitionTask implements Runnable {
    public final VehicleControlManager panel;
    public final boolean collapse;
    public final boolean targetExpanded;
    public final int kind;

    public StateTransitionTask(VehicleControlManager panel, boolean collapse, boolean targetExpanded, int kind) {
        this.panel = panel;
        this.collapse = collapse;
        this.targetExpanded = targetExpanded;
        this.kind = kind;
    }

    @Override
    public final void run() {
        VehicleControlManager panel = this.panel;
        if (panel.handler != null && Looper.myLooper() != panel.handler.getLooper()) {
            panel.handler.post(this);
            return;
        }
        try {
            panel.expanded = targetExpanded;
            if (panel.panelView != null) {
                panel.applyContentLayout();
                if (panel.recyclerView != null && panel.recyclerView.getAdapter() != null) {
                    panel.recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        } finally {
            // Cleared on every path, so the next expand or collapse is not blocked.
            panel.transitioning = false;
        }
    }
}
