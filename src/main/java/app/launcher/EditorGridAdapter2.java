/*
 * Binds AppInfo items into fixed-size rounded cards with an icon and a two-line centered label,
 * styled for dark or light mode. A click on a card goes to a MultiClickListener built with kind 2,
 * this adapter and the bound item.
 */
package app.launcher;

import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.function.Consumer;

public final class EditorGridAdapter2 extends RecyclerView.Adapter {
    public final List items;
    public final boolean dark;
    public final Consumer onItemClick;

    public EditorGridAdapter2(List items, boolean dark, NavBarActionConsumer onItemClick) {
        this.items = items;
        this.dark = dark;
        this.onItemClick = onItemClick;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder editorHolder = (ItemViewHolder) holder;
        // The list must hold AppInfo entries; anything else throws ClassCastException here.
        AppInfo item = (AppInfo) items.get(position);
        editorHolder.icon.setImageDrawable(item.icon);
        // Holders are recycled, so clearing the filter drops any tint left from an earlier
        // binding.
        editorHolder.icon.clearColorFilter();
        editorHolder.name.setText(item.packageName);
        editorHolder.name.setTextColor(ThemeColors.textColor(dark));
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the label is 12sp.
        editorHolder.name.setTextSize(2, 12);
        editorHolder.name.setMaxLines(2);
        editorHolder.name.setGravity(Gravity.CENTER);

        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setCornerRadius(editorHolder.itemView.getResources().getDisplayMetrics().density * 16);
        bg.setColor(ThemeColors.overlayColor(dark));
        // The stroke is one density-pixel wide but never under 1 px: density 0.75 rounds to 1, and
        // 2.75 rounds to 3.
        bg.setStroke(Math.max(1, Math.round(editorHolder.itemView.getResources().getDisplayMetrics().density)), ThemeColors.scrimColor(dark));
        editorHolder.cardBackground.setBackground(bg);

        float density = editorHolder.itemView.getResources().getDisplayMetrics().density;
        // For example, at density 2 the icon is 112 px square and the card is 64 + 112 = 176 px
        // wide and 112 + 84 = 196 px tall.
        int iconPx = (int) (56 * density);
        ViewGroup.LayoutParams iconLp = editorHolder.icon.getLayoutParams();
        iconLp.width = iconPx;
        iconLp.height = iconPx;
        editorHolder.icon.setLayoutParams(iconLp);

        ViewGroup.LayoutParams cardLp = editorHolder.cardBackground.getLayoutParams();
        cardLp.width = (int) (32 * density) + iconPx;
        cardLp.height = iconPx + (int) (density * 42);
        editorHolder.cardBackground.setLayoutParams(cardLp);

        editorHolder.checkOverlay.setVisibility(View.GONE);

        editorHolder.itemView.setOnClickListener(new MultiClickListener(2, this, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(LayoutResources.item_editor_grid, parent, false);
        return new ItemViewHolder(view);
    }

}
