/*
 * Toggles a grid editor item's enabled flag on click and asks the adapter to rebind that row.
 */
package app.launcher;

import android.view.View;

public final class ToggleItemClickListener implements View.OnClickListener {
    public final EditorGridAdapter adapter;
    public final EditorItem item;
    public final int position;

    public ToggleItemClickListener(EditorGridAdapter adapter, EditorItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        EditorGridAdapter adapter = this.adapter;
        EditorItem item = this.item;
        int idx = this.position;

        item.enabled = !item.enabled;
        // Only the item object changed, so without this notification the row keeps showing its old
        // state.
        adapter.notifyItemChanged(idx);
    }
}
