/*
 * A Runnable that, when it runs later, cancels pending updates on MainActivity. It does this only
 * if the view it was created for is still the QuickSettingsManager's panel content and the panel
 * is showing. Both kind values follow the same check.
 */
package app.launcher;

import android.view.View;

import com.xy.launcher.MainActivity;

public final class DeferredActivityUpdate implements Runnable {

    public final int kind;
    public final QuickSettingsManager host;
    public final View anchorView;

    public DeferredActivityUpdate(QuickSettingsManager host, View anchorView, int kind) {
        this.kind = kind;
        this.host = host;
        this.anchorView = anchorView;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                QuickSettingsManager host = this.host;
                // Comparing by reference skips the work when the panel was replaced or hidden
                // between posting and running this task.
                if (anchorView == host.panelContent && host.isShowing) {
                    MainActivity activity = MainActivity.getInstance();
                    // getInstance can return null when no activity is alive, and in that case
                    // nothing is done.
                    if (activity != null) {
                        activity.cancelPendingUpdates();
                    }
                }
                break;
            default:
                QuickSettingsManager host2 = this.host;
                if (anchorView == host2.panelContent && host2.isShowing) {
                    MainActivity activity2 = MainActivity.getInstance();
                    if (activity2 != null) {
                        activity2.cancelPendingUpdates();
                    }
                    break;
                }
                break;
        }
    }
}
