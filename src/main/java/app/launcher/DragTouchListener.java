/*
 * Lets a view be dragged inside a FrameLayout by moving its left and top margins with the finger.
 * On ACTION_DOWN the two shared arrays capture the raw touch point and the starting margins. Each
 * ACTION_MOVE then adds the finger's travel since the down event to those margins.
 */
package app.launcher;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public final class DragTouchListener implements View.OnTouchListener {
    public final int[] downPos;
    public final int[] startMargins;

    public DragTouchListener(int[] downPos, int[] startMargins) {
        this.downPos = downPos;
        this.startMargins = startMargins;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View v, MotionEvent event) {
        String str;
        Object layoutParams = v.getLayoutParams();
        // The cast is unconditional, so a parent other than FrameLayout throws ClassCastException.
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) layoutParams;
        int actionMasked = event.getActionMasked();
        int[] iArr = this.downPos;
        int[] iArr2 = this.startMargins;
        if (actionMasked != 0) {
            if (actionMasked != 2) {
                str = null;
            } else {
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                // Clamped at 0, so the view stops at the left and top edges; e.g. start margin 50,
                // down at x=200, now x=120 gives max(0, 50-80)=0.
                layoutParams2.leftMargin = Math.max(0, iArr2[0] + (rawX - iArr[0]));
                layoutParams2.topMargin = Math.max(0, iArr2[1] + (rawY - iArr[1]));
                v.setLayoutParams(layoutParams2);
                str = "";
            }
        } else {
            iArr[0] = (int) event.getRawX();
            iArr[1] = (int) event.getRawY();
            iArr2[0] = layoutParams2.leftMargin;
            iArr2[1] = layoutParams2.topMargin;
            str = "";
        }
        // Down and move events are consumed; up, cancel and any other action return false.
        if (str != null) {
            return true;
        }
        return false;
    }
}
