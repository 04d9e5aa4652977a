/*
 * Receives broadcasts for the nav bar service, drops any with no action, and throttles the rest to
 * one per 3 s. Accepted ones post NavActionRunnable 13 to the service handler.
 */
package app.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xy.launcher.NavBarService;

public final class NavBarReceiver2 extends BroadcastReceiver {
    public final NavBarService service;

    public NavBarReceiver2(NavBarService nbs) {
        this.service = nbs;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        if (intent.getAction() == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // Ignore broadcasts arriving within 3 s of the last handled one
        if (now - service.lastReceiveTime < 3000L) {
            return;
        }
        // The timestamp moves only when a broadcast is handled, so broadcasts every 2 s are
        // handled at 0 s and 4 s and dropped at 2 s and 6 s.
        service.lastReceiveTime = now;
        // The work runs on the service handler's thread rather than inside onReceive.
        service.handler.post(new NavActionRunnable(13, this));
    }
}
