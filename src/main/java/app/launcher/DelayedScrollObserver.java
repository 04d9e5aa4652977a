/*
 * Reacts to adapter insertions and full data changes by posting a ReloadTask to the manager's main
 * handler after 100 ms. Inserts use mode 1 and changes use mode 0.
 */
package app.launcher;

import androidx.recyclerview.widget.RecyclerView;

public final class DelayedScrollObserver extends RecyclerView.AdapterDataObserver {
    public final WidgetBarManager owner;

    public DelayedScrollObserver(WidgetBarManager widgetBarManager) {
        this.owner = widgetBarManager;
    }

    @Override
    public final void onItemRangeInserted(int i, int i2) {
        this.owner.mainHandler.postDelayed(new ReloadTask(this, 1), 100);
    }

    @Override
    public final void onChanged() {
        this.owner.mainHandler.postDelayed(new ReloadTask(this, 0), 100);
    }
}
