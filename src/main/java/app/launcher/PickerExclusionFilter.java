package app.launcher;

import android.content.pm.ResolveInfo;

import java.util.function.Predicate;

/**
 * Drops from the PiP app picker the packages the launcher lists as excluded
 * (WidgetBarManager.EXCLUDED_PACKAGES).
 */
public final class PickerExclusionFilter implements Predicate<ResolveInfo> {
    @Override
    public final boolean test(ResolveInfo ri) {
        String pkg = ri.activityInfo.packageName;
        for (String excluded : WidgetBarManager.EXCLUDED_PACKAGES) {
            if (excluded.equals(pkg)) return true;
        }
        return false;
    }
}
