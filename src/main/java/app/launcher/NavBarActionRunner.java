/*
 * Runnable that performs one NavBarService action, chosen by the taskId given at construction,
 * through the service held by the owning callback. The actions are restarting the service,
 * refreshing panel or layout state, bringing up MainActivity, refreshing music sessions, and
 * making the launcher visible. Some actions check service flags first and quietly do nothing when
 * those flags forbid them.
 */
package app.launcher;

import android.content.Intent;

import com.xy.launcher.MainActivity;
import com.xy.launcher.NavBarService;

public final class NavBarActionRunner implements Runnable {
    public final int taskId;
    public final NavBarServiceCallback owner;

    public NavBarActionRunner(NavBarServiceCallback owner, int taskId) {
        this.taskId = taskId;
        this.owner = owner;
    }

    @Override
    public final void run() {
        NavBarServiceCallback navBarServiceCallback;
        switch (this.taskId) {
            // Ids 0 and 1 do exactly the same thing.
            case 0:
                navBarServiceCallback = this.owner;
                navBarServiceCallback.service.onServiceRestart();
                return;
            case 1:
                navBarServiceCallback = this.owner;
                navBarServiceCallback.service.onServiceRestart();
                return;
            case 2: {
                navBarServiceCallback = this.owner;
                NavBarService navBarService = navBarServiceCallback.service;
                // pendingRunnable is cleared before any check, so the service holds no pending
                // runnable even when the refresh below is skipped.
                navBarService.pendingRunnable = null;
                if (navBarService.navBarEnabled) {
                    boolean pendingLaunch = navBarServiceCallback.service.pendingLaunch;
                    // The panel state is refreshed only when the nav bar is enabled and neither a
                    // launch nor a transition is in progress.
                    if (!pendingLaunch && !navBarServiceCallback.service.transitioning) {
                        navBarServiceCallback.service.refreshPanelState();
                        return;
                    }
                    return;
                }
                return;
            }
            case 3:
            case 4:
                NavBarService.refreshLayoutState(this.owner.service);
                return;
            case 5: {
                navBarServiceCallback = this.owner;
                NavBarService navBarService = navBarServiceCallback.service;
                // MainActivity is started only when canLaunchMain() returns false.
                // FLAG_ACTIVITY_NEW_TASK is needed because a Service is not an Activity context.
                // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing MainActivity.
                if (!navBarService.canLaunchMain()) {
                    try {
                        Intent intent = new Intent(navBarService, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        navBarService.startActivity(intent);
                        return;
                    } catch (Exception ignored) {
                        return;
                    }
                }
                return;
            }
            case 6:
                this.owner.service.musicControl.refreshSessions();
                return;
            // Any id other than 0 to 6, including negative ids, lands here.
            default:
                this.owner.service.setLauncherVisible(true);
                return;
        }
    }
}
