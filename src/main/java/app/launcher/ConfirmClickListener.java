/*
 * Handles the positive button of two confirmation dialogs, picked by kind. Kind 0 confirms an
 * uninstall: it shows the loading view and starts a named background thread running AnimEndTask
 * for the package. Any other kind records in preferences that the first-run notice was shown and
 * tells MainActivity to finish it.
 */
package app.launcher;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import com.xy.launcher.AppLauncherActivity;
import com.xy.launcher.MainActivity;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Activity activity;
    public final Object data;

    public ConfirmClickListener(Object data, int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface d, int w) {
        Activity activity = this.activity;
        Object data = this.data;
        switch (this.kind) {
            case 0:
                    AppLauncherActivity launcher = (AppLauncherActivity) activity;
                        AppInfo2 app = (AppInfo2) data;
                    String name = app.label;
                    // The ADB failure path in LauncherActivityTask hides the
                    // view again.
                    if (launcher.loadingView != null) launcher.loadingView.setVisibility(View.VISIBLE);
                // The thread name joins a fixed prefix with the package name, so each uninstall
                // thread can be told apart; AnimEndTask gets kind 0 and the app label.
                new Thread(new AnimEndTask(launcher, app.packageName, 0, name),
                        ErrorLogger.concat("Uninstall-", app.packageName)).start();
                break;
            default:
                    MainActivity ma = (MainActivity) activity;
                SharedPreferences sp = (SharedPreferences) data;
                sp.edit().putBoolean("first_time_notice_shown", true).apply();
                ma.finishUsageNotice();
                break;
        }
    }
}
