/*
 * Satisfies both PlayStateCallback and MediaInfoCallback with one object whose NavBarService is
 * fixed at construction.
 */
package app.launcher;

import com.xy.launcher.NavBarService;

/**
 * Holds a reference to NavBarService.
 */
public final class NavBarHolder implements PlayStateCallback, MediaInfoCallback {

    public final NavBarService navBarService;

    public NavBarHolder(NavBarService service) {
        this.navBarService = service;
    }
}
