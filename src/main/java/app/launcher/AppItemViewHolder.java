/*
 * Holds the icon and label views of one app entry, found once in the item view so that binding
 * code can set them without searching again.
 */
package app.launcher;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class AppItemViewHolder extends WidgetViewHolder {
    public final ImageView appIcon;
    public final TextView appLabel;

    public AppItemViewHolder(View view) {
        super(view);
        this.appIcon = (ImageView) view.findViewById(ViewIds.iv_app_icon);
        this.appLabel = (TextView) view.findViewById(ViewIds.tv_app_label);
    }
}
