package app.launcher;

import com.xy.launcher.NavBarService;

/** kind 19: the forced orientation changed, so the bar lays itself out again. */
public final class NavBarAction implements Runnable {
    public final NavBarService service;
    public final int kind;

    public NavBarAction(NavBarService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.service == null || this.service.destroyed) {
            return;
        }
        this.service.refreshNavBarLayout();
    }
}
