/*
 * Refreshes the navigation bar of the service held by the callback when run. Both mode values take
 * the same path, calling refreshBar() on owner.service, so mode does not change the result.
 */
package app.launcher;

import com.xy.launcher.NavBarService;

public final class DelayedRefresh implements Runnable {
    public final int mode;
    public final NavBarToggleCallback owner;

    public DelayedRefresh(NavBarToggleCallback owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int branch = mode;
        NavBarToggleCallback owner = this.owner;
        switch (branch) {
            case 0:
                {
                    // getClass() throws NullPointerException here if owner is null, before
                    // refreshBar is reached.
                    owner.getClass();
                    NavBarService service = NavBarService.instance;
                    owner.service.refreshBar();
                    return;
                }
            default:
                {
                    owner.getClass();
                    NavBarService service = NavBarService.instance;
                    owner.service.refreshBar();
                    return;
                }
        }
    }
}
