/*
 * Intercepts every touch before its children. An upward drag slides the quick settings panel and
 * fades its dim background, and a tap outside the panel content hides the panel. ACTION_DOWN
 * records the start point and time. A move more than 18 px upward starts swiping: the children
 * receive a cancel, and later moves go to dragTo. A horizontal move of more than 18 px decided
 * first leaves the gesture to the children. The callback must be a VehicleSnapshotCallback,
 * because it is cast directly.
 */
package com.xy.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.launcher.QuickSettingsManager;
import app.launcher.SwipeCallback;
import app.launcher.VehicleSnapshotCallback;

/**
 * 上滑关闭手势容器：向上跟手滑动关闭。
 */
public class SwipeDismissFrameLayout extends FrameLayout {

    public float startY;
    public float startX;
    public boolean swiping;
    public boolean horizontal;
    public SwipeCallback swipeCallback;
    public long downTime;
    public boolean swipeEnabled = true;

    public SwipeDismissFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeDismissFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 控制是否允许滑动关闭 */
    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) return false; // 禁用时不消费触摸事件
        int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getRawY();
                startX = ev.getRawX();
                downTime = System.currentTimeMillis();
                swiping = false;
                horizontal = false;
                super.dispatchTouchEvent(ev);
                // Returning true on down keeps the event stream coming to this view even when no
                // child takes it, so later moves can still become a swipe.
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (swiping) {
                    float dy = ev.getRawY() - startY;
                    dragTo(dy);
                    return true;
                }
                float dy = ev.getRawY() - startY;
                float dx = ev.getRawX() - startX;
                // Once a gesture is judged horizontal it stays so until the next down, and every
                // move goes to the children.
                if (!horizontal && Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > 18.0F) {
                    horizontal = true;
                }
                if (horizontal) return super.dispatchTouchEvent(ev);
                // 向上滑超过阈值进入 swiping
                if (dy < -18.0F) {
                    swiping = true;
                    // The children get a cancel copy so that a pressed control or scroller drops
                    // the gesture; the copy is recycled after dispatch.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    dragTo(dy);
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // An UP reports the real distance and velocity; a CANCEL reports zero for
                    // both.
                    if (action == MotionEvent.ACTION_UP && swipeCallback != null) {
                        float dy = ev.getRawY() - startY;
                        long dt = System.currentTimeMillis() - downTime;
                        // Velocity is in px per second: dy -300 over 150 ms gives -2000, and a
                        // zero interval gives 0.
                        float vy = dt > 0 ? (dy / dt) * 1000f : 0f;
                        ((VehicleSnapshotCallback) swipeCallback).handleFling(dy, vy);
                    } else if (swipeCallback != null) {
                        ((VehicleSnapshotCallback) swipeCallback).handleFling(0f, 0f);
                    }
                    return true;
                }
                // A release that no child consumed counts as a tap; it hides the panel unless it
                // lands inside panelContent's on-screen rectangle, edges included.
                if (!super.dispatchTouchEvent(ev) && action == MotionEvent.ACTION_UP && swipeCallback != null) {
                    // 在面板内容区内则不关闭
                    QuickSettingsManager mgr = ((VehicleSnapshotCallback) swipeCallback).quickSettings;
                    boolean insideContent = false;
                    if (mgr.panelContent != null) {
                        int[] loc = new int[2];
                        mgr.panelContent.getLocationOnScreen(loc);
                        float rx = ev.getRawX(), ry = ev.getRawY();
                        insideContent = rx >= loc[0] && rx <= loc[0] + mgr.panelContent.getWidth()
                                && ry >= loc[1] && ry <= loc[1] + mgr.panelContent.getHeight();
                    }
                    if (!insideContent) {
                        mgr.hide();
                    }
                }
                // UP and CANCEL are reported as handled whether or not the panel was hidden.
                return true;
            default:
                if (swiping) return true;
                return super.dispatchTouchEvent(ev);
        }
    }

    public void setSwipeCallback(SwipeCallback callback) {
        this.swipeCallback = callback;
    }

    /** 实时跟手：只跟随向上的位移，并按进度调整背景透明度 */
    public final void dragTo(float dy) {
        float applied = Math.min(0f, dy); // 只允许向上
        if (swipeCallback != null) {
            // 进度：1 = 完全展开，越往上越接近 0
            float h = getHeight();
            // Example: with height 1000, dy -250 gives p = 0.75; a drag beyond the full height
            // clamps alpha to 0, and a zero height keeps it at 1.
            float p = h > 0 ? 1f + applied / h : 1f;
            float alpha = Math.max(0f, Math.min(1f, p));
            QuickSettingsManager mgr = ((VehicleSnapshotCallback) swipeCallback).quickSettings;
            View content = mgr.panelContent;
            if (content != null) {
                // Any running panel animation is cancelled first so that it doesn't fight the
                // finger-driven translation.
                content.animate().cancel();
                mgr.panelContent.setTranslationY(applied);
            }
            View scrim = mgr.dimBackground;
            if (scrim != null) {
                scrim.setAlpha(alpha);
            }
        }
    }

    /**
     * Returns the raw Y recorded at the last ACTION_DOWN.
     */
    public float getInterceptDownY() {
        return startY;
    }
}
