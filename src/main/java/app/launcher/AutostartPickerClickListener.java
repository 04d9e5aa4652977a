/*
 * Opens one of two single-choice dialogs from a settings row: mode 0 lists launchable apps for
 * autostart, and any other mode lists autostart delays. Both read the current choice from
 * launcher_prefs to preselect it. Both keep the pick in a one-element array shared by the choice
 * and confirm listeners, and pass the TextView to the confirm listener.
 */
package app.launcher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AutostartPickerClickListener implements View.OnClickListener {
    public final int mode;
    public final WidgetBarManager settings;
    public final TextView valueView;

    public AutostartPickerClickListener(WidgetBarManager manager, TextView view, int i) {
        this.mode = i;
        this.settings = manager;
        this.valueView = view;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.mode;
        int index = 0;
        WidgetBarManager manager = this.settings;
        switch (kind) {
            case 0: {
                TextView target = this.valueView;
                Context context = manager.context;
                PackageManager packageManager = context.getPackageManager();
                // Only packages with a launch intent are kept, so installed packages without a
                // launcher entry never appear in the list.
                List<ApplicationInfo> installedApplications = packageManager.getInstalledApplications(0);
                ArrayList list = new ArrayList();
                for (ApplicationInfo info : installedApplications) {
                    if (packageManager.getLaunchIntentForPackage(info.packageName) != null) {
                        list.add(info);
                    }
                }
                Collections.sort(list, new LabelComparator(0, packageManager));
                SharedPreferences sharedPreferences = context.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE);
                String savedPackage = sharedPreferences.getString("autostart_package", "");
                // Label slot 0 is the "none" entry, so the app at list index i goes to label i+1.
                // If the saved package is the third sorted app (index 2), selected becomes 3. A
                // saved package that is not in the list leaves selected at 0.
                String[] labels = new String[list.size() + 1];
                labels[0] = "无（不自启动）";
                int selected = 0;
                int next;
                for (; index < list.size(); index = next) {
                    next = index + 1;
                    labels[next] = packageManager.getApplicationLabel((ApplicationInfo) list.get(index)).toString();
                    if (((ApplicationInfo) list.get(index)).packageName.equals(savedPackage)) {
                        selected = next;
                    }
                }
                int theme = ThemeColors.isLightMode(context) ? android.R.style.Theme_DeviceDefault_Light_Dialog_Alert : android.R.style.Theme_DeviceDefault_Dialog_Alert;
                AlertDialog.Builder builder = new AlertDialog.Builder(context, theme);
                builder.setTitle("选择开机自启动应用");
                // A one-element array lets the choice listener and the confirm listener, both
                // created here, read and write the same selected index after this method returns.
                int[] selection = {selected};
                builder.setSingleChoiceItems(labels, selected, new SingleChoiceListener(selection, 1));
                builder.setPositiveButton("确定", new AutoStartPickerListener(selection, list, sharedPreferences, target, labels));
                builder.setNegativeButton("取消", null);
                Dialog dialog = builder.create();
                // The fixed window type is applied before show(); when getWindow() returns null
                // the dialog is shown without it.
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setType(2032);
                }
                dialog.show();
                return;
            }
            default: {
                Context context = manager.context;
                SharedPreferences sharedPreferences = context.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE);
                // With nothing stored, 6 is the value searched for. A stored delay that matches
                // none of the listed values leaves the first entry preselected.
                int savedDelay = sharedPreferences.getInt("autostart_delay", 6);
                int[] delays = WidgetBarManager.AUTOSTART_DELAY_MINUTES;
                String[] labels = new String[delays.length];
                int selected = 0;
                for (int i = 0; i < delays.length; i++) {
                    labels[i] = delays[i] + "秒";
                    if (delays[i] == savedDelay) {
                        selected = i;
                    }
                }
                int theme = ThemeColors.isLightMode(context) ? android.R.style.Theme_DeviceDefault_Light_Dialog_Alert : android.R.style.Theme_DeviceDefault_Dialog_Alert;
                AlertDialog.Builder builder = new AlertDialog.Builder(context, theme);
                builder.setTitle("选择自启动延迟时间");
                int[] selection = {selected};
                builder.setSingleChoiceItems(labels, selected, new SingleChoiceListener(selection, 0));
                builder.setPositiveButton("确定", new DialogClickHandler(selection, sharedPreferences, 1, this.valueView));
                builder.setNegativeButton("取消", null);
                Dialog dialog = builder.create();
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setType(2032);
                }
                dialog.show();
                return;
            }
        }
    }
}
