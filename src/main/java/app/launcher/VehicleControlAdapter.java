/*
 * Binds SettingEntry tiles for vehicle controls into a RecyclerView, choosing a slider layout or a
 * tap-tile layout from each entry's displayMode. Both bind paths take colors from ThemeColors
 * according to host.isLightMode() and pick the enabled or disabled icon resource. Each holder's
 * card is sized square to host.cellWidth once, with a runnable posted to the card while that width
 * is still not positive. Slider moves go to SeekBarListener, taps to CardClickListener and long
 * presses to LongClickAction. computeIconSize and bindTitle serve the tile path.
 */
package app.launcher;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class VehicleControlAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<SettingEntry> items;
    public final VehicleControlManager host;

    /**
     * The active color depends only on the theme mode. getInactiveColor uses
     * ThemeColors.overlayColor with the same flag, so both change together when the mode changes.
     */
    public final int getActiveColor() {
        return this.host.isLightMode() ? 857839603 : 1716503543;
    }

    public final int getInactiveColor() {
        return ThemeColors.overlayColor(this.host.isLightMode());
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * The returned displayMode becomes the viewType in onCreateViewHolder, where only 1 selects
     * the slider layout.
     */
    @Override
    public final int getItemViewType(int i) {
        return this.items.get(i).displayMode;
    }

    public VehicleControlAdapter(VehicleControlManager host, ArrayList<SettingEntry> items) {
        this.items = items;
        this.host = host;
    }

    /**
     * Light mode tints the icon with the subtitle color; otherwise the filter is cleared. Clearing
     * matters because a recycled ImageView keeps a filter set by an earlier bind.
     */
    public final void applyIconTint(final ImageView image) {
        if (image == null) {
            return;
        }
        if (this.host.isLightMode()) {
            image.setColorFilter(ThemeColors.subtitleColor(true), PorterDuff.Mode.SRC_IN);
        } else {
            image.clearColorFilter();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // view type 1 uses the slider layout
        if (viewType == 1) {
            return new ControlViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutResources.item_vehicle_control_slider, parent, false));
        }
        return new ControlViewHolder2(LayoutInflater.from(parent.getContext()).inflate(LayoutResources.item_vehicle_control, parent, false));
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        final SettingEntry entry = this.items.get(i);
        if (viewHolder instanceof ControlViewHolder) {
            final ControlViewHolder controlViewHolder = (ControlViewHolder) viewHolder;
            // An enabled entry shows resource entry.id, a disabled one entry.kind.
            controlViewHolder.iconView.setImageResource(entry.enabled ? entry.id : entry.kind);
            // The icon target is 32dp in pixels, so density 2.0 gives 64px. The params are written
            // back only when they differ, which avoids a relayout on every rebind.
            int iconSize = Math.round(this.host.appContext.getResources().getDisplayMetrics().density * 32.0f);
            ImageView iconView = controlViewHolder.iconView;
            ViewGroup.LayoutParams params = iconView.getLayoutParams();
            if (params != null && (params.width != iconSize || params.height != iconSize)) {
                params.width = iconSize;
                params.height = iconSize;
                iconView.setLayoutParams(params);
            }
            applyIconTint(iconView);
            controlViewHolder.labelView.setText(entry.label);
            controlViewHolder.labelView.setTextColor(ThemeColors.textColor(this.host.isLightMode()));
            int textColor = ThemeColors.textColor(this.host.isLightMode());
            controlViewHolder.valueView.setTextColor(textColor);
            int cardBg = entry.enabled ? getActiveColor() : getInactiveColor();
            CardView cardView = controlViewHolder.cardView;
            cardView.setCardBackgroundColor(cardBg);

            boolean isDark = this.host.isLightMode();
            int accentColor = ThemeColors.accentColor(isDark);
            int trackColor = ThemeColors.scrimColor(isDark);
            ColorStateList progressTint = ColorStateList.valueOf(accentColor);

            final SeekBar seekBar = controlViewHolder.seekBar;
            seekBar.setProgressTintList(progressTint);
            seekBar.setThumbTintList(ColorStateList.valueOf(accentColor));
            seekBar.setProgressBackgroundTintList(ColorStateList.valueOf(trackColor));
            controlViewHolder.valueView.setTextColor(accentColor);
            // The max is set before the progress so that setProgress is clamped against this
            // entry's range, not the recycled view's old one.
            // The old minimum is cleared first so that setMax is not clamped against it.
            if (Build.VERSION.SDK_INT >= 26) {
                seekBar.setMin(0);
            }
            seekBar.setMax(entry.maxValue);
            if (Build.VERSION.SDK_INT >= 26) {
                seekBar.setMin(entry.currentValue);
            }
            seekBar.setProgress(entry.stepValue);
            controlViewHolder.valueView.setText(entry.stepValue + entry.unit);

            // New listeners are set on every bind so they refer to the entry the holder now shows,
            // not one from an earlier position.
            seekBar.setOnSeekBarChangeListener(new SeekBarListener(this, entry, 1, controlViewHolder));
            cardView.setOnLongClickListener(new LongClickAction(this, 1));

            // hasPendingUpdate marks that the card height was already set to cellWidth, so later
            // binds of this holder skip the step. While cellWidth is not positive, a
            // NavActionRunnable is posted to the card and the flag stays false.
            if (cardView != null && !controlViewHolder.hasPendingUpdate) {
                int cellWidth = this.host.cellWidth;
                if (cellWidth > 0) {
                    ViewGroup.LayoutParams scParams = cardView.getLayoutParams();
                    scParams.height = cellWidth;
                    cardView.setLayoutParams(scParams);
                    controlViewHolder.hasPendingUpdate = true;
                } else {
                    cardView.post(new NavActionRunnable(24, controlViewHolder));
                }
            }
        } else if (viewHolder instanceof ControlViewHolder2) {
            final ControlViewHolder2 toggleHolder = (ControlViewHolder2) viewHolder;
            // entries without icons are shown as text-only tiles
            boolean isToggle = entry.id == 0 && entry.kind == 0;
            boolean hasMethod = isToggle && entry.methodName != null;
            int textColor = ThemeColors.textColor(this.host.isLightMode());

            if (toggleHolder.labelView != null) {
                toggleHolder.labelView.setGravity(17);
                toggleHolder.labelView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                toggleHolder.labelView.setIncludeFontPadding(false);
                toggleHolder.labelView.setEllipsize(TextUtils.TruncateAt.END);
            }

            if (isToggle) {
                toggleHolder.iconView.setImageDrawable(null);
                toggleHolder.iconView.setVisibility(View.GONE);
                toggleHolder.labelView.setVisibility(View.GONE);
                // A text-only tile looks active only when it is enabled and has a methodName; any
                // other text-only tile gets the overlay color.
                int toggleCardColor = (hasMethod && entry.enabled) ? getActiveColor() : ThemeColors.overlayColor(this.host.isLightMode());
                toggleHolder.cardView.setCardBackgroundColor(toggleCardColor);
                // The title TextView is created once per holder, added to fill the whole card and
                // reused. Later binds only update its text, color and visibility.
                if (toggleHolder.titleView == null) {
                    TextView tv = new TextView(toggleHolder.itemView.getContext());
                    tv.setText(entry.label);
                    tv.setTextColor(textColor);
                    tv.setTextSize(10f);
                    tv.setGravity(17);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
                    toggleHolder.cardView.addView(tv, lp);
                    toggleHolder.titleView = tv;
                }
                toggleHolder.titleView.setVisibility(View.VISIBLE);
                toggleHolder.titleView.setText(entry.label);
                toggleHolder.titleView.setTextColor(textColor);
            } else {
                toggleHolder.iconView.setVisibility(View.VISIBLE);
                toggleHolder.labelView.setVisibility(View.VISIBLE);
                toggleHolder.iconView.setImageResource(entry.enabled ? entry.id : entry.kind);
                int cardBg = entry.enabled ? getActiveColor() : getInactiveColor();
                toggleHolder.cardView.setCardBackgroundColor(cardBg);
                // A holder recycled from a text-only tile still carries its titleView, so the view
                // is hidden here.
                if (toggleHolder.titleView != null) {
                    toggleHolder.titleView.setVisibility(View.GONE);
                }
                // Falls back to the card's current width when cellWidth is unknown. Before layout
                // that width is 0, and icon sizing is skipped for this bind.
                int iconCellWidth = this.host.cellWidth;
                if (iconCellWidth <= 0) {
                    iconCellWidth = toggleHolder.cardView.getWidth();
                }
                if (iconCellWidth > 0) {
                    int computedIconSize = computeIconSize(iconCellWidth, entry);
                    ViewGroup.LayoutParams iconParams = toggleHolder.iconView.getLayoutParams();
                    if (iconParams != null && (iconParams.width != computedIconSize || iconParams.height != computedIconSize)) {
                        iconParams.width = computedIconSize;
                        iconParams.height = computedIconSize;
                        toggleHolder.iconView.setLayoutParams(iconParams);
                    }
                }
                applyIconTint(toggleHolder.iconView);
            }

            toggleHolder.labelView.setTextColor(textColor);
            bindTitle(toggleHolder, entry);
            toggleHolder.cardView.setOnClickListener(new CardClickListener(this, entry, isToggle, toggleHolder));
            toggleHolder.cardView.setOnLongClickListener(new LongClickAction(this, 0));

            // selected plays the role hasPendingUpdate plays in the slider path. Card height and
            // icon size are fixed to cellW once; until cellW is positive, DispatchRunnable2 is
            // posted to the card instead.
            if (toggleHolder.cardView != null && !toggleHolder.selected) {
                int cellW = this.host.cellWidth;
                if (cellW > 0) {
                    ViewGroup.LayoutParams cp = toggleHolder.cardView.getLayoutParams();
                    cp.height = cellW;
                    toggleHolder.cardView.setLayoutParams(cp);
                    int iconSz = computeIconSize(cellW, entry);
                    ViewGroup.LayoutParams ip = toggleHolder.iconView.getLayoutParams();
                    ip.width = iconSz;
                    ip.height = iconSz;
                    toggleHolder.iconView.setLayoutParams(ip);
                    toggleHolder.selected = true;
                } else {
                    toggleHolder.cardView.post(new DispatchRunnable2(this, toggleHolder.cardView, entry, toggleHolder, 6));
                }
            }
        }
    }

    /**
     * Shows the label and title on two lines when the title is non-empty, otherwise the label
     * alone on one line. maxLines is set to match the line count.
     */
    public static void bindTitle(ControlViewHolder2 holder, SettingEntry item) {
        int lineCount = 1;
        if (holder.labelView != null) {
            holder.labelView.setGravity(17);
            holder.labelView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            holder.labelView.setIncludeFontPadding(false);
            holder.labelView.setEllipsize(TextUtils.TruncateAt.END);
        }
        if (item.title != null && !item.title.isEmpty()) {
            holder.labelView.setText(item.label + "\n" + item.title);
            lineCount = 2;
        } else {
            holder.labelView.setText(item.label);
        }
        holder.labelView.setMaxLines(lineCount);
    }

    /**
     * Clamps cellSize times a ratio between a minimum and a maximum given in dp. At density 2 with
     * a 200px cell, the default gives 200 × 0.42 = 84 within 56 to 84, so 84px; a 100px cell gives
     * 42, raised to 56. The window_all_open and window_all_close keys use 20–30dp and a 0.30
     * ratio, so a 200px cell gives 60px.
     */
    public final int computeIconSize(int cellSize, SettingEntry item) {
        float density = this.host.appContext.getResources().getDisplayMetrics().density;
        boolean isLobbyAction = item != null && ("window_all_open".equals(item.key) || "window_all_close".equals(item.key));
        int baseDp = isLobbyAction ? 20 : 28;
        int maxDp = isLobbyAction ? 30 : 42;
        float ratio = isLobbyAction ? 0.30f : 0.42f;
        int minPx = Math.round(baseDp * density);
        int maxPx = Math.round(maxDp * density);
        int cellRatioSize = Math.round(cellSize * ratio);
        return Math.max(minPx, Math.min(maxPx, cellRatioSize));
    }
}
