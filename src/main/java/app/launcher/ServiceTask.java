package app.launcher;

import com.xy.launcher.NavBarService;

/**
 * Delayed steps of the nav-bar buttons. kind 10 redraws the climate buttons after a zone-control
 * change was undone, 11 goes home once split screen has closed, 12 brings back the picture-in-picture
 * window hidden while a picker or the home switch ran, 14 reads whether split screen is now shown,
 * 15 lays the bar out for it, 29 restores the bar when clean mode ends.
 */
public final class ServiceTask implements Runnable {
    public final NavBarService service;
    public final int kind;

    public ServiceTask(NavBarService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    /** For the widget bar's callbacks, which reach the service through the click handler. */
    public ServiceTask(int kind, NavBarClickHandler handler) {
        this(handler.service, kind);
    }

    @Override
    public final void run() {
        NavBarService s = this.service;
        if (s == null || s.destroyed) {
            return;
        }
        switch (this.kind) {
            case 10:
                s.refreshAcPanel();
                return;
            case 11:
                s.splitScreenActive = false;
                new NavBarClickListener(s, 14).onClick(s.navBarView);
                return;
            case 12:
                if (s.pendingRunnable == this) {
                    s.pendingRunnable = null;
                }
                s.restorePip();
                return;
            case 14:
                s.splitScreenActive = s.isSplitScreenShown();
                return;
            case 15:
                s.refreshNavBarLayout();
                return;
            default:
                s.cleanModeActive = false;
                s.restoreNavBar();
                return;
        }
    }
}
