/*
 * Lets a long press on a grid cell start a drag. The listener reaches the ItemTouchHelper through
 * the adapter's clickHandler and passes it the cell's view holder.
 */
package app.launcher;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

public final class DragLongClickListener implements View.OnLongClickListener {
    public final EditorGridAdapter host;
    public final GridItemViewHolder viewHolder;

    public DragLongClickListener(EditorGridAdapter host, GridItemViewHolder viewHolder) {
        this.host = host;
        this.viewHolder = viewHolder;
    }

    @Override
    public final boolean onLongClick(View v) {
        if (this.host.clickHandler != null) {
            ((ItemTouchHelper) ((MultiCallbackAdapter) this.host.clickHandler).owner).startDrag(this.viewHolder);
        }
        return true;
    }
}
