/*
 * Runs one of two jobs, selected by which constructor was used. Kind 0 shows a toast after a cast
 * attempt: the app label and target display name on success, or the trimmed error text on failure.
 * Kind 1 builds the app grid list for the widget bar. It queries launcher activities, adds listed
 * packages that have no launcher entry, and sorts the result. It then posts the list, with the
 * pager, indicator and view, to a PageIndicatorUpdater on the manager's main handler.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.xy.launcher.AppLauncherActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public final class CastOrAppsTask implements Runnable {
    public final int kind;
    /**
     * owner, payload, extra and detail hold different types per kind; run casts them back, so they
     * are only valid under the matching kind.
     */
    public final Object owner;
    /**
     * Holds the cast outcome for kind 0 and an enabled flag passed on to the updater for kind 1.
     */
    public final boolean success;
    public final Object payload;
    public final Object extra;
    public final Object detail;

    public CastOrAppsTask(AppLauncherActivity activity, boolean success, AppInfo2 app, String displayName, String result) {
        this.kind = 0;
        this.owner = activity;
        this.success = success;
        this.payload = app;
        this.extra = displayName;
        this.detail = result;
    }

    public CastOrAppsTask(WidgetBarManager manager, ViewPager2 pager, LinearLayout indicator, boolean success, View view) {
        this.kind = 1;
        this.owner = manager;
        this.payload = pager;
        this.extra = indicator;
        this.success = success;
        this.detail = view;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                    AppLauncherActivity activity = (AppLauncherActivity) owner;
                        AppInfo2 app = (AppInfo2) payload;
                        String displayName = (String) extra;
                        String error = (String) detail;
                StringBuilder message = new StringBuilder();
                if (success) {
                    message.append("\"").append(app.label).append("\" 已投屏到").append(displayName);
                } else {
                    // A null error falls back to a fixed unknown-error text; trim removes
                    // surrounding whitespace from the error string.
                    message.append("投屏失败: ").append(error != null ? error.trim() : "未知错误");
                }
                Toaster.showToast(
                        activity,
                        message.toString()
                );
                break;
            default:
                    WidgetBarManager manager = (WidgetBarManager) owner;
                        ViewPager2 pager = (ViewPager2) payload;
                        LinearLayout indicator = (LinearLayout) extra;
                        boolean enabled = success;
                        View view = (View) detail;
                Context context = manager.context;
                ArrayList<GridAppItem> list = new ArrayList<>();
                try {
                    PackageManager pm = context.getPackageManager();
                    Intent intent = new Intent(Intent.ACTION_MAIN, null);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    List<ResolveInfo> resolveList = pm.queryIntentActivities(intent, 0);
                    String selfPkg = context.getPackageName();
                    HashSet<String> addedPackages = new HashSet<>();
                    for (ResolveInfo info : resolveList) {
                        // The launcher's own package is skipped, and each added package is
                        // recorded so the second pass does not add it again.
                        if (!info.activityInfo.packageName.equals(selfPkg)) {
                            addedPackages.add(info.activityInfo.packageName);
                            list.add(new GridAppItem(info.activityInfo.packageName, info.loadLabel(pm).toString(), info.loadIcon(pm)));
                        }
                    }
                    // 补充无启动入口的系统应用
                    for (String pkg : WidgetBarManager.EXCLUDED_PACKAGES) {
                        // Packages in the excluded set that were not found as launcher entries are
                        // looked up directly; a package that is not installed throws and is
                        // silently skipped.
                        if (!addedPackages.contains(pkg)) {
                            try {
                                ApplicationInfo pi = pm.getApplicationInfo(pkg, 0);
                                list.add(new GridAppItem(pkg, pm.getApplicationLabel(pi).toString(), pm.getApplicationIcon(pi)));
                            } catch (Exception ignored) {}
                        }
                    }
                    Collections.sort(list, new ComparatorByKind(8));
                } catch (Exception e) {
                    FileLogger.error("WidgetBarMgr", "Failed to load apps", e);
                }
                manager.mainHandler.post(new PageIndicatorUpdater(manager, pager, indicator, list, enabled, view));
                break;
        }
    }
}
