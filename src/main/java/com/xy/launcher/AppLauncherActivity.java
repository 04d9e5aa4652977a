package com.xy.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import app.launcher.AppInfo2;
import app.launcher.AppListLoader;
import app.launcher.AppPageAdapter;
import app.launcher.ClickHandler;
import app.launcher.ComparatorByKind;
import app.launcher.DeferredAction;
import app.launcher.DispatchRunnable;
import app.launcher.FileLogger;
import app.launcher.LayoutResources;
import app.launcher.ProgressTask;
import app.launcher.Toaster;
import app.launcher.ViewIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The all-apps screen: the launchable apps the package manager reports, sorted by label and shown
 * in pages of getPageSize(). A tap starts the app, a long press offers casting, restore and
 * uninstall.
 */
public class AppLauncherActivity extends Activity {

    private static final String TAG = "AppLauncher";

    /** Apps per page: the grid holds 4 rows of 6 columns, or 6 rows of 4 in landscape. */
    public static final int PAGE_SIZE = 24;

    /** A cached list older than this is shown at once and reloaded in the background. */
    public static final long CACHE_MAX_AGE_MS = 60_000L;

    /** How often retryLoad waits for a load already running elsewhere before starting its own. */
    public static final int MAX_LOAD_RETRIES = 10;

    public static volatile AppLauncherActivity instance;

    /** The last loaded app list, shared with the preloads of the screen-on path. */
    public static volatile ArrayList<AppInfo2> cachedApps;
    public static volatile long cachedAppsTime;
    /** Set while a load runs; whoever loads clears it. */
    public static final AtomicBoolean appsLoading = new AtomicBoolean(false);

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public View loadingView;
    public ViewPager2 appPager;
    /** Set while a tapped app is being started. */
    public boolean launching = false;

    public static boolean isRunning() {
        AppLauncherActivity activity = instance;
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Every activity that answers MAIN/LAUNCHER, except this app's own, sorted by label ignoring
     * case. A package without a launcher entry is not reported and so not listed.
     */
    public static ArrayList<AppInfo2> loadLaunchableApps(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        String selfPkg = context.getPackageName();
        ArrayList<AppInfo2> apps = new ArrayList<>();
        for (ResolveInfo info : infos) {
            if (info.activityInfo == null || selfPkg.equals(info.activityInfo.packageName)) continue;
            AppInfo2 app = new AppInfo2();
            app.packageName = info.activityInfo.packageName;
            app.activityName = info.activityInfo.name;
            CharSequence label = info.loadLabel(pm);
            app.label = label != null ? label.toString() : app.packageName;
            app.icon = info.loadIcon(pm);
            apps.add(app);
        }
        Collections.sort(apps, new ComparatorByKind(1));
        return apps;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(LayoutResources.activity_app_launcher);
        loadingView = findViewById(ViewIds.app_loading);
        appPager = findViewById(ViewIds.app_pager);
        View close = findViewById(ViewIds.btn_close_launcher);
        if (close != null) close.setOnClickListener(new ClickHandler(1, this));
        View root = findViewById(android.R.id.content);
        // The panel background is a blurred copy of the wallpaper.
        mainHandler.post(new DispatchRunnable(3, this, root));

        ArrayList<AppInfo2> cached = cachedApps;
        if (cached != null) {
            if (loadingView != null) loadingView.setVisibility(View.GONE);
            showApps(cached);
            if (System.currentTimeMillis() - cachedAppsTime > CACHE_MAX_AGE_MS) {
                refresh();
            }
        } else {
            if (loadingView != null) loadingView.setVisibility(View.VISIBLE);
            retryLoad(0);
        }
    }

    /**
     * Shows the cached list when it is there. While another load runs, checks again later, up to
     * MAX_LOAD_RETRIES times; otherwise loads the list itself.
     */
    public void retryLoad(int attempt) {
        ArrayList<AppInfo2> cached = cachedApps;
        if (cached != null && !appsLoading.get()) {
            if (loadingView != null) loadingView.setVisibility(View.GONE);
            showApps(cached);
            return;
        }
        if (appsLoading.compareAndSet(false, true)) {
            new Thread(new AppListLoader(this, getApplicationContext(), 0), "AppLoad").start();
        } else if (attempt < MAX_LOAD_RETRIES) {
            mainHandler.postDelayed(new DeferredAction(this, attempt, 2), 300L);
        } else {
            FileLogger.warn(TAG, "App list still loading after " + attempt + " checks");
        }
    }

    /** Reloads the app list in the background and shows it when done. */
    public void refresh() {
        new Thread(new AppListLoader(this, getApplicationContext(), 1), "AppReload").start();
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }

    /** Pages the list; the page shown stays where it was when it still exists. */
    public void showApps(List apps) {
        if (appPager == null) return;
        List list = apps != null ? apps : new ArrayList<AppInfo2>();
        int pageSize = getPageSize();
        int pageCount = (list.size() + pageSize - 1) / pageSize;
        int current = appPager.getCurrentItem();
        appPager.setAdapter(new AppPageAdapter(this, list, pageCount));
        if (current > 0 && current < pageCount) appPager.setCurrentItem(current, false);
    }

    /** Starts the app's activity on the given display over ADB, on a thread of its own. */
    public void castToDisplay(AppInfo2 app, int displayId, String displayName) {
        Toaster.showToast(this, "正在投屏 \"" + app.label + "\" 到" + displayName + " ...");
        String component = app.packageName + "/" + app.activityName;
        new Thread(new ProgressTask(this, displayId, component, app, displayName), "Cast-" + app.packageName).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        instance = this;
        launching = false;
    }

    @Override
    public void onDestroy() {
        if (instance == this) instance = null;
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
