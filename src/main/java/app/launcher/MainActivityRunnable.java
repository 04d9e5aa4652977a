/*
 * Applies one of two visibility changes to MainActivity. Kind 0 refreshes the bar blur backgrounds
 * with a null bitmap argument and the stored flag. Any other kind shows or hides the clock widget.
 */
package app.launcher;

import android.view.View;

import com.xy.launcher.MainActivity;

import java.lang.ref.WeakReference;

public final class MainActivityRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final boolean visible;

    public MainActivityRunnable(MainActivity activity, boolean z, int i) {
        this.kind = i;
        this.activity = activity;
        this.visible = z;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        boolean visible = this.visible;
        MainActivity activity = this.activity;
        switch (kind) {
            case 0:
                WeakReference reference = MainActivity.activityRef;
                activity.updateBarBlurBackgrounds(null, visible);
                return;
            default:
                // The clock widget field may be null, and then the change is skipped.
                View clock = activity.clockWidget;
                if (clock != null) {
                    // A hidden clock gives up its layout space instead of leaving a gap.
                    clock.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
                return;
        }
    }
}
