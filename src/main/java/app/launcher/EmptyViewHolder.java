/*
 * A RecyclerView view holder with no state of its own; it only wraps the given item view.
 */
package app.launcher;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public final class EmptyViewHolder extends RecyclerView.ViewHolder {
    protected EmptyViewHolder() { super(null); }
    public EmptyViewHolder(View view) { super(view); }
}
