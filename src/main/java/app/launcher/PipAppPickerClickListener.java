/*
 * Item click handler for the PiP app picker. It maps the clicked position to a resolved activity
 * and, if the manager has a display, saves and switches to that activity. The dialog is dismissed
 * in every case.
 */
package app.launcher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

public final class PipAppPickerClickListener implements AdapterView.OnItemClickListener {
    public final PiPManager owner;
    public final List apps;
    public final AlertDialog dialog;

    public PipAppPickerClickListener(PiPManager owner, ArrayList apps, AlertDialog dialog) {
        this.owner = owner;
        this.apps = apps;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        PiPManager owner = this.owner;
        owner.getClass();
        ResolveInfo ri = (ResolveInfo) apps.get(position);
        // The selection is stored as a "package/activity" string, for example "pkg/pkg.Main".
        String selected = ri.activityInfo.packageName + "/" + ri.activityInfo.name;
        // With a display id of 0 or less, nothing is saved or sent, but the dialog still closes.
        if (owner.displayId > 0) {
            owner.appContext.getSharedPreferences("pip_manager_prefs", Context.MODE_PRIVATE).edit().putString("pip_right_app", selected).apply();
            // The previous package is read before being overwritten so it can be passed to
            // sendKeyAsync.
            String prev = owner.currentPackage;
            // Only the part before the first "/" is kept. Example: "pkg/pkg.Main" becomes "pkg".
            owner.currentPackage = selected.contains("/") ? selected.split("/")[0] : selected;
            owner.showPlaceholder();
            owner.sendKeyAsync(owner.displayId, selected, prev, true);
            // PipRunnable kind 10 runs 1200 ms later.
            owner.mainHandler.postDelayed(new app.launcher.PipRunnable(owner, 10), 1200L);
        }
        dialog.dismiss();
    }
}
