package app.launcher;

import com.xy.launcher.NavBarService;

/**
 * Steps of the service's start-up. kind 5 refreshes the media sessions once the core link is set
 * up; 6 connects the core-service client after the core service was started.
 */
public final class NavBarServiceTask implements Runnable {
    public final NavBarService service;
    public final int kind;

    public NavBarServiceTask(NavBarService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public final void run() {
        NavBarService s = this.service;
        if (s == null || s.destroyed) {
            return;
        }
        if (this.kind == 5) {
            MusicControlManager music = s.musicControl;
            if (music != null) {
                music.refreshSessions();
                music.refreshMetadata();
            }
            return;
        }
        s.reconnectCore();
    }
}
