/*
 * Drag-to-reorder support for the editor grid. Items can be dragged in all four directions, but
 * swiping is off because the swipe flags are 0, which is why onSwiped is empty. Each move swaps
 * two entries of the shared list and notifies the adapter. A dragged item is shown faded and
 * enlarged until it is dropped.
 */
package app.launcher;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DragSwipeCallback extends ItemTouchHelper.SimpleCallback {
    public final List items;
    public final EditorGridAdapter adapter;

    public DragSwipeCallback(ArrayList list, EditorGridAdapter adapter) {
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                        ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
                0);
        this.items = list;
        this.adapter = adapter;
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Positions are read when the callback fires. The list swap and notifyItemMoved use the
        // same pair, so the list and the displayed order stay in step.
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        Collections.swap(items, from, to);
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Only the drag state gets the lifted look; the idle state can pass a null holder, which
        // the null check skips.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            viewHolder.itemView.setAlpha(0.7f);
            viewHolder.itemView.setScaleX(1.05f);
            viewHolder.itemView.setScaleY(1.05f);
        }
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Resets the lifted look after a drop or cancel, so a recycled holder isn't reused while
        // faded and scaled.
        viewHolder.itemView.setAlpha(1f);
        viewHolder.itemView.setScaleX(1f);
        viewHolder.itemView.setScaleY(1f);
    }
}
