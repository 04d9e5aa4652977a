/*
 * Opens an options dialog when an app row is long-pressed. The dialog is titled with the app's
 * label and lists four actions; a selection goes to a DialogClickListener built with the activity,
 * the app and the row position.
 */
package app.launcher;

import android.app.AlertDialog;
import android.view.View;

import com.xy.launcher.AppLauncherActivity;

public final class AppLongClickListener implements View.OnLongClickListener {
    public final AppListAdapter2 adapter;
    public final AppInfo2 app;
    public final int position;

    public AppLongClickListener(AppListAdapter2 adapter, AppInfo2 app, int position) {
        this.adapter = adapter;
        this.app = app;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(View view) {
        AppListAdapter2 adapter = this.adapter;
        adapter.getClass();
        AppLauncherActivity appLauncherActivity2 = adapter.activity;
        appLauncherActivity2.getClass();
        // The cancel button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(appLauncherActivity2, android.R.style.Theme_DeviceDefault_Dialog_Alert).setTitle(app.label).setItems(new String[]{"投屏到仪表", "投屏到中控", "恢复(停止投屏)", "卸载应用"}, new DialogClickListener(appLauncherActivity2, app, position, 0)).setNegativeButton("取消", null).show();
        // Returning true consumes the long press, so no ordinary click fires after it.
        return true;
    }
}
