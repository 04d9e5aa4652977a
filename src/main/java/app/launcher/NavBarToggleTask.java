package app.launcher;

import com.xy.launcher.NavBarService;

/** Posted by the multimedia device manager: kind 3 hands the play state to the nav bar. */
public final class NavBarToggleTask implements Runnable {
    public final int kind;
    public final NavBarService service;
    public final boolean value;

    public NavBarToggleTask(int kind, NavBarService service, boolean value) {
        this.kind = kind;
        this.service = service;
        this.value = value;
    }

    @Override
    public final void run() {
        if (this.service == null || this.service.destroyed) {
            return;
        }
        this.service.setMusicActive(this.value);
    }
}
