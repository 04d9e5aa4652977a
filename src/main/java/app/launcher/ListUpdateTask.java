/*
 * Shows a loaded app list in AppLauncherActivity, with kind choosing how careful it is. Kind 0
 * shows it only if the activity is alive. Kind 1 hides the loading view and shows it
 * unconditionally. Other kinds do both behind the alive check.
 */
package app.launcher;

import android.view.View;

import com.xy.launcher.AppLauncherActivity;

import java.util.List;

public final class ListUpdateTask implements Runnable {
    public final int kind;
    public final AppLauncherActivity activity;
    /**
     * Raw List handed straight to showApps; AppListLoader posts the cached list object itself
     * here.
     */
    public final List items;

    public ListUpdateTask(AppLauncherActivity activity, List items, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void run() {
        List items = this.items;
        AppLauncherActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.showApps(items);
                }
                break;
            case 1:
                    if (activity.loadingView != null) {
                    activity.loadingView.setVisibility(View.GONE);
                }
                activity.showApps(items);
                break;
            default:
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                    if (activity.loadingView != null) {
                        activity.loadingView.setVisibility(View.GONE);
                    }
                    activity.showApps(items);
                }
                break;
        }
    }
}
