/*
 * Stores the app the user picks in a selection list as either the map app or the music app in the
 * launcher_prefs preferences, depending on the kind fixed at construction, and logs the change.
 */
package app.launcher;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

public final class AppSelectListener implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final WidgetBarManager widgetBar;
    public final List items;

    public AppSelectListener(WidgetBarManager widgetBar, ArrayList items, int n) {
        this.kind = n;
        this.widgetBar = widgetBar;
        this.items = items;
    }

    @Override
    public final void onItemSelected(AdapterView parent2, View view, int n, long id) {
        // Kind 0 saves the map app; every other kind value saves the music app.
        switch (kind) {
            case 0: {
                // Each item is a String array whose first element is the package name, and the
                // selected position indexes the items list directly.
                String pkg = ((String[]) this.items.get(n))[0];
                this.widgetBar.context.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).edit().putString("map_app_package", pkg).apply();
                FileLogger.info("WidgetBarMgr", "Map app changed to: " + pkg);
                break;
            }
            default: {
                String pkg = ((String[]) this.items.get(n))[0];
                this.widgetBar.context.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).edit().putString("music_app_package", pkg).apply();
                FileLogger.info("WidgetBarMgr", "Music app changed to: " + pkg);
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent2) {
    }
}
