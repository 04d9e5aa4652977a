/*
 * Feeds a RecyclerView grid from a list of GridAppItem objects, one cell per item.
 * onCreateViewHolder sizes each cell and its icon once, from the fixed itemSize or a 76dp default.
 * onBindViewHolder sets the icon, the text and the theme text color, and attaches a new click
 * listener on every bind.
 */
package app.launcher;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public final class AppGridAdapter extends RecyclerView.Adapter<GridAppViewHolder> {
    public ViewHolderPair listener;
    public final List apps;
    public final int itemSize;

    public AppGridAdapter(List list, int i) {
        this.apps = list;
        // Negative sizes clamp to 0, and 0 makes onCreateViewHolder fall back to a 76dp cell
        // height.
        this.itemSize = Math.max(0, i);
    }

    public static int dpToPx(int i, View view) {
        // Rounds to the nearest pixel: 3dp at density 1.5 gives 4.5, which Math.round turns into
        // 5.
        return Math.round(i * view.getResources().getDisplayMetrics().density);
    }

    @Override
    public final int getItemCount() {
        return this.apps.size();
    }

    @Override
    public final void onBindViewHolder(GridAppViewHolder gridAppViewHolder, int i) {
        // The raw list is cast per item, so every element must be a GridAppItem or binding throws
        // ClassCastException.
        GridAppItem gridAppItem = (GridAppItem) this.apps.get(i);
        gridAppViewHolder.icon.setImageDrawable(gridAppItem.icon);
        gridAppViewHolder.label.setText(gridAppItem.packageName);
        gridAppViewHolder.label.setTextColor(ThemeColors.textColor(ThemeColors.isLightMode(gridAppViewHolder.itemView.getContext())));
        gridAppViewHolder.itemView.setOnClickListener(new MultiClickListener(9, this, gridAppItem));
    }

    @Override
    public final GridAppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutResources.item_app_grid, viewGroup, false);
        // Example at density 2 with itemSize 0: the height is 152px, which is at most 78dp
        // (156px), so the icon gets 48dp, or 96px.
        int i2 = this.itemSize;
        if (i2 <= 0) {
            i2 = dpToPx(76, viewGroup);
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(-1, i2));
        view.setPadding(dpToPx(3, viewGroup), dpToPx(3, viewGroup), dpToPx(3, viewGroup), dpToPx(2, viewGroup));
        ImageView imageView = (ImageView) view.findViewById(ViewIds.iv_app_icon);
        // Icon sizing is skipped when the inflated layout has no icon view.
        if (imageView != null) {
            // Icon grows with the cell height: 48dp, 54dp or 58dp
            int iconSize = dpToPx(i2 <= dpToPx(78, viewGroup) ? 48 : i2 <= dpToPx(90, viewGroup) ? 54 : 58, viewGroup);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = iconSize;
            layoutParams.height = iconSize;
            imageView.setLayoutParams(layoutParams);
        }
        return new GridAppViewHolder(view);
    }
}
