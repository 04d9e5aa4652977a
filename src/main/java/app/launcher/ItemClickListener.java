package app.launcher;

import android.view.View;

/**
 * A tap on an entry of the widget picker (WidgetCardAdapter2), handed on to the adapter's
 * bindingHelper with the entry and whether it was on the bar when it was bound.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final WidgetCardAdapter2 adapter;
    public final boolean selected;
    public final NamedValue entry;

    public ItemClickListener(WidgetCardAdapter2 adapter, boolean selected, NamedValue entry) {
        this.adapter = adapter;
        this.selected = selected;
        this.entry = entry;
    }

    @Override
    public final void onClick(View v) {
        adapter.bindingHelper.onEntryClick(v, selected, entry);
    }
}
