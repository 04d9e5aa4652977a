package app.launcher;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Final with a protected constructor, so only code in this package can create one.
 */
public final class EmptyViewHolder extends RecyclerView.ViewHolder {
    protected EmptyViewHolder() { super(null); }
}
