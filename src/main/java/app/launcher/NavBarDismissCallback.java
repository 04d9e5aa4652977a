package app.launcher;

import com.xy.launcher.NavBarService;

/** Dismissal of the nav bar's panels, for the service that owns them. */
public final class NavBarDismissCallback {
    public final NavBarService service;

    public NavBarDismissCallback(NavBarService service) {
        this.service = service;
    }
}
