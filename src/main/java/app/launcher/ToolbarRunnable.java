package app.launcher;

import androidx.appcompat.widget.Toolbar;

/**
 * Runs a deferred toolbar operation: mode 0 refreshes the menu, any other mode
 * collapses the action view.
 */
public final class ToolbarRunnable implements Runnable {

    public final int mode;
    public final Toolbar toolbar;

    public ToolbarRunnable(Toolbar toolbar, int mode) {
        this.mode = mode;
        this.toolbar = toolbar;
    }

    @Override
    public final void run() {
        Toolbar tb = toolbar;
        // Mode 0 refreshes the menu; every other value collapses the action view.
        switch (mode) {
            case 0: tb.invalidateMenu(); break;
            default: tb.collapseActionView(); break;
        }
    }
}
