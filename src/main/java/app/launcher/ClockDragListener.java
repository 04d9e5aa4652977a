/*
 * Two-finger drag handler that moves a view inside a FrameLayout by shifting its top and start
 * margins as the midpoint of the first two pointers moves. When the drag ends, it saves the final
 * margins to launcher_prefs as clock_x and clock_y. State kept between events is the dragging flag
 * and the last midpoint. A drag starts only when a second pointer goes down, so one-finger touches
 * move nothing, yet every event is consumed because onTouch returns true.
 */
package app.launcher;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.xy.launcher.MainActivity;

public final class ClockDragListener implements View.OnTouchListener {
    public final MainActivity activity;
    public boolean dragging;
    public float lastX;
    public float lastY;

    public ClockDragListener(MainActivity activity) {
        this.activity = activity;
    }

    // Screen position of the midpoint between the first two pointers.
    public static float[] pointerMidpoint(MotionEvent event) {
        // getRawX is on screen and getX(0) is view-local, both for pointer 0, so their difference
        // is the view's screen offset. Adding it keeps the midpoint in screen space, so moving the
        // view does not feed back into the deltas. Example: offset 50 and pointers at local x 100
        // and 200 give a screen midpoint of 200.
        float rawOffsetX = event.getRawX() - event.getX(0);
        float rawOffsetY = event.getRawY() - event.getY(0);
        float midX = (event.getX(0) + event.getX(1)) / 2f;
        float midY = (event.getY(0) + event.getY(1)) / 2f;
        return new float[]{rawOffsetX + midX, rawOffsetY + midY};
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2) {
                    dragging = true;
                    float[] mid = pointerMidpoint(event);
                    lastX = mid[0];
                    lastY = mid[1];
                    // Keeps the parent from taking over the gesture while the view is being
                    // dragged.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging && event.getPointerCount() >= 2) {
                    float[] mid = pointerMidpoint(event);
                    float dx = mid[0] - lastX;
                    float dy = mid[1] - lastY;
                    lastX = mid[0];
                    lastY = mid[1];
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
                    // Margins are clamped at 0, so only the left and top edges bound the drag.
                    lp.leftMargin = Math.max(0, lp.leftMargin + Math.round(dx));
                    lp.topMargin = Math.max(0, lp.topMargin + Math.round(dy));
                    // TOP|START gravity makes the margins count from the top-left corner of the
                    // parent.
                    lp.gravity = Gravity.TOP | Gravity.START;
                    view.setLayoutParams(lp);
                }
                break;
            // Lifting either pointer ends the drag, and the remaining finger does nothing until
            // another pointer goes down.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
                    // The margins are ints but are stored as floats.
                    activity.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE)
                            .edit()
                            .putFloat("clock_x", lp.leftMargin)
                            .putFloat("clock_y", lp.topMargin)
                            .apply();
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return true;
    }
}
