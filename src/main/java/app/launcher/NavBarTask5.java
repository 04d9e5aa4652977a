package app.launcher;

import com.xy.launcher.NavBarService;

/**
 * Follow-up steps the panels post to the nav-bar service. kind 0 puts the floating view back on
 * top after the quick settings opened, 9 reloads the bar's settings and lays it out after the
 * settings page changed, 17 opens the trunk once the user confirmed, 21 settles the bar after the
 * quick-settings fling closed the panel, 22 reapplies the wallpaper behind the bar after a
 * wallpaper change.
 */
public final class NavBarTask5 implements Runnable {
    public final NavBarService service;
    public final int kind;

    public NavBarTask5(NavBarService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public final void run() {
        NavBarService s = this.service;
        if (s == null || s.destroyed) {
            return;
        }
        switch (this.kind) {
            case 0:
                s.addFloatingView();
                return;
            case 9:
                s.refreshNavBarLayout();
                return;
            case 17:
                s.setTrunkOpen(true);
                return;
            case 21:
                s.refreshNavBarVisibility();
                return;
            default:
                s.applyWallpaperBackground();
                return;
        }
    }
}
