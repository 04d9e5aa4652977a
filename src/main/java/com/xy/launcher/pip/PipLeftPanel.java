/*
 * Takes two-finger gestures away from its child views while leaving single-finger touches to them.
 * A second pointer going down sets gestureActive and makes onInterceptTouchEvent return true, so
 * the remaining events of the gesture go to this view's own touch handling. A MOVE with two or
 * more pointers also intercepts once their midpoint rises more than touchSlop above lastMidY. UP
 * or CANCEL clears the flag.
 */
package com.xy.launcher.pip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * FrameLayout that takes over two-finger gestures from its children;
 * single-finger touches pass through to the children.
 */
public class PipLeftPanel extends FrameLayout {
    public boolean gestureActive = false;
    public float lastMidY;
    public final float touchSlop;

    public PipLeftPanel(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public PipLeftPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 8 dp in pixels, e.g. 22 px at density 2.75.
        touchSlop = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                gestureActive = false;
                return false; // single-finger touches go to the children
            case MotionEvent.ACTION_POINTER_DOWN:
                if (ev.getPointerCount() == 2) {
                    gestureActive = true;
                    // lastMidY records the average y of the first two pointers; it is the
                    // reference for the upward-travel check on MOVE.
                    lastMidY = (ev.getY(0) + ev.getY(1)) / 2f;
                    return true; // take over the two-finger gesture
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerCount() >= 2) {
                    float midY = (ev.getY(0) + ev.getY(1)) / 2f;
                    // Only upward travel counts. With lastMidY at 600 and a 22 px slop, a midpoint
                    // of 577 intercepts, while 623 does not.
                    if (!gestureActive && lastMidY - midY > touchSlop) {
                        gestureActive = true;
                        lastMidY = midY;
                        return true; // two-finger gesture detected
                    }
                    return gestureActive;
                }
                return gestureActive;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                gestureActive = false;
                return false;
        }
        return gestureActive;
    }
}
