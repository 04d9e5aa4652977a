/*
 * Predicate that accepts a ResolveInfo whose activity belongs to the given package; the match is
 * exact and case-sensitive, and a null target throws.
 */
package app.launcher;

import android.content.pm.ResolveInfo;

import java.util.function.Predicate;

// Matches a ResolveInfo by target package name
public final class PackageNameMatcher implements Predicate<ResolveInfo> {
    public final String targetPackage;

    public PackageNameMatcher(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    @Override
    public boolean test(ResolveInfo ri) {
        return targetPackage.equals(ri.activityInfo.packageName);
    }
}
