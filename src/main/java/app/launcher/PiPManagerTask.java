package app.launcher;

import android.widget.Toast;

/**
 * Runs on the PiPManager's handler.
 * 9: a forced launch on the virtual display failed as well; the app icon placeholder is shown over
 *    the empty display and the user is told.
 */
public final class PiPManagerTask implements Runnable {
    public final PiPManager manager;
    public final int kind;

    public PiPManagerTask(PiPManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public final void run() {
        PiPManager pm = this.manager;
        switch (kind) {
            case 9:
            default: {
                // Nothing to show once the PiP was closed meanwhile.
                if (!pm.showing) return;
                pm.showPlaceholder();
                Toast.makeText(pm.appContext, "该应用无法在画中画中启动", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
