package app.launcher;

import android.view.View;

import java.util.ArrayList;

/**
 * Handles a tap on a card of the widget picker (pickerView is the picker the card sits in). A card
 * that was on the bar when the picker bound it is removed from it and the order saved at once; a
 * new card flies to the bar first, and AnimEndTask adds it and saves the order when the flight
 * ends.
 */
public final class WidgetAddCallback {
    public final WidgetBarManager manager;
    public final WidgetCardAdapter2 pickerAdapter;

    public WidgetAddCallback(WidgetBarManager manager, View pickerView, WidgetCardAdapter2 pickerAdapter) {
        this.manager = manager;
        this.pickerAdapter = pickerAdapter;
    }

    public final void onEntryClick(View v, boolean selected, NamedValue entry) {
        WidgetBarManager bar = manager;
        WidgetCardAdapter cards = bar.widgetAdapter;
        if (cards == null) {
            return;
        }
        SoundEffects.getInstance().playClick();
        if (selected) {
            ArrayList<NamedValue> items = cards.items;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).code == entry.code) {
                    items.remove(i);
                    cards.notifyItemRemoved(i);
                    break;
                }
            }
            bar.saveWidgetOrder();
            pickerAdapter.selectedIds.clear();
            pickerAdapter.selectedIds.addAll(bar.currentEntryIds());
            pickerAdapter.notifyDataSetChanged();
            return;
        }
        // Marked at once so that a second tap during the flight does not add the card twice.
        pickerAdapter.selectedIds.add(entry.code);
        pickerAdapter.notifyDataSetChanged();
        WidgetBarManager.animateFlyToBar(bar, v, new AnimEndTask(this, new NamedValue(entry.code, entry.label), 14, pickerAdapter));
    }
}
