/*
 * RecyclerView holder whose item view must be a LinearLayout; it adds no fields or behaviour.
 */
package app.launcher;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class LinearViewHolder extends RecyclerView.ViewHolder {
        public LinearViewHolder(LinearLayout itemView) {
            super(itemView);
        }
    }
