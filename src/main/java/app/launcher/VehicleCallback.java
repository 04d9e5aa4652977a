/*
 * Receives results of vehicle queries for VehicleControlManager, with mode choosing the query: 0
 * is trip info, and any other value is the vehicle snapshot. Errors are only logged with a
 * mode-specific message. Successes are posted to the manager's handler as DispatchRunnable kinds
 * 24 and 25.
 */
package app.launcher;

import com.xy.launcher.ipc.ICoreServiceCallback;

import org.json.JSONObject;

public final class VehicleCallback implements ICoreServiceCallback {
    public final int mode;
    public final VehicleControlManager owner;

    public VehicleCallback(VehicleControlManager owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onError(String message) {
        switch (mode) {
            case 0: {
                ErrorLogger.report("queryTripInfo error: ", message, "VehicleCtrlMgr");
                break;
            }
            default: {
                ErrorLogger.report("Vehicle snapshot query failed: ", message, "VehicleCtrlMgr");
                break;
            }
        }
    }

    @Override
    public void onSuccess(JSONObject data) {
        final int m = mode;
        switch (m) {
            case 0: {
                owner.handler.post(new DispatchRunnable(24, this, data));
                break;
            }
            default: {
                // Unwraps a nested snapshot object when present and otherwise passes the whole
                // payload; null data stays null. Example: {"snapshot":{"a":1}} posts {"a":1},
                // while {"a":1} posts itself.
                final JSONObject obj = data != null ? data.optJSONObject("snapshot") : null;
                final JSONObject snap = obj != null ? obj : data;
                owner.handler.post(new DispatchRunnable(25, this, snap));
                break;
            }
        }
    }
}
