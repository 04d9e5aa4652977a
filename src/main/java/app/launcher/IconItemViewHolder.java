/*
 * RecyclerView holder that looks up an item's icon, name, card background and check overlay views
 * once, in the constructor, so binding code reads fields instead of searching the view again.
 */
package app.launcher;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class IconItemViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;
        public final View cardBg;
        public final ImageView checkOverlay;

        public IconItemViewHolder(View v) {
            super(v);
            icon = v.findViewById(ViewIds.iv_item_icon);
            name = v.findViewById(ViewIds.tv_item_name);
            cardBg = v.findViewById(ViewIds.card_bg);
            checkOverlay = v.findViewById(ViewIds.iv_check_overlay);
        }
    }
