/*
 * Pairs a fixed NavBarService with a mutable lastTime timestamp that starts at zero.
 */
package app.launcher;

import com.xy.launcher.NavBarService;

public final class NavBarState {

    public final NavBarService navBarService;
    public long lastTime;

    public NavBarState(NavBarService service) {
        this.navBarService = service;
        this.lastTime = 0L;
    }
}
