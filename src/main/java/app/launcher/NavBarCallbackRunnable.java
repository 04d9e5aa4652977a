/*
 * Refreshes panels on the callback's NavBarService according to mode. Mode 0 refreshes the AC
 * panel and then the main panel, mode 1 refreshes only the main panel, and any other mode
 * refreshes only the AC panel.
 */
package app.launcher;

import com.xy.launcher.NavBarService;

public final class NavBarCallbackRunnable implements Runnable {
    public final int mode;
    public final NavBarToggleCallback request;

    public NavBarCallbackRunnable(NavBarToggleCallback toggleCallback, int mode) {
        this.mode = mode;
        this.request = toggleCallback;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        NavBarToggleCallback request = this.request;
        if (mode != 0) {
            if (mode == 1) {
                request.service.refreshPanel();
                return;
            }
            request.service.refreshAcPanel();
            return;
        }
        NavBarService service = request.service;
        service.refreshAcPanel();
        service.refreshPanel();
    }
}
