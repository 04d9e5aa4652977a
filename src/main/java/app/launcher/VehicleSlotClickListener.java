/*
 * Click handler for choosing which control fills one of two vehicle slots in the widget bar. It
 * stores the chosen tile's title under the slot's preference key, refreshes the widget list and
 * closes the picker window. It then syncs the new control's displayed state from NavBarService.
 */
package app.launcher;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.xy.launcher.NavBarService;

public final class VehicleSlotClickListener implements View.OnClickListener {
    public final WidgetBarManager owner;
    /**
     * When true, the click does nothing at all.
     */
    public final boolean clearing;
    public final int slotIndex;
    public final TileInfo item;
    public final View[] slotViews;

    public VehicleSlotClickListener(WidgetBarManager owner, boolean clearing, int slotIndex, TileInfo item, View[] slotViews) {
        this.owner = owner;
        this.clearing = clearing;
        this.slotIndex = slotIndex;
        this.item = item;
        this.slotViews = slotViews;
    }

    @Override
    public final void onClick(View v) {
        WidgetBarManager widgets = this.owner;
        if (this.clearing) {
            return;
        }
        // Slot 0 maps to "vehicle_slot_0"; any other index, not just 1, writes "vehicle_slot_1".
        String prefKey = this.slotIndex == 0 ? "vehicle_slot_0" : "vehicle_slot_1";
        Context context = widgets.context;
        context.getSharedPreferences("widget_bar_prefs", Context.MODE_PRIVATE).edit().putString(prefKey, this.item.title).apply();
        RecyclerView.Adapter adapter = widgets.widgetAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        try {
            // Only the first entry of slotViews is treated as the picker window. A null entry or a
            // failed removal is ignored, and the state sync still runs.
            View settings = this.slotViews[0];
            if (settings != null) {
                widgets.windowManager.removeView(settings);
            }
        } catch (Exception ignored) {
        }
        NavBarService service = NavBarService.instance;
        if (service != null) {
            String title = this.item.title;
            // Lock and trunk take their state from dedicated service fields. Other titles look up
            // controlStates, where a missing entry is shown as off.
            if (title != null && service.widgetBarManager != null) {
                if ("lock".equals(title)) {
                    service.widgetBarManager.setControlState("lock", service.doorLocked);
                    return;
                }
                if ("trunk".equals(title)) {
                    service.widgetBarManager.setControlState("trunk", service.trunkOpen);
                    return;
                }
                Boolean state = (Boolean) service.controlStates.get(title);
                WidgetBarManager widgetBarManager = service.widgetBarManager;
                widgetBarManager.setControlState(title, state != null && (boolean) state);
            }
        }
    }
}
