/*
 * Compares items in one of two modes chosen by kind. Kinds 0 and 1 order ApplicationInfo objects
 * by the label the PackageManager gives them, and any other kind orders ResolveInfo objects by a
 * label looked up in a map keyed by package name. Both modes ignore case.
 */
package app.launcher;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Comparator;
import java.util.Map;

public final class LabelComparator implements Comparator {

    public final int kind;        /* comparator flavour: 0/1 = app-label, otherwise map name */
    public final Object arg;      /* PackageManager or label map, depending on kind */

    public LabelComparator(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final int compare(Object a, Object b) {
        int kind = this.kind;
        Object arg = this.arg;
        switch (kind) {
            case 0:
            case 1: {
                PackageManager pm = (PackageManager) arg;
                ApplicationInfo x = (ApplicationInfo) a;
                ApplicationInfo y = (ApplicationInfo) b;
                CharSequence label1 = pm.getApplicationLabel(x);
                String str1 = label1.toString();
                CharSequence label2 = pm.getApplicationLabel(y);
                // The labels are fetched from the PackageManager again on every comparison, not
                // cached between calls.
                return str1.compareToIgnoreCase(label2.toString());
            }
            case 2:
            default: {
                Map map = (Map) arg;
                ResolveInfo x = (ResolveInfo) a;
                ResolveInfo y = (ResolveInfo) b;
                String[] navAppPackages1 = PiPManager.navAppPackages;
                String pkgX = x.activityInfo.packageName;
                String labelX = (String) map.get(pkgX);
                // A package absent from the map is compared as if its label were empty, so
                // unlabelled entries sort together ahead of labelled ones.
                String sortKeyX = labelX == null ? "" : labelX;
                String pkgY = y.activityInfo.packageName;
                String labelY = (String) map.get(pkgY);
                String sortKeyY = labelY == null ? "" : labelY;
                return sortKeyX.compareToIgnoreCase(sortKeyY);
            }
        }
    }
}
