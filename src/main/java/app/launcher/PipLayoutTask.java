/*
 * Runnable that runs one of two steps on a DualPipLayout. Mode 0 starts a drag at the layout's
 * last touch X. Any other mode binds the left panel, right panel and divider views, then restores
 * saved settings from the dual_pip_prefs preferences: stored horizontal weights, and, when
 * panels_swapped is set, constraints reordered so the right panel comes first. Any exception while
 * restoring is caught and ignored, which leaves the layout as inflated.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.xy.launcher.pip.DualPipLayout;

// Layout task for the dual-PiP split view.
public final class PipLayoutTask implements Runnable {
    public final int mode;
    public final DualPipLayout layout;

    public PipLayoutTask(DualPipLayout layout, int mode) {
        this.mode = mode;
        this.layout = layout;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        DualPipLayout layout = this.layout;
        switch (mode) {
            case 0 -> layout.startDrag(layout.lastTouchX, true);

            default -> {
                int b = DualPipLayout.STATE_IDLE;
                layout.leftPanel = layout.findViewById(ViewIds.pip_left_panel);
                layout.rightPanel = layout.findViewById(ViewIds.pip_right_panel);
                // The divider view is stored in the snapshotView field.
                layout.snapshotView = layout.findViewById(ViewIds.pip_divider);

                // Restore saved panel weights
                try {
                    SharedPreferences sp = layout.getContext().getSharedPreferences("dual_pip_prefs", Context.MODE_PRIVATE);
                    layout.panelsSwapped = sp.getBoolean("panels_swapped", false);
                    // A missing weight key reads as 0, which fails the check below.
                    float leftWeight = sp.getFloat("left_panel_weight", 0f);
                    float rightWeight = sp.getFloat("right_panel_weight", 0f);
                    // Weights are copied as-is only when both are positive and both panels were
                    // found, for example 0.6 and 0.4; otherwise both panels keep their inflated
                    // weights.
                    if (leftWeight > 0f && rightWeight > 0f && layout.leftPanel != null && layout.rightPanel != null) {
                        // These casts need the panels' params to be ConstraintLayout params;
                        // otherwise the exception is caught below.
                        ConstraintLayout.LayoutParams leftLp = (ConstraintLayout.LayoutParams) layout.leftPanel.getLayoutParams();
                        ConstraintLayout.LayoutParams rightLp = (ConstraintLayout.LayoutParams) layout.rightPanel.getLayoutParams();
                        leftLp.horizontalWeight = leftWeight;
                        rightLp.horizontalWeight = rightWeight;
                        layout.leftPanel.setLayoutParams(leftLp);
                        layout.rightPanel.setLayoutParams(rightLp);
                    }

                    // The swap is applied independently of whether weights were restored.
                    if (layout.panelsSwapped) {
                        ConstraintSet cs = new ConstraintSet();
                        // Cloning copies the current constraints, so only the anchors cleared and
                        // reconnected below change.
                        cs.clone(layout);
                        // Each anchor is cleared before it is reconnected so no old start or end
                        // link remains; the resulting order is parent, right panel, divider, left
                        // panel, parent.
                        cs.clear(ViewIds.pip_right_panel, ConstraintSet.START);
                        cs.clear(ViewIds.pip_right_panel, ConstraintSet.END);
                        cs.connect(ViewIds.pip_right_panel, ConstraintSet.START,
                                ConstraintSet.PARENT_ID, ConstraintSet.START);
                        cs.connect(ViewIds.pip_right_panel, ConstraintSet.END,
                                ViewIds.pip_divider, ConstraintSet.START);
                        cs.clear(ViewIds.pip_divider, ConstraintSet.START);
                        cs.clear(ViewIds.pip_divider, ConstraintSet.END);
                        cs.connect(ViewIds.pip_divider, ConstraintSet.START,
                                ViewIds.pip_right_panel, ConstraintSet.END);
                        cs.connect(ViewIds.pip_divider, ConstraintSet.END,
                                ViewIds.pip_left_panel, ConstraintSet.START);
                        cs.clear(ViewIds.pip_left_panel, ConstraintSet.START);
                        cs.clear(ViewIds.pip_left_panel, ConstraintSet.END);
                        cs.connect(ViewIds.pip_left_panel, ConstraintSet.START,
                                ViewIds.pip_divider, ConstraintSet.END);
                        cs.connect(ViewIds.pip_left_panel, ConstraintSet.END,
                                ConstraintSet.PARENT_ID, ConstraintSet.END);
                        // Nothing takes effect until applyTo commits the set to the layout.
                        cs.applyTo(layout);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        }
    }
}
