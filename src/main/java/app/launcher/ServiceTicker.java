/*
 * Self-rescheduling runnables posted on a Handler, where kind picks the owner type and the
 * schedule, and ticks counts the runs of this instance. Kind 0 reposts itself until refreshLayout
 * has run four times, then clears NavBarService.layoutRetryTask. Kind 1 reposts every 5 s until
 * the service is destroyed. It requests status bar and trip info through CoreServiceClient at
 * their own intervals and checks the core connection about once a minute. The remaining kind polls
 * NavBarService.isReady for MainActivity every 500 ms.
 */
package app.launcher;

import android.content.ContextWrapper;
import android.view.View;

import com.xy.launcher.MainActivity;
import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.CoreServiceClient;

import java.util.ArrayList;

/**
 * Repeating tick tasks.
 * switch (kind):
 * 0 = NavBarService: call refreshLayout() four times, 150 ms apart
 * 1 = NavBarService: status-bar and trip polling every 5 s, with a CoreService health check
 * otherwise = MainActivity: wait for the service, then hide the startup progress bar
 */
public final class ServiceTicker implements Runnable {

    public final ContextWrapper owner;
    public final int kind;
    /**
     * Kind 0 and the default kind stop on this count. Kind 1 uses it as a health-check counter
     * that resets every 12 runs.
     */
    public int ticks;

    public ServiceTicker(ContextWrapper owner, int kind) {
        this.owner = owner;
        this.kind = kind;
        this.ticks = 0;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                NavBarService svc = (NavBarService) owner;
                svc.refreshLayout();
                ticks++;
                // Gives four refreshLayout calls 150 ms apart. The fourth run clears
                // layoutRetryTask instead of reposting.
                if (ticks < 4) {
                    svc.handler.postDelayed(this, 150);
                } else {
                    svc.layoutRetryTask = null;
                }
                break;
            case 1:
                // A destroyed service ends the chain, because the repost at the end is never
                // reached.
                if (((NavBarService) owner).destroyed) break;
                if (((NavBarService) owner).navBarView != null) {
                    CoreServiceClient pm = CoreServiceClient.getInstance();
                    if (pm != null && pm.isConnected()) {
                        ((NavBarService) owner).statusBarTicks++;
                        // With 5 s between runs, getVehicleStatusBar goes out about once a minute
                        // and getTripInfo about every 10 s. Both counters advance only while the
                        // client is connected.
                        if (((NavBarService) owner).statusBarTicks % 12 == 0)
                            pm.sendCommand("getVehicleStatusBar", null,
                                    new NavBarServiceCallback((NavBarService) owner, 8));
                        ((NavBarService) owner).tripInfoTicks++;
                        if (((NavBarService) owner).tripInfoTicks % 2 == 0) {
                            boolean needTripInfo = false;
                            WidgetBarManager wm = ((NavBarService) owner).widgetBar;
                            if (wm == null) {
                                // Without a widget bar the trip info is always requested
                                needTripInfo = true;
                            } else if (wm.widgetAdapter != null) {
                                // A widget with code 6 in the bar's item list makes the trip info
                                // needed.
                                for (NamedValue item : new ArrayList<>(wm.widgetAdapter.items)) {
                                    if (item.code == 6) { needTripInfo = true; break; }
                                }
                            }
                            if (!needTripInfo) {
                                PiPManager pip = ((NavBarService) owner).pipManager;
                                // A showing PiP window also needs trip info. When neither holds,
                                // the request is skipped.
                                if (pip != null && pip.showing) needTripInfo = true;
                            }
                            if (needTripInfo)
                                pm.sendCommand("getTripInfo", null,
                                        new NavBarServiceCallback((NavBarService) owner, 9));
                        }
                        ((NavBarService) owner).updateStatus();
                    }
                }
                ticks++;
                // Every 12th run, about once a minute, the core client is checked. A reconnect
                // starts only if the service was started and no reconnect is in progress, so ticks
                // do not stack reconnects.
                if (ticks >= 12) {
                    ticks = 0;
                    CoreServiceClient client = ((NavBarService) owner).coreClient;
                    if (client != null && !client.isConnected()
                            && ((NavBarService) owner).coreServiceStarted
                            && !((NavBarService) owner).reconnecting) {
                        FileLogger.info("NavBarSvc",
                                "CoreService health check: disconnected, initiating reconnect");
                        ((NavBarService) owner).reconnectCoreService();
                    }
                }
                // The repost also happens while disconnected, so polling goes on until the service
                // is destroyed.
                if (!((NavBarService) owner).destroyed && ((NavBarService) owner).handler != null) {
                    ((NavBarService) owner).handler.postDelayed(this, 5000);
                }
                break;
            default:
                // Polls every 500 ms; after 60 retries, about 30 s, the progress bar is hidden
                // anyway.
                if (((MainActivity) owner).destroyed) break;
                // Once the service is ready, the bar is hidden and polling ends without a repost.
                if (NavBarService.isReady()) {
                    ((MainActivity) owner).startupProgressBar.setVisibility(View.GONE);
                } else {
                    ticks++;
                    // ticks counts failed polls. The 61st failure hides the bar and does not
                    // repost. If the service is not alive at that point, it calls startBgInit
                    // once.
                    if (ticks <= 60) {
                        ((MainActivity) owner).mainHandler.postDelayed(this, 500);
                    } else {
                        ((MainActivity) owner).startupProgressBar.setVisibility(View.GONE);
                        if (!NavBarService.isAlive()) {
                            FileLogger.info("MainActivity", "Service not alive after 30s, one final bgInit attempt");
                            ((MainActivity) owner).startBgInit();
                        }
                    }
                }
                break;
        }
    }
}
