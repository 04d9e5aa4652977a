/*
 * Immutable label, package name and icon for one cell of the AppGridAdapter grid, which casts its
 * list elements to this type.
 */
package app.launcher;

import android.graphics.drawable.Drawable;

public final class GridAppItem {
    public final String label;
    public final String packageName;
    public final Drawable icon;

    public GridAppItem(String str, String str2, Drawable drawable) {
        this.label = str;
        this.packageName = str2;
        this.icon = drawable;
    }
}
