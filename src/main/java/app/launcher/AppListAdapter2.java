/*
 * Binds a list of AppInfo2 into rows of icon and label, taking the light or dark text color from
 * the owning activity. Each bind installs a click listener and a long-press listener that carries
 * the row's position within this list.
 */
package app.launcher;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xy.launcher.AppLauncherActivity;

import java.util.List;

public final class AppListAdapter2 extends RecyclerView.Adapter<AppViewHolder> {
    public final AppLauncherActivity activity;
    public final List apps;

    public AppListAdapter2(AppLauncherActivity appLauncherActivity, List list) {
        this.activity = appLauncherActivity;
        this.apps = list;
    }

    @Override
    public final int getItemCount() {
        return this.apps.size();
    }

    @Override
    public final void onBindViewHolder(AppViewHolder appViewHolder, int i) {
        // Elements must be AppInfo2, or the cast fails.
        AppInfo2 appInfo2 = (AppInfo2) this.apps.get(i);
        appViewHolder.icon.setImageDrawable(appInfo2.icon);
        appViewHolder.label.setText(appInfo2.label);
        appViewHolder.label.setTextColor(ThemeColors.textColor(ThemeColors.isLightMode(this.activity)));
        appViewHolder.itemView.setOnClickListener(new MultiClickListener(1, this, appInfo2));
        // When AppPageAdapter builds this adapter, the list is a single page, so i is an index
        // within that page and not within the full app list.
        appViewHolder.itemView.setOnLongClickListener(new AppLongClickListener(this, appInfo2, i));
    }

    @Override
    public final AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new AppViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(LayoutResources.item_app, viewGroup, false));
    }
}
