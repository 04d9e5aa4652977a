/*
 * Supplies rows for an app picker list in which each item is a ResolveInfo. Each row shows the
 * icon and label that the icons and labels maps hold for that item's package name. A row view
 * handed back by the list is reused, and the highlighted flag sets one text color for every row.
 */
package app.launcher;

import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppPickerAdapter extends BaseAdapter {
    public final PiPManager host;
    public final List items;
    public final Map icons;
    public final Map labels;
    public final boolean highlighted;

    public AppPickerAdapter(PiPManager host, ArrayList items, HashMap icons, HashMap labels, boolean highlighted) {
        this.host = host;
        this.items = items;
        this.icons = icons;
        this.labels = labels;
        this.highlighted = highlighted;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The position is also the id, so an id stays tied to an item only while the items list is
        // unchanged.
        return i;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(host.appContext).inflate(LayoutResources.pip_app_picker_item, parent, false);
        }
        // Icons and labels are keyed by package name rather than by activity, so two activities
        // from one package show the same icon and label. A package missing from a map gets a null
        // value.
        final String packageName = ((ResolveInfo) items.get(position)).activityInfo.packageName;
        ((ImageView) view.findViewById(ViewIds.pip_app_icon)).setImageDrawable((Drawable) icons.get(packageName));
        TextView labelView = (TextView) view.findViewById(ViewIds.pip_app_label);
        labelView.setText((CharSequence) labels.get(packageName));
        // Light grey text when highlighted and dark grey otherwise, both fully opaque ARGB.
        labelView.setTextColor(highlighted ? 0xFFDDDDDD : 0xFF333333);
        return view;
    }
}
