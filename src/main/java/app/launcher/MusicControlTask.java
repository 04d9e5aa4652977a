/*
 * Performs one media action, chosen by the action code, on a MusicControlManager's current
 * MediaController. Code 0 skips back, 2 skips forward, 1 tries to start playback, and any other
 * value only refreshes sessions. Codes 0 and 2 do nothing when the manager has no controller. Code
 * 1 refreshes sessions first, then either sends play or uses the manager's flagCount as a shared
 * retry counter while reposting the manager's refreshTask.
 */
package app.launcher;

import android.media.session.MediaController;

public final class MusicControlTask implements Runnable {

    public final int action;

    public final MusicControlManager manager;

    public MusicControlTask(MusicControlManager manager, int i) {
        this.action = i;
        this.manager = manager;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                MediaController controller = this.manager.controller;
                if (controller != null) {
                    controller.getTransportControls().skipToPrevious();
                    return;
                }
                return;
            case 1:
                // Sessions are refreshed before the controller is read, so that read reflects the
                // current sessions.
                this.manager.refreshSessions();
                MediaController mediaController = this.manager.controller;
                if (mediaController != null) {
                    try {
                        mediaController.getTransportControls().play();
                        FileLogger.info("MusicCtrlMgr", "Auto-play sent after music app launch");
                    } catch (Exception e) {
                        FileLogger.warn("MusicCtrlMgr", "Auto-play failed: " + e.getMessage());
                    }
                } else {
                    // Each miss adds to the count: misses 1 through 7 repost refreshTask after 800
                    // ms and keep the count, while the 8th logs and gives up.
                    this.manager.flagCount++;
                    if (this.manager.flagCount < 8) {
                        this.manager.mainHandler.postDelayed(this.manager.refreshTask, 800);
                        return;
                    } else {
                        FileLogger.warn("MusicCtrlMgr", "Auto-play gave up after 8 retries");
                    }
                }
                // This is reached after a play attempt or after giving up, so the next auto-play
                // sequence counts from zero.
                this.manager.flagCount = 0;
                return;
            case 2:
                MediaController nextController = this.manager.controller;
                if (nextController != null) {
                    nextController.getTransportControls().skipToNext();
                    return;
                }
                return;
            default:
                this.manager.refreshSessions();
                return;
        }
    }
}
