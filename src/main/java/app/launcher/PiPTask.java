package app.launcher;

/**
 * Runs on its own thread after the PiP window was removed.
 * 9: the app that ran on the torn-down display (displayId) is stopped; the shell call may block,
 *    so it stays off the main thread.
 */
public final class PiPTask implements Runnable {
    public final PiPManager manager;
    public final int displayId;
    public final int kind;

    public PiPTask(PiPManager manager, int displayId, int kind) {
        this.manager = manager;
        this.displayId = displayId;
        this.kind = kind;
    }

    @Override
    public final void run() {
        PiPManager pm = this.manager;
        switch (kind) {
            case 9:
            default: {
                FileLogger.info("PiPManager", "PiP closed, stopping app of display " + displayId + ": " + pm.currentPackage);
                pm.forceStopVdApp();
                break;
            }
        }
    }
}
