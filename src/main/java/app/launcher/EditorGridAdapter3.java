/*
 * Binds the cells of an editor grid of nav-bar items, where each TextPair supplies a key
 * (primary), a label (secondary) and a fallback resource id (code). The service's key checks
 * choose one of three icon sources, and every cell gets a rounded, outlined card sized around the
 * icon. Items the service has not enabled are dimmed and cannot be clicked. The icon size is
 * computed once at construction from the service's override or a 60 dp default.
 */
package app.launcher;

import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xy.launcher.NavBarService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class EditorGridAdapter3 extends RecyclerView.Adapter {
    public final NavBarService service;
    public final List items;
    public final boolean darkMode;
    public final Consumer onItemClick;
    public final int iconSize;

    public EditorGridAdapter3(NavBarService service, ArrayList items, boolean dark, NavBarActionConsumer onItemClick) {
        this.service = service;
        this.items = items;
        this.darkMode = dark;
        this.onItemClick = onItemClick;
        float density = service.getResources().getDisplayMetrics().density;
        int override = service.iconSizeOverride;
        int base = override > 0 ? override : (int) (60.0f * density);
        // Takes 4 dp of padding off each side of the base size; for example, at density 2 with no
        // override the size is 120 - 8*2 = 104 px.
        this.iconSize = base - (int) (4.0f * density) * 2;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutResources.item_editor_grid, parent, false);
        return new IconItemViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IconItemViewHolder vh = (IconItemViewHolder) holder;
        TextPair item = (TextPair) this.items.get(position);
        NavBarService s = this.service;
        // This one flag sets the label colour, the alpha, the enabled state and whether a click
        // listener is attached.
        boolean visible = NavBarService.isPackageEnabled(s.enabledPackages, item.primary);

        int size = this.iconSize;
        String pkg = item.primary;
        boolean isDrawable = NavBarService.isDrawableIcon(pkg);
        boolean darkMode = this.darkMode;

        // Drawable keys are loaded by the service and tinted keys are rebuilt in the subtitle
        // colour; both clear any colour filter a recycled holder may still carry. Any other key
        // uses the item's resource id, tinted through SRC_IN.
        if (isDrawable) {
            vh.icon.setImageDrawable(s.loadIconDrawable(pkg, darkMode, true, 0, -1));
            vh.icon.clearColorFilter();
        } else if (NavBarService.isTintedIcon(pkg)) {
            int acc = ThemeColors.subtitleColor(darkMode);
            vh.icon.setImageDrawable(s.buildTintedDrawable(acc, size, NavBarService.getDrawableName(pkg)));
            vh.icon.clearColorFilter();
        } else {
            vh.icon.setImageResource(item.code);
            vh.icon.setColorFilter(ThemeColors.subtitleColor(darkMode), PorterDuff.Mode.SRC_IN);
        }

        vh.name.setText(item.secondary);
        // Labels of disabled items use a fixed grey, with a different shade in dark mode and in
        // light mode.
        int nameColor = visible ? ThemeColors.textColor(darkMode) : (darkMode ? 0xFF98A1AE : 0xFF666666);
        vh.name.setTextColor(nameColor);
        vh.itemView.setEnabled(visible);
        vh.itemView.setAlpha(visible ? 1.0f : 0.35f);

        ViewGroup.LayoutParams iconLp = vh.icon.getLayoutParams();
        iconLp.width = size;
        iconLp.height = size;
        vh.icon.setLayoutParams(iconLp);

        // The card is the icon plus 40 dp, so a 104 px icon at density 2 gives a 184 px square
        // card.
        int cardSize = s.dp(40) + size;
        ViewGroup.LayoutParams bgLp = vh.cardBg.getLayoutParams();
        bgLp.width = cardSize;
        bgLp.height = cardSize;
        vh.cardBg.setLayoutParams(bgLp);

        GradientDrawable circle = new GradientDrawable();
        // Shape 0 is GradientDrawable.RECTANGLE, and the corner radius below rounds it to 16 dp.
        circle.setShape(0);
        circle.setCornerRadius(16.0f * vh.itemView.getResources().getDisplayMetrics().density);
        circle.setColor(ThemeColors.overlayColor(darkMode));
        float scaledDensity = vh.itemView.getResources().getDisplayMetrics().density;
        // The stroke is about 1 dp and never thinner than one pixel, even on low-density screens.
        int strokeWidth = Math.max(1, Math.round(scaledDensity));
        circle.setStroke(strokeWidth, ThemeColors.scrimColor(darkMode));
        vh.cardBg.setBackground(circle);

        // The check overlay is hidden on every bind because holders are recycled.
        vh.checkOverlay.setVisibility(View.GONE);

        // Disabled items get a null listener so that a recycled holder does not keep an earlier
        // item's click handler.
        vh.itemView.setOnClickListener(visible ? new MultiClickListener(3, this, item) : null);
    }
}
