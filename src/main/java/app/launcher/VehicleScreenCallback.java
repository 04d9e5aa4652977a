/*
 * Completes an asynchronous screen on or off request to the core service by updating the
 * controller's expanded and transitioning flags and logging the outcome. screenOn is the state
 * recorded on success, while turningOn only picks the log wording.
 */
package app.launcher;

import com.xy.launcher.ipc.ICoreServiceCallback;

import org.json.JSONObject;

public final class VehicleScreenCallback implements ICoreServiceCallback {
    public final VehicleControlManager controller;
    public final boolean screenOn;
    public final boolean turningOn;

    public VehicleScreenCallback(VehicleControlManager controller, boolean screenOn, boolean turningOn) {
        this.controller = controller;
        this.screenOn = screenOn;
        this.turningOn = turningOn;
    }

    @Override
    public final void onError(String it) {
        // On error only the transitioning flag is cleared; expanded keeps its previous value.
        this.controller.transitioning = false;
        FileLogger.warn("VehicleCtrlMgr", (turningOn ? "BYD screen on failed: " : "BYD screen off failed: ") + it);
    }

    @Override
    public final void onSuccess(JSONObject resp) {
        // A null response or one without a done field counts as done, so only an explicit done
        // false leaves expanded unchanged.
        boolean done = resp == null || resp.optBoolean("done", true);
        if (done) {
            this.controller.expanded = this.screenOn;
            FileLogger.info("VehicleCtrlMgr", turningOn ? "BYD screen on" : "BYD screen off");
        } else {
            FileLogger.warn("VehicleCtrlMgr", (turningOn ? "BYD screen on not done: " : "BYD screen off not done: ") + resp);
        }
        // Cleared whether or not the request was done, so a new transition can start.
        this.controller.transitioning = false;
    }
}
