/*
 * Caches the icon and name views of one grid cell. The icon is the same iv_app_icon view that
 * AppGridAdapter resizes when it creates the cell.
 */
package app.launcher;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class GridAppViewHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final TextView label;

    public GridAppViewHolder(View view) {
        super(view);
        this.icon = (ImageView) view.findViewById(ViewIds.iv_app_icon);
        this.label = (TextView) view.findViewById(ViewIds.tv_app_name);
    }
}
