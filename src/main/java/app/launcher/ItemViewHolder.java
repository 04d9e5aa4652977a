/*
 * Holds the icon, name, card background and check-overlay views of one list item. Each view is
 * looked up once when the holder is created, so binding does not search the view tree again.
 */
package app.launcher;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
   public final ImageView checkOverlay;
   public final View cardBackground;
   public final ImageView icon;
   public final TextView name;

   public ItemViewHolder(View itemView) {
      super(itemView);
      this.icon = (ImageView)itemView.findViewById(ViewIds.iv_item_icon);
      this.name = (TextView)itemView.findViewById(ViewIds.tv_item_name);
      this.cardBackground = itemView.findViewById(ViewIds.card_bg);
      this.checkOverlay = (ImageView)itemView.findViewById(ViewIds.iv_check_overlay);
   }
}
