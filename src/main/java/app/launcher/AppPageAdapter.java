/*
 * Splits the app list into pager pages, each holding a nested grid whose adapter is an
 * AppListAdapter2 over that page's slice. The page count comes from the caller and is not derived
 * from the list. The page size is read from the activity on every bind.
 */
package app.launcher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xy.launcher.AppLauncherActivity;

import java.util.List;

public final class AppPageAdapter extends RecyclerView.Adapter<PageViewHolder> {
    public final AppLauncherActivity activity;
    public final List apps;
    public final int pageCount;

    public AppPageAdapter(AppLauncherActivity appLauncherActivity, List list, int i) {
        this.activity = appLauncherActivity;
        this.apps = list;
        this.pageCount = i;
    }

    @Override
    public final int getItemCount() {
        return this.pageCount;
    }

    @Override
    public final void onBindViewHolder(PageViewHolder pageViewHolder, int i) {
        AppLauncherActivity appLauncherActivity = AppLauncherActivity.instance;
        AppLauncherActivity appLauncherActivity2 = this.activity;
        // Example: with a page size of 24, 50 apps and page 2, start is 48 and end is 72, clipped
        // to 50, so the page gets two apps. If start exceeds the list size, subList throws.
        int start = appLauncherActivity2.getPageSize() * i;
        int end = appLauncherActivity2.getPageSize() + start;
        // subList is a view over apps, so later structural changes to apps invalidate it.
        List pageApps = this.apps.subList(start, Math.min(end, this.apps.size()));
        RecyclerView recyclerView = pageViewHolder.grid;
        // The layout manager is set only on a fresh grid, so its column count (4 in landscape, 6
        // otherwise) stays fixed for that holder.
        if (recyclerView.getLayoutManager() == null) {
            Context context = recyclerView.getContext();
            int spanCount = OrientationUtil.isLandscape(appLauncherActivity2, false) ? 4 : 6;
            recyclerView.setLayoutManager(new GridLayoutManager(context, spanCount));
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(null);
        }
        // Rebinding the same page to a holder that already has an adapter keeps the existing
        // adapter.
        if (pageViewHolder.currentPage == i && recyclerView.getAdapter() != null) {
            return;
        }
        recyclerView.setAdapter(new AppListAdapter2(appLauncherActivity2, pageApps));
        pageViewHolder.currentPage = i;
    }

    @Override
    public final PageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutResources.item_app_page, viewGroup, false));
    }
}
