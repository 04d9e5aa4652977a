package app.launcher;

import com.xy.launcher.NavBarService;

/** Status-icon visibility changes for the nav bar's service. */
public final class StatusIconCallback {
    public final NavBarService service;

    public StatusIconCallback(NavBarService service) {
        this.service = service;
    }
}
