/*
 * Applies a trunk command's outcome to a vehicle-control row. Op 0 sets the row's enabled flag and
 * title from open, any other op only reports failure, and a toast follows in both cases.
 */
package app.launcher;

/**
 * Applies the result of a trunk command to its settings row and reports it.
 */
public final class TrunkToggleRunnable implements Runnable {

    public final int op;
    public final NavBarCallback source;
    public final SettingEntry row;
    public final boolean open;

    public TrunkToggleRunnable(NavBarCallback source, int op, SettingEntry row, boolean open) {
        this.op = op;
        this.source = source;
        this.row = row;
        this.open = open;
    }

    @Override
    public final void run() {
        VehicleControlManager panel = (VehicleControlManager) source.target;
        SettingEntry row = this.row;
        String msg;
        // On failure the row's fields are left as they were, but the row is still redrawn.
        if (op == 0) {
            boolean newEnabled = open;
            row.enabled = newEnabled;
            row.title = newEnabled ? "已打开" : "已关闭";
            msg = newEnabled ? "后备箱已打开" : "后备箱已关闭"; } else msg = "后备箱操作失败";
        panel.showToast(msg);
        // The row is found in the panel's list with indexOf. A row no longer in the list gets the
        // toast but no redraw.
        int pos = panel.items.indexOf(row);
        if (pos >= 0) panel.notifyItemChanged2(pos);
    }
}
