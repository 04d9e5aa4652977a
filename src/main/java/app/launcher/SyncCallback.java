/*
 * Receives the result of a CoreService call and, depending on mode, logs it, applies a defrost
 * setting on NavBarService, or schedules a retry. Mode 0 and the default mode retry failures after
 * a growing delay, passing the current retry count to the retry task. Mode 1 only logs errors and
 * applies the setting on success.
 */
package app.launcher;

import android.os.Handler;

import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.ICoreServiceCallback;

import org.json.JSONObject;

public final class SyncCallback implements ICoreServiceCallback {

    // 0: boot sync on NavBarService, 1: defrost setting, other: WidgetBarManager sync
    public final int mode;
    public final Object owner;
    public final int retries;
    public final boolean enabled;

    /**
     * This defrost form always sets mode to 1, and here retries holds the value later passed to
     * setDefrost rather than a retry count.
     */
    public SyncCallback(int retries, NavBarService navBarService, boolean defrostOn) {
        this.mode = 1;
        this.owner = navBarService;
        this.retries = retries;
        this.enabled = defrostOn;
    }

    public SyncCallback(Object owner, boolean enabled, int retries, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.enabled = enabled;
        this.retries = retries;
    }

    @Override
    public final void onError(String error) {
        int mode = this.mode;
        Object owner = this.owner;
        int retries = this.retries;
        switch (mode) {
            case 0:
                ErrorLogger.error("Gear prompt boot sync failed: ", error, "NavBarSvc");
                // Retries while the count is 0, 1 or 2, with a delay of (retries + 1) * 500 ms,
                // giving 500, 1000 and 1500 ms; with no handler, nothing is retried.
                if (retries < 3) {
                    Handler h = ((NavBarService) owner).handler;
                    if (h != null) {
                        h.postDelayed(new DeferredAction(this, retries, 3), (retries + 1) * 500L);
                    }
                }
                break;
            case 1:
                ErrorLogger.error("Set defrost failed: ", error, "NavBarSvc");
                break;
            default:
                ErrorLogger.error("Gear prompt sync failed: ", error, "WidgetBarMgr");
                // Uses the same limit with a 300 ms step, giving delays of 300, 600 and 900 ms on
                // the main handler.
                if (retries < 3) {
                    ((WidgetBarManager) owner).mainHandler.postDelayed(new ActionRunnable(this, this.enabled, retries, 4), (retries + 1) * 300L);
                }
                break;
        }
    }

    @Override
    public final void onSuccess(JSONObject response) {
        int mode = this.mode;
        boolean enabled = this.enabled;
        switch (mode) {
            case 0:
                FileLogger.info("NavBarSvc", "Gear prompt preference synced on CoreService connect: " + enabled);
                break;
            case 1:
                ((NavBarService) this.owner).controller.setDefrost(this.retries, enabled);
                break;
            default:
                FileLogger.info("WidgetBarMgr", "Gear prompt enabled synced to CoreService: " + enabled);
                break;
        }
    }
}
