/*
 * Stores the app picked in an auto-start chooser dialog when the dialog is clicked. The listener
 * writes the picked package to preferences under "autostart_package", shows the picked name in an
 * optional label and logs the result. It reads the pick from selection[0] only at click time, so
 * that slot must hold the final choice before the click arrives.
 */
package app.launcher;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class AutoStartPickerListener implements DialogInterface.OnClickListener {
    /**
     * Only element 0 is read. Row 0 is the "none" entry, and row n maps to apps[n-1] but to
     * names[n].
     */
    public final int[] selection;
    public final List apps;
    public final SharedPreferences prefs;
    public final TextView label;
    public final String[] names;

    public AutoStartPickerListener(int[] iArr, ArrayList arrayList, SharedPreferences sharedPreferences, TextView textView, String[] strArr) {
        this.selection = iArr;
        this.apps = arrayList;
        this.prefs = sharedPreferences;
        this.label = textView;
        this.names = strArr;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String str;
        int[] iArr = this.selection;
        // Entry 0 means "none"; the app list is offset by one.
        if (iArr[0] == 0) {
            // "None" is stored as an empty string rather than by removing the key.
            str = "";
        } else {
            str = ((ApplicationInfo) this.apps.get(iArr[0] - 1)).packageName;
        }
        this.prefs.edit().putString("autostart_package", str).apply();
        if (this.label != null) {
            TextView textView = this.label;
            int i2 = iArr[0];
            // For example, selection 3 stores the package of apps[2] and shows names[3]. Row 0
            // shows a fixed placeholder text.
            textView.setText(i2 == 0 ? "未设置" : this.names[i2]);
        }
        FileLogger.info("WidgetBarMgr", "Auto-start app set to: " + (str.isEmpty() ? "none" : str));
    }
}
