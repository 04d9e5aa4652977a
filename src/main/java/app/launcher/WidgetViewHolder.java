/*
 * RecyclerView holder base that looks up its delete ImageView once, when the holder is
 * constructed.
 */
package app.launcher;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public abstract class WidgetViewHolder extends RecyclerView.ViewHolder {
    public final ImageView deleteButton;

    public WidgetViewHolder(View view) {
        super(view);
        // findViewById returns null when no view in this item has the id, leaving deleteButton
        // null.
        this.deleteButton = (ImageView) view.findViewById(ViewIds.btn_widget_delete);
    }
}
