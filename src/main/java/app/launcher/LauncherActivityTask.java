/*
 * Runs small UI actions on AppLauncherActivity, chosen by kind. Kind 0 shows the static cached app
 * list again if the activity is still alive. Kind 1 refreshes. Kinds 2 and 3 show ADB connection
 * failure toasts. Any other kind reports that the uninstall could not connect.
 */
package app.launcher;

import android.view.View;

import com.xy.launcher.AppLauncherActivity;

public final class LauncherActivityTask implements Runnable {
    public final int kind;
    public final AppLauncherActivity activity;

    public LauncherActivityTask(AppLauncherActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                    AppLauncherActivity activity = this.activity;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    // The shared cache is read when the task runs, not when it is built, so the
                    // most recently stored list is shown.
                    activity.showApps(AppLauncherActivity.cachedApps);
                }
                break;
            }
            case 1:
                    this.activity.refresh();
                break;
            case 2: {
                    AppLauncherActivity activity = this.activity;
                Toaster.showToast(
                        activity,
                        "ADB连接失败"
                );
                break;
            }
            case 3: {
                    AppLauncherActivity activity = this.activity;
                // ProgressTask posts kind 3 when the connection check before a cast fails.
                Toaster.showToast(
                        activity,
                        "ADB连接失败，无法投屏"
                );
                break;
            }
            default: {
                    AppLauncherActivity activity = this.activity;
                // The uninstall confirmation shows loadingView, so it is hidden
                // again before the failure toast.
                if (activity.loadingView != null) activity.loadingView.setVisibility(View.GONE);
                Toaster.showToast(
                        activity,
                        "ADB连接失败，无法卸载"
                );
                break;
            }
        }
    }
}
