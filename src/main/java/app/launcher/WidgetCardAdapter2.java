package app.launcher;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The service cards offered by the widget picker. A card whose code is in selectedIds is on the bar
 * already; tapping a card hands it to bindingHelper, which adds it to the bar or removes it.
 */
public final class WidgetCardAdapter2 extends RecyclerView.Adapter<BaseViewHolder> {

    public final ArrayList<NamedValue> entries;
    public final HashSet<Integer> selectedIds;
    public final boolean dark;
    public WidgetAddCallback bindingHelper;

    public WidgetCardAdapter2(ArrayList<NamedValue> entries, HashSet<Integer> selectedIds, boolean dark) {
        this.entries = entries;
        this.selectedIds = selectedIds;
        this.dark = dark;
    }

    public static int iconFor(int code) {
        switch (code) {
            case 0:
                return DrawableIds.widget_automap_logo;
            case 1:
                return DrawableIds.widget_music_cover;
            case 2:
                return DrawableIds.ic_mode_drive_car;
            case 3:
                return DrawableIds.widget_car_ty;
            case 4:
                return DrawableIds.widget_ico_setting;
            case 10:
                return DrawableIds.ic_flat_launcher;
            default:
                return DrawableIds.widget_dock_app_add;
        }
    }

    @Override
    public final int getItemCount() {
        return entries.size();
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutResources.item_widget_picker, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        NamedValue entry = entries.get(position);
        View itemView = holder.itemView;
        boolean selected = selectedIds.contains(entry.code);
        TextView title = itemView.findViewById(ViewIds.tv_picker_title);
        if (title != null) {
            title.setText(entry.label);
            title.setTextColor(ThemeColors.textColor(dark));
        }
        TextView status = itemView.findViewById(ViewIds.tv_picker_status);
        if (status != null) {
            status.setText(selected ? "已添加" : "添加");
            status.setTextColor(selected ? ThemeColors.accentColor(dark) : ThemeColors.hintColor(dark));
        }
        ImageView icon = itemView.findViewById(ViewIds.iv_picker_icon);
        if (icon != null) {
            icon.setImageResource(iconFor(entry.code));
        }
        View iconBg = itemView.findViewById(ViewIds.picker_icon_bg);
        if (iconBg != null) {
            iconBg.setAlpha(selected ? 1.0f : 0.6f);
        }
        itemView.setOnClickListener(bindingHelper == null ? null : v -> bindingHelper.onEntryClick(v, entry));
    }
}
