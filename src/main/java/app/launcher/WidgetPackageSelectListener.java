/*
 * When the dialog button is clicked, saves the package names of all checked apps as a string set
 * under the given preference key. It then asks the running NavBarService, if there is one, to
 * refresh its widgets and logs the new set. checked is read by index alongside the package list,
 * so it must be at least as long.
 */
package app.launcher;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import com.xy.launcher.NavBarService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class WidgetPackageSelectListener implements DialogInterface.OnClickListener {
	public final SharedPreferences prefs  ;
	public final String			prefKey;
	public final List packages;
	public final boolean[]			checked;

	public WidgetPackageSelectListener(ArrayList arrayList, boolean[] zArr, SharedPreferences sharedPreferences,
									   String str) {
		packages = arrayList;
		checked = zArr;
		prefs  = sharedPreferences;
		prefKey = str;
	}

	@Override public final void onClick(DialogInterface dialogInterface, int i) {
		List			packages  = this.packages;
		boolean[]			 zArr	   = checked;
		SharedPreferences	 sharedPreferences = prefs;
		String				 str	   = prefKey;
		HashSet			 hashSet   = new HashSet<>();
		for (int i2 = 0; i2 < packages.size(); ++i2) {
			if (zArr[i2]) {
				hashSet.add(((ApplicationInfo) packages.get(i2)).packageName);
			}
		}
		// The new set replaces any earlier value, so unchecked packages drop out. apply writes to
		// disk asynchronously.
		sharedPreferences.edit().putStringSet(str, hashSet).apply();
		NavBarService navBarService = NavBarService.instance;
		if (navBarService != null) {
			navBarService.refreshWidgets();
		}
		FileLogger.info("WidgetBarMgr", str + " updated: " + hashSet);
	}
}
