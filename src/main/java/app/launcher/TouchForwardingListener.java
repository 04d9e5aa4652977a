/*
 * Forwards touches from a picture-in-picture view to the display whose id PiPManager holds, and
 * returns false only when there is no target display. On a down it hides the placeholder, stops
 * parents from intercepting, drops any leftover coalesced move and connects the touch binder if
 * needed. Single-pointer moves go into pendingEvent under eventLock, and one executor task is
 * scheduled to inject them, so only the latest move is sent. Every other event first flushes that
 * pending move, then is injected directly under injectLock. If the compact path fails, it falls
 * back to a reconnect on down, then to scaled injection, then to a rate-limited background
 * reconnect. On up or cancel, parents may intercept again.
 */
package app.launcher;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class TouchForwardingListener implements View.OnTouchListener {
    public final PiPManager target;

    public TouchForwardingListener(PiPManager pipManager) {
        this.target = pipManager;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        PiPManager pip = this.target;
        // A non-positive display id means no target; returning false lets the view handle the
        // touch itself.
        if (pip.displayId <= 0) return false;

        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            long tickCount = SystemClock.uptimeMillis();
            long lastTick = pip.lastSyncTime;
            if (action != MotionEvent.ACTION_MOVE || tickCount - lastTick >= 250L) {
                pip.lastSyncTime = tickCount;
            }
            if (pip.placeholderLayout != null) {
                pip.placeholderLayout.setVisibility(View.GONE);
            }
            ViewParent parent = view.getParent();
            if (parent != null) {
                // Parent interception stays disabled for the whole gesture and is re-enabled only
                // on up or cancel.
                parent.requestDisallowInterceptTouchEvent(true);
            }
            ViewGroup dualPipLayout = pip.dualPipLayout;
            if (dualPipLayout != null) {
                dualPipLayout.requestDisallowInterceptTouchEvent(true);
            }
        } else if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            long tickCount = SystemClock.uptimeMillis();
            long lastTick = pip.lastSyncTime;
            // Moves update lastSyncTime at most every 250 ms: with the last value at 1000, a move
            // at 1200 is skipped and one at 1260 is recorded. Other actions always record.
            if (action != MotionEvent.ACTION_MOVE || tickCount - lastTick >= 250L) {
                pip.lastSyncTime = tickCount;
            }
        }
        int displayId = pip.displayId;

        int actionMasked = event.getActionMasked();

        if (actionMasked == MotionEvent.ACTION_DOWN) {
            pip.touchDownOverride = event.getDownTime();
            MotionEvent motionEvent = null;
            // A move left from the previous gesture is recycled without being injected, so it
            // cannot arrive after the new down.
            synchronized (pip.eventLock) {
                motionEvent = pip.pendingEvent;
                pip.pendingEvent = null;
                pip.activePointerId = -1;
            }
            if (motionEvent != null) {
                motionEvent.recycle();
            }
            if (pip.touchBinder == null) {
                pip.connectTouchBinderSync();
            }
        } else if (actionMasked != MotionEvent.ACTION_MOVE) {
            // Flush a coalesced move before handling any other action
            MotionEvent pendingEvent = null;
            int activePointerId = -1;
            // The pending move is taken under eventLock and injected afterwards, so pointer order
            // is kept: the last move lands before this up or pointer change.
            synchronized (pip.eventLock) {
                pendingEvent = pip.pendingEvent;
                activePointerId = pip.activePointerId;
                pip.pendingEvent = null;
                pip.activePointerId = -1;
            }
            if (pendingEvent != null) {
                try {
                    synchronized (pip.injectLock) {
                        pip.injectCompactTouch(pendingEvent, activePointerId);
                    }
                } finally {
                    // The taken event is recycled even if injection throws.
                    pendingEvent.recycle();
                }
            }
        }
        if (actionMasked != MotionEvent.ACTION_MOVE && pip.surfaceView != null) {
            int surfaceViewWidth = pip.surfaceView.getWidth();
            int surfaceViewHeight = pip.surfaceView.getHeight();
            // Scale is recomputed only when the surface size changes; e.g. a 1920-wide virtual
            // display on a 960-wide surface gives scaleX 2.0. A zero size updates the cache but
            // keeps the old scale.
            if (surfaceViewWidth != pip.settleCountX || surfaceViewHeight != pip.settleCountY) {
                pip.settleCountX = surfaceViewWidth;
                pip.settleCountY = surfaceViewHeight;
                if (surfaceViewWidth > 0 && surfaceViewHeight > 0 && pip.vdWidth > 0 && pip.vdHeight > 0) {
                    pip.scaleX = (float) pip.vdWidth / (float) surfaceViewWidth;
                    pip.scaleY = (float) pip.vdHeight / (float) surfaceViewHeight;
                }
            }
        }
        boolean injected = false;
        // Multi-pointer moves and moves without a binder skip coalescing and take the direct path
        // below.
        if (actionMasked == MotionEvent.ACTION_MOVE && pip.touchBinder != null && event.getPointerCount() <= 1) {
            if (pip.touchBinder != null) {
                // Single-pointer moves are coalesced and injected on the executor
                MotionEvent fastEvent = MotionEvent.obtain(event);
                boolean shouldSchedule = false;
                synchronized (pip.eventLock) {
                    // A newer move replaces the older one, so three moves before the executor runs
                    // inject only the third.
                    if (pip.pendingEvent != null) pip.pendingEvent.recycle();
                    pip.pendingEvent = fastEvent;
                    pip.activePointerId = displayId;
                    // Only the call that flips pointerTracking from false schedules the task;
                    // later moves just swap the pending event.
                    if (!pip.pointerTracking) {
                        pip.pointerTracking = true;
                        shouldSchedule = true;
                    }
                }
                if (shouldSchedule) pip.executor.execute(new PipRunnable(pip, 11));
                injected = true;
            }
        }

        if (!injected) {
            if (pip.touchBinder != null) {
                synchronized (pip.injectLock) {
                    if (pip.injectCompactTouch(event, displayId)) injected = true;
                }
            }
            // A failed down triggers one synchronous reconnect and retry before the scaled
            // fallback.
            if (!injected) {
                if (actionMasked == MotionEvent.ACTION_DOWN) {
                    pip.connectTouchBinderSync();
                    if (pip.touchBinder != null) {
                        synchronized (pip.injectLock) {
                            if (pip.injectCompactTouch(event, displayId)) injected = true;
                        }
                    }
                }
            }
            if (!injected) {
                if (pip.touchBinder != null) {
                    synchronized (pip.injectLock) {
                        if (pip.injectScaledTouch(event, displayId)) injected = true;
                    }
                }
            }
            if (!injected && actionMasked == MotionEvent.ACTION_DOWN) {
                if (pip.touchBinder == null) {
                    long uptimeMillis = SystemClock.uptimeMillis();
                    // Background reconnects are limited to one per second: with lastTimestamp at
                    // 5000, a down at 5600 schedules nothing and one at 6100 does.
                    if (uptimeMillis - pip.lastTimestamp >= 1000L) {
                        pip.lastTimestamp = uptimeMillis;
                        pip.executor.execute(new PipRunnable(pip, 6));
                    }
                }
            }
        }

        if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_CANCEL) {
            ViewParent parent = view.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
            ViewGroup dualPipLayout = pip.dualPipLayout;
            if (dualPipLayout != null) {
                dualPipLayout.requestDisallowInterceptTouchEvent(false);
            }
            pip.touchDownOverride = 0L;
        }
        // The event is consumed even when no injection succeeded.
        return true;
    }
}
