/*
 * Accepts a resolved activity only when its resizeMode field, read by reflection, is 0. If the
 * field can't be read, the activity is rejected.
 */
package app.launcher;

import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import java.util.function.Predicate;

public final class UnresizableFilter implements Predicate {
	@Override 
	public final boolean test(Object  x) {
		ResolveInfo info = (ResolveInfo) x;
		try {
			if (ActivityInfo.class.getField("resizeMode").getInt(info.activityInfo) == 0) {
				return true;
			}
		} catch (Exception unused) {
		}
		return false;
	}
}
