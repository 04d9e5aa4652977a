/*
 * Broadcast receiver that tells its NavBarService to refresh the navigation bar on every broadcast
 * it receives, whatever the intent carries.
 */
package app.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xy.launcher.NavBarService;

public final class NavBarReceiver extends BroadcastReceiver {
	public final NavBarService navService;

	public NavBarReceiver(NavBarService service) {
		this.navService = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NavBarService service = NavBarService.instance;
		navService.refreshNavBar();
	}
}
