/*
 * Plain mutable holder of an app's label, icon, package name and activity name.
 */
package app.launcher;

import android.graphics.drawable.Drawable;

public final class AppInfo2 {
    public String label;

    public Drawable icon;

    public String packageName;

    public String activityName;
}
