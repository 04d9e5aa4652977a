package app.launcher;

import android.view.View;

/**
 * End of the dot's flight to the widget bar (kind 13): the dot window is removed and the action
 * that waited for the flight runs.
 */
public final class OverlayEndAction implements Runnable {
    public final WidgetBarManager manager;
    public final View overlay;
    public final int kind;
    public final Runnable endAction;

    public OverlayEndAction(WidgetBarManager manager, View overlay, int kind, Runnable endAction) {
        this.manager = manager;
        this.overlay = overlay;
        this.kind = kind;
        this.endAction = endAction;
    }

    @Override
    public final void run() {
        try {
            manager.windowManager.removeView(overlay);
        } catch (Exception ignored) {
            // the dot may already be gone with its window
        }
        if (endAction != null) {
            endAction.run();
        }
    }
}
