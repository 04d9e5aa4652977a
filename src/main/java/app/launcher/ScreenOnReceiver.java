/*
 * Reacts to screen-on by clearing the vehicle control panel's expanded and transitioning flags. It
 * then posts a follow-up action 200 ms later on the service's main handler.
 */
package app.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xy.launcher.NavBarService;

public final class ScreenOnReceiver extends BroadcastReceiver {
    public static final int DEFAULT_MODE;
    public final NavBarService service;

    static {
        DEFAULT_MODE = 0;
    }

    public ScreenOnReceiver(NavBarService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        FileLogger.info("NavBarSvc", "SCREEN_ON received, syncing screen-off state and checking service health");
        NavBarService service = this.service;
        VehicleControlManager panel = service.vehicleControlPanel;
        if (panel != null) {
            // The log line is written only when one of the flags was set; the reset below runs
            // either way.
            if (panel.expanded || panel.transitioning) {
                FileLogger.info("VehicleCtrlMgr", "markScreenOnFromSystem: reset local screen-off state");
            }
            panel.expanded = false;
            panel.transitioning = false;
        }
        service.mainHandler.postDelayed(new NavActionRunnable(11, this), 200L);
    }
}
