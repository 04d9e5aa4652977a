package app.launcher;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.xy.launcher.MainActivity;

/**
 * Puts the clock back where it was dragged to: the saved left and top margins, counted from the
 * top-left corner as ClockDragListener stores them.
 */
public final class ClockRestoreTask implements Runnable {
    public final MainActivity activity;
    public final float x;
    public final float y;

    public ClockRestoreTask(MainActivity activity, float x, float y) {
        this.activity = activity;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void run() {
        View clock = activity.clockWidget;
        if (clock == null || activity.destroyed) return;
        if (!(clock.getLayoutParams() instanceof FrameLayout.LayoutParams)) return;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) clock.getLayoutParams();
        lp.leftMargin = Math.max(0, Math.round(x));
        lp.topMargin = Math.max(0, Math.round(y));
        lp.gravity = Gravity.TOP | Gravity.START;
        clock.setLayoutParams(lp);
    }
}
