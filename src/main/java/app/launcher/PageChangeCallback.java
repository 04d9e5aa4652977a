package app.launcher;

import android.content.Context;

import androidx.viewpager2.widget.ViewPager2;

import com.xy.launcher.MainActivity;

/**
 * Wallpaper pager page changes: remembers the page in launcher_prefs ("wallpaper_pos") and posts
 * the page-selected work (DispatchRunnable3 kind 3), replacing any not yet run.
 */
public final class PageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final MainActivity activity;
    public final WallpaperAdapter adapter;

    public PageChangeCallback(MainActivity activity, WallpaperAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public final void onPageSelected(int position) {
        MainActivity activity = this.activity;
        // A callback left behind by a pager rebuild does nothing.
        if (activity.destroyed || activity.pageChangeCallback != this) return;
        activity.currentIndex = position;
        if (!adapter.items.isEmpty()) {
            activity.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).edit()
                    .putInt("wallpaper_pos", position % adapter.items.size()).apply();
        }
        Runnable pending = activity.pendingSelectTask;
        if (pending != null) activity.mainHandler.removeCallbacks(pending);
        Runnable task = new DispatchRunnable3(this, position, adapter, 3);
        activity.pendingSelectTask = task;
        activity.mainHandler.post(task);
    }
}
