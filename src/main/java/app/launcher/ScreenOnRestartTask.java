/*
 * Runs background jobs tied to startup and screen-on, chosen by kind. Kind 0 refreshes the static
 * app cache and always clears the loading flag. Kind 1 makes sure NavBarService is running. It
 * retries the ADB connection, enables the service through secure settings and waits for it. As a
 * last step it force-stops the package so the service is bound again, and it always clears
 * BootReceiver's toggling flag. Any other kind brings MainActivity back to the front.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;

import com.xy.launcher.AppLauncherActivity;
import com.xy.launcher.BootReceiver;
import com.xy.launcher.MainActivity;
import com.xy.launcher.NavBarService;

public final class ScreenOnRestartTask implements Runnable {
    public final int kind;
    public final Context context;

    public ScreenOnRestartTask(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                    try {
                    AppLauncherActivity.cachedApps = AppLauncherActivity.loadLaunchableApps(this.context);
                    AppLauncherActivity.cachedAppsTime = System.currentTimeMillis();
                } catch (Exception e) {
                    // Ignore
                } finally {
                    AppLauncherActivity.appsLoading.set(false);
                }
                break;
            case 1:
                    Context appCtx = this.context;
                try {
                    AdbCmdTools.initialize(appCtx.getApplicationContext());
                    // Retry with forced reconnects
                    boolean adbOk = AdbCmdTools.ensureConnection();
                    // Up to three forced reconnects, each after a 2 second sleep, about 6 seconds
                    // at most; the loop also stops early if the service starts meanwhile.
                    int maxRetries = 3;
                    for (int i = 1; i <= maxRetries && !adbOk; i++) {
                        // Returning here still runs the finally block, so the toggling flag is
                        // cleared on every exit path.
                        if (NavBarService.isServiceRunning()) return;
                        Thread.sleep(2000);
                        adbOk = AdbCmdTools.forceReconnect();
                    }
                    if (!adbOk) {
                        FileLogger.warn("LauncherApp", "ADB connection failed");
                        return;
                    }

                    // Fast path: service already running
                    if (NavBarService.isServiceRunning()) return;

                    String svc = appCtx.getPackageName() + "/" + NavBarService.class.getName();
                    FileLogger.info("LauncherApp", "SCREEN_ON: direct set");

                    // The enabled-services value is replaced with just this service, then the
                    // global accessibility switch is turned on after a short pause.
                    AdbCmdTools.execAdbCmd("settings put secure enabled_accessibility_services " + svc, 2000);
                    Thread.sleep(200);
                    AdbCmdTools.execAdbCmd("settings put secure accessibility_enabled 1", 2000);

                    // Watch for 3s after set
                    for (int w = 0; w < 6; w++) {
                        if (NavBarService.isServiceRunning()) {
                            FileLogger.info("LauncherApp", "Service alive after set, wait " + w);
                            return;
                        }
                        Thread.sleep(500);
                    }
                    // One last check after the loop's final 500 ms sleep, which the loop itself
                    // does not test again.
                    if (NavBarService.isServiceRunning()) return;

                    FileLogger.warn("LauncherApp", "SCREEN_ON: force-stop for rebind");
                    AdbCmdTools.execAdbCmd("settings put secure enabled_accessibility_services " + svc, 2000);
                    AdbCmdTools.execAdbCmd("settings put secure accessibility_enabled 1", 2000);
                    Thread.sleep(200);
                    // force-stop so the service gets bound again
                    AdbCmdTools.execAdbCmd("am force-stop " + appCtx.getPackageName(), 3000);
                } catch (Exception e) {
                    FileLogger.warn("LauncherApp", "SCREEN_ON accessibility restart failed: " + e.getMessage());
                } finally {
                    BootReceiver.accessibilityToggling.set(false);
                }
                break;
            default:
                    Context rc = this.context;
                try {
                    Intent launcherIntent = new Intent(rc, MainActivity.class);
                    // NEW_TASK is needed to start an activity from a non-activity context;
                    // SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity in its task
                    // instead of stacking a new one.
                    launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    rc.startActivity(launcherIntent);
                    FileLogger.info("BootStartup", "Returned to custom launcher: after user auto-start");
                } catch (Exception e) {
                    ErrorLogger.logFailure(e, new StringBuilder("Return to custom launcher failed: "), "BootStartup");
                }
                break;
        }
    }
}
