/*
 * Loads the launchable app list off the main thread, stores it with a timestamp in
 * AppLauncherActivity's static cache, then posts a ListUpdateTask to the activity's main handler
 * so the list is shown there. Kind 0 tolerates a failed load and clears the shared loading flag;
 * any other kind does neither.
 */
package app.launcher;

import android.content.Context;

import com.xy.launcher.AppLauncherActivity;

import java.util.ArrayList;

public final class AppListLoader implements Runnable {
    public final int kind;
    public final AppLauncherActivity activity;
    public final Context context;

    public AppListLoader(AppLauncherActivity activity, Context context, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                    AppLauncherActivity activity = this.activity;
                    Context ctx = this.context;
                    ArrayList<AppInfo2> apps;
                    try {
                        apps = AppLauncherActivity.loadLaunchableApps(ctx);
                        AppLauncherActivity.cachedApps = apps;
                        AppLauncherActivity.cachedAppsTime = System.currentTimeMillis();
                    } catch (Exception e) {
                        // A failed load falls back to the last cached list, or to an empty one, so
                        // an update is still posted.
                        apps = AppLauncherActivity.cachedApps != null ? AppLauncherActivity.cachedApps : new ArrayList<>();
                    } finally {
                        // Reset in finally so the flag clears whether the load succeeded or threw.
                        AppLauncherActivity.appsLoading.set(false);
                    }
                    // Update kind 2 checks that the activity is still alive; kind 1, posted below,
                    // skips that check.
                    activity.mainHandler.post(new ListUpdateTask(activity, apps, 2));
                break;
            }
            default: {
                    AppLauncherActivity activity = this.activity;
                Context ctx = this.context;
                ArrayList<AppInfo2> fresh = AppLauncherActivity.cachedApps = AppLauncherActivity.loadLaunchableApps(ctx);
                AppLauncherActivity.cachedAppsTime = System.currentTimeMillis();
                activity.mainHandler.post(new ListUpdateTask(activity, fresh, 1));
                break;
            }
        }
    }
}
