package app.launcher;

import java.util.ArrayList;

/**
 * Receives the result of the item editor. The editor hands over its whole list in the new order;
 * what is kept is the key (EditorItem.label) of every item left enabled, in that order, and that
 * key list is what update() gets.
 */
public interface EditorCallback {

    void update(ArrayList keys);

    /**
     * items are the editor's EditorItems. With nothing enabled the first item's key is kept, so
     * the key list is empty only when items is.
     */
    default void onItemsChanged(ArrayList items) {
        ArrayList keys = new ArrayList();
        for (Object o : items) {
            EditorItem item = (EditorItem) o;
            if (item.enabled) {
                keys.add(item.label);
            }
        }
        if (keys.isEmpty() && !items.isEmpty()) {
            keys.add(((EditorItem) items.get(0)).label);
        }
        onSelectionChanged(keys);
    }

    default void onSelectionChanged(ArrayList keys) {
        update(keys);
    }

    /** Called after the editor was closed with its done button. */
    default void onDismiss() {
    }
}
