/*
 * Caches the icon and name views of one app row so binding does not search the layout again;
 * either is null if the inflated layout lacks that id.
 */
package app.launcher;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class AppViewHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final TextView label;

    public AppViewHolder(View view) {
        super(view);
        this.icon = (ImageView) view.findViewById(ViewIds.app_icon);
        this.label = (TextView) view.findViewById(ViewIds.app_name);
    }
}
