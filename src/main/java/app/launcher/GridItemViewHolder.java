/*
 * Keeps the four child views of one grid item, looked up once at construction so binding code can
 * reuse them without searching the view tree again.
 */
package app.launcher;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class GridItemViewHolder extends RecyclerView.ViewHolder {
    public final View cardBg;
    public final ImageView checkOverlay;
    public final ImageView icon;
    public final TextView nameView;

    public GridItemViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null for an id that is not in the inflated layout, and the matching
        // field then stays null.
        this.cardBg = itemView.findViewById(ViewIds.card_bg);
        this.icon = (ImageView) itemView.findViewById(ViewIds.iv_item_icon);
        this.nameView = (TextView) itemView.findViewById(ViewIds.tv_item_name);
        this.checkOverlay = (ImageView) itemView.findViewById(ViewIds.iv_check_overlay);
    }
}
