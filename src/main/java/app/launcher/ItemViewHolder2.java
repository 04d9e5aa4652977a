package app.launcher;

import androidx.recyclerview.widget.RecyclerView;

/** ViewHolder whose item view is a RecyclerView. */
public final class ItemViewHolder2 extends RecyclerView.ViewHolder {
    /**
     * The RecyclerView itself is the item view, so no layout is inflated.
     */
    public ItemViewHolder2(RecyclerView rv) {
        super(rv);
    }
}
