/*
 * Binds a list of EditorItem entries into square editor grid cards for a RecyclerView, styling
 * each card from ThemeColors for the dark or light theme fixed at construction. onCreateViewHolder
 * inflates the grid item layout into a GridItemViewHolder, and onBindViewHolder sets the icon,
 * label, check overlay, rounded background and size from the item's enabled flag. Each bind
 * attaches a ToggleItemClickListener for taps and a DragLongClickListener for long presses, and
 * both are handed this adapter. The constructor keeps the caller's list itself rather than a copy,
 * so changes to it must be followed by notifying the adapter.
 */
package app.launcher;

import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class EditorGridAdapter extends RecyclerView.Adapter {
   public final List items;
   public final boolean isDark;
   public Command clickHandler;
   /**
    * Card edge length in pixels; zero or less keeps the layout's own card and icon sizes.
    */
   public final int itemSize;

   public EditorGridAdapter(int itemSize, boolean isDark, ArrayList items) {
      this.items = items;
      this.isDark = isDark;
      this.itemSize = itemSize;
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      GridItemViewHolder viewHolder = (GridItemViewHolder) holder;
      EditorItem item = (EditorItem) this.items.get(position);
      // An id of 0 means there is no icon resource, so the image left over from a recycled holder
      // is cleared instead of left showing.
      if (item.id != 0) {
         viewHolder.icon.setImageResource(item.id);
      } else {
         viewHolder.icon.setImageDrawable((android.graphics.drawable.Drawable) null);
      }

      viewHolder.nameView.setText(item.key);
      boolean dark = this.isDark;
      int textColor = ThemeColors.textColor(dark);
      viewHolder.nameView.setTextColor(textColor);
      int visibility;
      // The check overlay shows only for enabled items.
      if (item.enabled) {
         visibility = View.VISIBLE;
      } else {
         visibility = View.GONE;
      }

      viewHolder.checkOverlay.setVisibility(visibility);
      ImageView checkOverlay = viewHolder.checkOverlay;
      int overlayColor;
      if (dark) {
         overlayColor = ThemeColors.backgroundColor(true);
      } else {
         overlayColor = ThemeColors.backgroundColor(false);
      }

      checkOverlay.setColorFilter(overlayColor, PorterDuff.Mode.SRC_IN);
      float alpha;
      if (item.enabled) {
         alpha = 1.0F;
      } else {
         alpha = 0.55F;
      }

      viewHolder.cardBg.setAlpha(alpha);

      float density;
      View itemView = viewHolder.itemView;
      boolean enabled = item.enabled;
      // Density converts the dp-style constants below to pixels, with 1.0 as the fallback when
      // there is no item view.
      if (itemView != null) {
         density = itemView.getResources().getDisplayMetrics().density;
      } else {
         density = 1.0F;
      }

      GradientDrawable background = new GradientDrawable();
      background.setShape(0);
      background.setCornerRadius((float) (16.0F * density));
      int strokeColor = ThemeColors.backgroundColor(dark);
      int fillColor;
      if (enabled) {
         // Enabled cards fill with the background color's RGB (the mask keeps the low 24 bits)
         // under an alpha byte of 34 in dark or 46 in light, so the tint stays faint; disabled
         // cards get a fully transparent fill.
         fillColor = 16777215 & strokeColor;
         int fillAlpha;
         if (dark) {
            fillAlpha = 34;
         } else {
            fillAlpha = 46;
         }

         fillColor |= (255 & fillAlpha) << 24;
      } else {
         fillColor = 0;
      }

      // Disabled cards replace the background-colored stroke with a fixed translucent color that
      // depends on the theme.
      if (!enabled) {
         if (dark) {
            strokeColor = 1291845632;
         } else {
            strokeColor = 1728053247;
         }
      }

      float strokeScale;
      if (enabled) {
         strokeScale = 1.5F;
      } else {
         strokeScale = 1.0F;
      }

      // Rounded to whole pixels and never below 1: enabled at density 2 gives round(3.0) = 3, and
      // disabled at density 0.75 gives round(0.75) = 1.
      int strokeWidth = Math.max(1, Math.round(strokeScale * density));
      background.setColor(fillColor);
      background.setStroke(strokeWidth, strokeColor);
      viewHolder.cardBg.setBackground(background);
      int size = this.itemSize;
      if (size > 0) {
         ViewGroup.LayoutParams cardParams = viewHolder.cardBg.getLayoutParams();
         cardParams.width = size;
         cardParams.height = size;
         viewHolder.cardBg.setLayoutParams(cardParams);
         // The icon is a third of the card; for example, a 300 px card gets (int) 99.0 = 99 px
         // icons.
         int iconSize = (int) ((float) size * 0.33F);
         ViewGroup.LayoutParams iconParams = viewHolder.icon.getLayoutParams();
         iconParams.width = iconSize;
         iconParams.height = iconSize;
         viewHolder.icon.setLayoutParams(iconParams);
      }

      ImageView icon = viewHolder.icon;
      int iconColor;
      if (dark) {
         iconColor = ThemeColors.subtitleColor(true);
      } else {
         iconColor = ThemeColors.subtitleColor(false);
      }

      icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
      // Listeners are replaced on every bind because holders are recycled, and the click listener
      // captures the position as of this bind.
      viewHolder.itemView.setOnClickListener(new ToggleItemClickListener(this, item, position));
      viewHolder.itemView.setOnLongClickListener(new DragLongClickListener(this, viewHolder));
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new GridItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutResources.item_editor_grid, parent, false));
   }
}
