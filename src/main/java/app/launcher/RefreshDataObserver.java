/*
 * Forwards adapter data changes to the owning WidgetBarManager. A full change, an insertion or a
 * removal each calls requestRefresh and ignores the positions. Other events fall back to the
 * default observer methods, which do nothing.
 */
package app.launcher;

import androidx.recyclerview.widget.RecyclerView;

public final class RefreshDataObserver extends RecyclerView.AdapterDataObserver {
    public final WidgetBarManager owner;

    public RefreshDataObserver(WidgetBarManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged() {
        this.owner.requestRefresh();
    }

    @Override
    public final void onItemRangeInserted(int start, int count) {
        this.owner.requestRefresh();
    }

    @Override
    public final void onItemRangeRemoved(int start, int count) {
        this.owner.requestRefresh();
    }
}
