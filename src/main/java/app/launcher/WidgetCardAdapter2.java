/*
 * Builds the widget picker's preview cards, one per entry of items. Each holder is a bare vertical
 * container that onBindViewHolder refills on every bind: a non-interactive copy of the bar card's
 * layout for the entry's code, themed for dark or light, then a one-line label. Entries whose code
 * is in selectedIds are dimmed, and the click listener receives that flag. WidgetAddCallback
 * changes the same selectedIds set and calls notifyDataSetChanged, so the dimming follows each add
 * or removal.
 */
package app.launcher;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class WidgetCardAdapter2 extends RecyclerView.Adapter {

    // Makes a preview card and all of its children ignore touches.
    public static void disableTouch(View view) {
        view.setClickable(false);
        view.setFocusable(false);
        view.setLongClickable(false);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                disableTouch(group.getChildAt(i));
            }
        }
    }

    public final List<NamedValue> items;
    public final boolean darkTheme;
    public final Set<Integer> selectedIds;
    public WidgetAddCallback bindingHelper;

    /**
     * items and selectedIds are stored as the caller's own collections, so changes made through
     * either side are seen by both.
     */
    public WidgetCardAdapter2(ArrayList<NamedValue> items, HashSet<Integer> selectedIds, boolean dark) {
        this.items = items;
        this.selectedIds = selectedIds;
        this.darkTheme = dark;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LinearLayout itemView = (LinearLayout) ((LinearViewHolder) holder).itemView;
        // Holders are reused across positions, so the previous entry's preview and label must go
        // first, or they would pile up under the new ones.
        itemView.removeAllViews();

        NamedValue entry = items.get(position);
        int code = entry.code;
        // Codes without a case here, such as 5 (app) or 99 (add tile), keep 0, and their card
        // shows only the label.
        int layoutId = 0;
        switch (code) {
            case 0: layoutId = LayoutResources.widget_card_map; break;
            case 1: layoutId = LayoutResources.widget_card_music; break;
            case 2: layoutId = LayoutResources.widget_card_vehicle; break;
            case 3: layoutId = LayoutResources.widget_card_tyre; break;
            case 4: layoutId = LayoutResources.widget_card_settings; break;
            case 6: layoutId = LayoutResources.widget_card_trip; break;
            case 10: layoutId = LayoutResources.widget_card_launcher; break;
            case 11: layoutId = LayoutResources.widget_card_environment; break;
        }
        boolean dark = darkTheme;
        if (layoutId != 0) {
            View inflated = LayoutInflater.from(itemView.getContext()).inflate(layoutId, itemView, false);
            View delBtn = inflated.findViewById(ViewIds.btn_widget_delete);
            // The preview is never edited, so its delete button stays hidden whatever the bar's
            // edit mode is.
            if (delBtn != null) delBtn.setVisibility(View.GONE);
            disableTouch(inflated);
            // The dark picker shows cards on a white rounded fill with dark text, and tints the
            // music, lock and trunk icons with the subtitle colour so they stand out on white.
            if (dark) {
                android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
                bg.setColor(0xFFFFFFFF);
                float dp8 = 8f * inflated.getContext().getResources().getDisplayMetrics().density;
                bg.setCornerRadius(dp8);
                inflated.setBackground(bg);
                ThemeColors.applyTextTheme(inflated, true);
                int iconTint = ThemeColors.subtitleColor(true);
                int[] iconBtnIds = {ViewIds.btn_music_prev, ViewIds.btn_music_play, ViewIds.btn_music_next,
                        ViewIds.btn_music_fav, ViewIds.iv_vehicle_lock, ViewIds.iv_vehicle_trunk};
                for (int i = 0; i < iconBtnIds.length; i++) {
                    View btn = inflated.findViewById(iconBtnIds[i]);
                    if (btn instanceof ImageView) {
                        ((ImageView) btn).setColorFilter(iconTint, android.graphics.PorterDuff.Mode.SRC_IN);
                    }
                }
                // The home and company buttons are containers, so the tint is applied to each of
                // their ImageView children instead.
                for (int navId : new int[]{ViewIds.btn_nav_home, ViewIds.btn_nav_company}) {
                    View navContainer = inflated.findViewById(navId);
                    if (navContainer instanceof ViewGroup) {
                        ViewGroup vg = (ViewGroup) navContainer;
                        for (int j = 0; j < vg.getChildCount(); j++) {
                            View child = vg.getChildAt(j);
                            if (child instanceof ImageView) {
                                ((ImageView) child).setColorFilter(iconTint, android.graphics.PorterDuff.Mode.SRC_IN);
                            }
                        }
                    }
                }
            } else {
                android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
                bg.setColor(0xFF000000);
                float dp8 = 8f * inflated.getContext().getResources().getDisplayMetrics().density;
                bg.setCornerRadius(dp8);
                inflated.setBackground(bg);
                ThemeColors.applyTextTheme(inflated, false);
                // The light picker uses a black fill with light text and clears any tint from the
                // inflated icons.
                ThemeColors.clearIconTint(inflated);
            }
            itemView.addView(inflated);
        }

        TextView label = new TextView(itemView.getContext());
        label.setText(entry.label);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setGravity(Gravity.CENTER);
        label.setMaxLines(1);
        label.setEllipsize(android.text.TextUtils.TruncateAt.END);
        // The label colour follows the same theme as the card above it: dark grey in the dark
        // picker, translucent white in the light one.
        label.setTextColor(dark ? 0xFF333333 : 0xCCFFFFFF);
        float dp = itemView.getContext().getResources().getDisplayMetrics().density;
        LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The label sits 4 dp below the preview; at density 2 that is 8 px.
        labelLp.topMargin = (int)(4 * dp);
        label.setLayoutParams(labelLp);
        itemView.addView(label);

        // The flag is fixed at bind time, so a tap removes or adds according to the state when the
        // card was last bound. That is why the callback rebinds every card after each change.
        final boolean alreadySelected = selectedIds.contains(entry.code);
        itemView.setAlpha(alreadySelected ? 0.5f : 1f);
        itemView.setOnClickListener(new ItemClickListener(this, alreadySelected, entry));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is ignored, because every entry gets the same empty container and its
        // content is built at bind time.
        LinearLayout container = new LinearLayout(parent.getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        container.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Children may draw beyond the container's bounds without being cut off.
        container.setClipChildren(false);
        container.setClipToPadding(false);
        int dp6 = (int) (6f * parent.getContext().getResources().getDisplayMetrics().density);
        ((RecyclerView.LayoutParams) container.getLayoutParams()).setMargins(dp6, dp6, dp6, dp6);
        return new LinearViewHolder(container);
    }
}
