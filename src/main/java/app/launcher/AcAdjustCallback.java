/*
 * Handles the reply to an air-conditioning read request and turns it into a one-step adjustment
 * command. Mode 0 steps the fan level, and any other mode steps the driver temperature. isAcOn
 * picks the direction: true raises, false lowers. On success the new value is sent through the
 * same CoreServiceClient with no callback. Failures of either the read or the write are only
 * logged under the "NavBarSvc" tag.
 */
package app.launcher;

import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.CoreServiceClient;
import com.xy.launcher.ipc.ICoreServiceCallback;

import org.json.JSONObject;

public final class AcAdjustCallback implements ICoreServiceCallback {
    /**
     * 0 selects the fan-level path in both callbacks; every other value selects the temperature
     * path.
     */
    public final int mode;
    public final NavBarService navBarService;
    /**
     * Serves as the step direction, not as a power state: true adds one, false subtracts one.
     */
    public final boolean isAcOn;
    public final CoreServiceClient client;

    public AcAdjustCallback(NavBarService navBarService, boolean isAcOn, CoreServiceClient client, int mode) {
        this.mode = mode;
        this.navBarService = navBarService;
        this.isAcOn = isAcOn;
        this.client = client;
    }

    @Override
    public final void onError(String err) {
        switch (this.mode) {
            case 0:
                ErrorLogger.logError("adjustAcWind get error: ", err, "NavBarSvc");
                return;
            default:
                ErrorLogger.logError("adjustAcTemp get error: ", err, "NavBarSvc");
                return;
        }
    }

    @Override
    public final void onSuccess(JSONObject data) {
        int i = this.mode;
        CoreServiceClient client = this.client;
        int type = 0;
        boolean direction = this.isAcOn;
        switch (i) {
            case 0: {
                try {
                    // A missing windLevel counts as 3, and the result is clamped to 0..7. Raising
                    // from 7 keeps next at 7, and lowering from 3 gives 2.
                    int current = data.optInt("windLevel", 3);
                    int next;
                    if (direction) {
                        next = Math.min(current + 1, 7);
                    } else {
                        next = Math.max(current - 1, 0);
                    }
                    JSONObject params = new JSONObject();
                    params.put("level", next);
                    client.sendCommand("setAcWindLevel", params, null);
                    FileLogger.info("NavBarSvc", "adjustAcWind: " + current + " -> " + next);
                } catch (Exception err) {
                    ErrorLogger.logException(err, new StringBuilder("adjustAcWind set error: "), "NavBarSvc");
                }
                return;
            }
            default: {
                try {
                    int temp = data.optInt("driverTemp", 24);
                    // The stepped value is clamped to 17..33, so raising 33 gives 34, which is
                    // clamped back to 33. A missing driverTemp starts from 24 and becomes 25 or
                    // 23.
                    int newTemp = Math.max(17, Math.min(direction ? temp + 1 : temp - 1, 33));
                    int currentMode;
                    // The local AC state only supplies the default for tempCtrlMode when the reply
                    // leaves it out. A null acState counts as off.
                    if (navBarService.acState != null && navBarService.acState.on) {
                        currentMode = 1;
                    } else {
                        currentMode = 0;
                    }
                    // Any tempCtrlMode other than 1 is sent as type 0, so the area sent is always
                    // 0 or 1.
                    type = (data.optInt("tempCtrlMode", currentMode) == 1) ? 1 : 0;
                    JSONObject params = new JSONObject();
                    params.put("type", type);
                    params.put("temp", newTemp);
                    client.sendCommand("setAcTemperature", params, null);
                    FileLogger.info("NavBarSvc", "adjustAcTemp: area=" + type + " " + temp + " -> " + newTemp);
                } catch (Exception err) {
                    ErrorLogger.logException(err, new StringBuilder("adjustAcTemp set error: "), "NavBarSvc");
                }
            }
        }
    }
}
