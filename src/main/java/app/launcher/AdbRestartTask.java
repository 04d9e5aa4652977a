/*
 * Runnable that checks NavBarService.isAlive() and, if the service is down, uses the launcher
 * app's handleScreenOn path to bring it back, posting a second instance of itself to the main
 * handler for the delayed check.
 */
package app.launcher;

import com.xy.launcher.LauncherApp;
import com.xy.launcher.NavBarService;

public final class AdbRestartTask implements Runnable {
    public final int action;
    public final LauncherApp app;

    public AdbRestartTask(LauncherApp launcherApp, int action) {
        this.action = action;
        this.app = launcherApp;
    }

    // Action 0 schedules a restart check after an ADB reconnect; any other action restarts the service if it is still down.
    @Override
    public final void run() {
        int i = action;
        LauncherApp launcherApp = this.app;
        switch (i) {
            case 0:
                int i2 = LauncherApp.defaultFlags;
                launcherApp.getClass();
                if (!NavBarService.isAlive()) {
                    FileLogger.info("LauncherApp", "ADB reconnected callback: NavBarService not alive, scheduling restart");
                    // The second check runs 1000 ms later on the main handler and calls isAlive
                    // again, so a service that came back within that second is not restarted.
                    launcherApp.mainHandler.postDelayed(new AdbRestartTask(launcherApp, 1), 1000L);
                    break;
                }
                break;
            default:
                int i3 = LauncherApp.defaultFlags;
                launcherApp.getClass();
                if (!NavBarService.isAlive()) {
                    // handleScreenOn is used here as the restart path.
                    LauncherApp.handleScreenOn(launcherApp);
                    break;
                }
                break;
        }
    }
}
