/*
 * Immutable value holding an app's display label, package name and icon drawable, all set once by
 * the constructor.
 */
package app.launcher;

import android.graphics.drawable.Drawable;

public final class AppInfo {
   public final String label;
   public final String packageName;
   public final Drawable icon;

   public AppInfo(String label, String packageName, Drawable icon) {

      this.label = label;
      this.packageName = packageName;
      this.icon = icon;
   }
}
