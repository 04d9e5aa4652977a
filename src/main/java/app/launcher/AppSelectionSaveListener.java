package app.launcher;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Saves the packages ticked in the app selection dialog as a string set under prefKey.
 */
public final class AppSelectionSaveListener implements DialogInterface.OnClickListener {
    public final ArrayList<ApplicationInfo> apps;
    public final boolean[] checked;
    public final SharedPreferences prefs;
    public final String prefKey;

    public AppSelectionSaveListener(ArrayList<ApplicationInfo> apps, boolean[] checked, SharedPreferences prefs, String prefKey) {
        this.apps = apps;
        this.checked = checked;
        this.prefs = prefs;
        this.prefKey = prefKey;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        HashSet<String> selected = new HashSet<>();
        for (int i = 0; i < apps.size(); i++) {
            if (checked[i]) {
                selected.add(apps.get(i).packageName);
            }
        }
        prefs.edit().putStringSet(prefKey, selected).apply();
        FileLogger.info("WidgetBarMgr", "Saved " + selected.size() + " apps to " + prefKey);
    }
}
