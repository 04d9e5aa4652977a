/*
 * Runnable that carries the arguments for one PiPManager.queryControlStates call and makes that
 * call later, only if the manager is still showing when the task runs.
 */
package app.launcher;

import android.widget.GridLayout;

public final class GridFillTask implements Runnable {
    public final PiPManager owner;
    public final String[][] labels;
    public final boolean[] checked;
    public final GridLayout grid;
    public final int row;
    public final int column;

    public GridFillTask(PiPManager owner, String[][] labels, boolean[] checked, GridLayout grid, int row, int column) {
        this.owner = owner;
        this.labels = labels;
        this.checked = checked;
        this.grid = grid;
        this.row = row;
        this.column = column;
    }

    @Override
    public final void run() {
        String[][] labels = this.labels;
        boolean[] checked = this.checked;
        GridLayout grid = this.grid;
        int row = this.row;
        int column = this.column;
        PiPManager owner = this.owner;
        // The check happens at run time, not when the task is posted, so a task queued before the
        // panel closed does nothing.
        if (owner.showing) {
            owner.queryControlStates(labels, checked, grid, row, column);
        }
    }
}
