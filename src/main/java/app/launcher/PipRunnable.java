/*
 * Performs picture-in-picture maintenance steps on a shared PiPManager, one step per instance,
 * reading and writing the manager's fields directly. Some steps chain: repositioning posts a
 * resize onto the root view's queue, and releasing the virtual display posts view release to the
 * main handler. The default step drains pending touch events, taking each one under the manager's
 * event lock and injecting it under its state lock.
 */
package app.launcher;

import android.content.Intent;
import android.hardware.display.VirtualDisplay;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.xy.launcher.MainActivity;

/**
 * Runs one of several PiPManager tasks, chosen by taskType.
 *
 *<p> taskType mapping:
 *   0: clear the layer type of the PiP root view
 *   1: repositionForSystemBars
 *   2: release the virtual display and tear down
 *   3: recoverHostedAppToPip (throttled)
 *   4: applyTheme + invalidate + requestLayout
 *   5: relaunch the hosted app on the virtual display
 *   6: connect the binder touch service
 *   7: release views
 *   8: resize the virtual display to the video container
 *   9: bringLauncherHomeForPip
 *  10: hide the placeholder
 *  other: drain the pending touch events
 */
public final class PipRunnable implements Runnable {
    /**
     * Holds the shared manager whose views, display, handlers and locks every task type reads or
     * changes.
     */
    public final PiPManager manager;
    public final int taskType;

    public PipRunnable(PiPManager manager, int taskType) {
        this.taskType = taskType;
        this.manager = manager;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0: {
                View view = this.manager.pipRootView;
                if (view != null) {
                    view.setLayerType(0, null);
                }
                break;
            }
            case 1: {
                PiPManager pm = this.manager;
                // Repositioning only applies while PiP is showing and its root view exists.
                if (!pm.showing || pm.pipRootView == null) break;
                try {
                    // In embedded mode the root view takes container layout params and the
                    // container is made visible; otherwise the window is updated only if the view
                    // is attached, since it has a parent there.
                    if (pm.usingEmbedded && pm.embeddedContainer != null) {
                        pm.pipRootView.setLayoutParams(pm.createContainerLayoutParams());
                        pm.embeddedContainer.setVisibility(View.VISIBLE);
                    } else if (pm.pipRootView.getParent() != null) {
                        pm.windowManager.updateViewLayout(pm.pipRootView, pm.createWindowLayoutParams());
                    }
                    pm.pipRootView.requestLayout();
                    // The resize task is posted to the root view's queue, so it runs after this
                    // call returns and after the layout request.
                    pm.pipRootView.post(new PipRunnable(pm, 8));
                }
                catch (Throwable t) {
                    ErrorLogger.logError(t, new StringBuilder("repositionForSystemBars failed: "), "PiPManager");
                }
                break;
            }
            case 2: {
                PiPManager pm = this.manager;
                try {
                    VirtualDisplay vd = pm.virtualDisplay;
                    // Errors while releasing the display are ignored, so the steps below still
                    // run.
                    if (vd != null) {
                        vd.release();
                        pm.virtualDisplay = null;
                    }
                }
                catch (Exception exception) {}
                // Display id is reset to -1 in every case, which makes the relaunch task skip
                // until a new display exists.
                pm.displayId = -1;
                pm.forceStopVdApp();
                // View release is posted to the main handler instead of run here.
                pm.mainHandler.post(new PipRunnable(pm, 7));
                break;
            }
            case 3: {
                PiPManager pm = this.manager;
                try {
                    long now = SystemClock.uptimeMillis();
                    // Throttles recovery to once per 2500 ms of uptime: with the last run at
                    // 10000, a call at 11000 returns early and leaves the timestamp unchanged,
                    // while a call at 12600 proceeds.
                    if (now - pm.lastUpdateTime < 2500L) {
                        FileLogger.info("PiPManager", "recoverHostedAppToPip throttled");
                        return;
                    }
                    pm.lastUpdateTime = now;
                    if (pm.temporarilyHidden) {
                        pm.setTemporarilyHidden2(false);
                    }
                    if (!pm.ensureSurfaceAttached()) {
                        // When no surface can be attached, the hide counter is bumped and a
                        // restore is scheduled with the new counter value in place of launching.
                        pm.hideCounter++;
                        pm.scheduleSurfaceRestore(pm.hideCounter, 0);
                        return;
                    }
                    String pkg = pm.resolveRightAppComponent();
                    if (TextUtils.isEmpty(pkg)) {
                        return;
                    }
                    // A component string keeps only the part before the slash as the package, so
                    // a.b/.C becomes a.b; a plain package is kept as is.
                    pm.currentPackage = pkg.contains("/") ? pkg.split("/")[0] : pkg;
                    pm.sendKeyAsync(pm.displayId, pkg, null, false);
                }
                catch (Throwable t) {
                    ErrorLogger.logError(t, new StringBuilder("recoverHostedAppToPip failed: "), "PiPManager");
                }
                break;
            }
            case 4: {
                PiPManager pm = this.manager;
                pm.applyTheme(pm.pipRootView);
                pm.pipRootView.invalidate();
                pm.pipRootView.requestLayout();
                break;
            }
            case 5: {
                PiPManager pm = this.manager;
                // Relaunch needs PiP showing and a display id above zero, so both the reset value
                // -1 and 0 are skipped.
                if (!pm.showing || pm.displayId <= 0) break;
                String pkg = pm.resolveRightAppComponent();
                if (TextUtils.isEmpty(pkg)) {
                    return;
                }
                pm.currentPackage = pkg.contains("/") ? pkg.split("/")[0] : pkg;
                pm.sendKeyAsync(pm.displayId, pkg, null, false);
                break;
            }
            case 6: {
                PiPManager pm = this.manager;
                try {
                    IBinder binder = pm.lookupTouchService();
                    // The binder is used only if it answers a ping; otherwise the touch binder is
                    // cleared so the fallback path is used.
                    if (binder != null && binder.pingBinder()) {
                        pm.connectTouchBinder(binder);
                    } else {
                        FileLogger.warn("PiPManager", "Binder touch service not available, using fallback");
                        // An exception during lookup or connect also leaves the touch binder null.
                        pm.touchBinder = null;
                    }
                }
                catch (Exception e) {
                    ErrorLogger.logWarning(e, new StringBuilder("Failed to connect binder touch service: "), "PiPManager");
                    pm.touchBinder = null;
                }
                break;
            }
            case 7: {
                this.manager.releaseViews();
                break;
            }
            case 8: {
                PiPManager pm = this.manager;
                // Resizes only once the video container has a positive width and height, so it
                // never runs on an unmeasured container.
                if (pm.videoContainer != null
                        && pm.videoContainer.getWidth() > 0
                        && pm.videoContainer.getHeight() > 0) {
                    pm.resizeVirtualDisplay(pm.videoContainer.getWidth(), pm.videoContainer.getHeight(), false);
                }
                break;
            }
            case 9: {
                PiPManager pm = this.manager;
                try {
                    // Any temporary hiding is lifted before the launcher activity is started.
                    if (pm.temporarilyHidden) {
                        pm.setTemporarilyHidden2(false);
                    }
                    Intent intent = new Intent(pm.appContext, MainActivity.class);
                    intent.addFlags(335544320);
                    pm.appContext.startActivity(intent);
                }
                catch (Throwable t) {
                    ErrorLogger.logError(t, new StringBuilder("bringLauncherHomeForPip failed: "), "PiPManager");
                }
                break;
            }
            case 10: {
                PiPManager pm = this.manager;
                if (pm.placeholderLayout != null) {
                    pm.placeholderLayout.setVisibility(View.GONE);
                }
                break;
            }
            default: {
                PiPManager pm = this.manager;
                MotionEvent event = null;
                int pid = -1;
                // Loops until no event is pending; each pass takes the event and pointer id and
                // clears both under the event lock.
                while (true) {
                    synchronized (pm.eventLock) {
                        event = pm.pendingEvent;
                        pid = pm.activePointerId;
                        pm.pendingEvent = null;
                        pm.activePointerId = -1;
                        // With nothing left to take, tracking is switched off while still holding
                        // the event lock, and the loop ends.
                        if (event == null) {
                            pm.pointerTracking = false;
                            break;
                        }
                    }
                    try {
                        // Injection happens outside the event lock but inside the state lock, so
                        // new events can be queued while one is being injected.
                        synchronized (pm.stateLock) {
                            pm.injectCompactTouch(event, pid);
                        }
                        continue;
                    }
                    finally {
                        // Each taken event is recycled after injection, even when injection
                        // throws.
                        event.recycle();
                    }
                }
            }
        }
    }
}
