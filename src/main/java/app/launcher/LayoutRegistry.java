/*
 * Holds a static map from a layout key string to its nav_bar layout resource, filled once when the
 * class loads.
 */
package app.launcher;

import java.util.HashMap;

public abstract class LayoutRegistry {
    public static final HashMap LAYOUT_MAP = new HashMap(1);

    static {
        LAYOUT_MAP.put("layout/nav_bar_0", LayoutResources.nav_bar);
    }
}
