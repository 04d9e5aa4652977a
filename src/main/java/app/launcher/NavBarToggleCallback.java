/*
 * Handles the reply to one navigation-bar toggle request, with action selecting the case: 0 is
 * door lock, 1 is temperature control mode, 2 is AC power, and any other value is ACC. On success
 * it updates the service's climate state and posts UI runnables to the service handler. On failure
 * it logs the error; for the door lock it also retries each area separately, and for temperature
 * mode it clears the pending state and sets the climate model back.
 */
package app.launcher;

import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.ICoreServiceCallback;

import org.json.JSONObject;

public final class NavBarToggleCallback implements ICoreServiceCallback {
    public final int action;
    public final boolean enable;
    public final NavBarService service;

    public NavBarToggleCallback(int i, NavBarService navBarService, boolean z) {
        this.action = i;
        this.service = navBarService;
        this.enable = z;
    }

    @Override // com.xy.launcher.ipc.ICoreServiceCallback
    public final void onError(String errorMsg) {
        switch (this.action) {
            case 0:
                // The lock command takes an int action: 1 to lock and 0 to unlock.
                int i = this.enable ? 1 : 0;
                FileLogger.warn("NavBarSvc", "setDoorLock failed: " + errorMsg + ", trying individual");
                NavBarService service = this.service;
                // Fall back to locking each door area on its own
                for (int i2 = 1; i2 <= 4; i2++) {
                    // Each area is sent inside its own try, so a failure for one area does not
                    // stop the others; replies go to NavBarQueryCallback.
                    try {
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("area", i2);
                        jSONObject.put("action", i);
                        service.commandClient.sendCommand("setDoorLock", jSONObject, new NavBarQueryCallback(service, i2, 0));
                    } catch (Exception e) {
                        ErrorLogger.logException(e, new StringBuilder("toggleDoor area=").append(i2).append(" error: "), "NavBarSvc");
                    }
                }
                // The refresh is scheduled 2000 ms after the per-area commands, against 1000 ms
                // after a successful single lock call.
                service.handler.postDelayed(new DelayedRefresh(this, 0), 2000L);
                return;
            case 1:
                ErrorLogger.logError("Set temperature control mode failed: ", errorMsg, "NavBarSvc");
                NavBarService service2 = this.service;
                // A mode of -1 and a change time of 0 clear the pending state, and the climate
                // model is set to the opposite of the requested value.
                service2.tempControlMode = -1;
                service2.lastTempChangeTime = 0L;
                service2.climate.setTemperatureControl(!this.enable);
                service2.handler.post(new NavBarCallbackRunnable(this, 2));
                return;
            case 2:
                ErrorLogger.logError("AC power toggle failed: ", errorMsg, "NavBarSvc");
                return;
            default:
                ErrorLogger.logError("ACC toggle failed: ", errorMsg, "NavBarSvc");
                return;
        }
    }

    @Override // com.xy.launcher.ipc.ICoreServiceCallback
    public final void onSuccess(JSONObject jSONObject) {
        switch (this.action) {
            case 0:
                boolean z = this.enable;
                FileLogger.info("NavBarSvc", "setDoorLock OK: ".concat(z ? "locked" : "unlocked"));
                this.service.handler.postDelayed(new DelayedRefresh(this, 1), 1000L);
                return;
            case 1:
                NavBarService service = this.service;
                boolean z2 = this.enable;
                service.climate.setTemperatureControl(z2);
                service.handler.post(new NavBarCallbackRunnable(this, 0));
                // Two UI updates are posted: one right away and one 800 ms later.
                service.handler.postDelayed(new NavBarCallbackRunnable(this, 1), 800L);
                return;
            case 2:
                boolean z3 = this.enable;
                NavBarService service2 = this.service;
                service2.climate.setPowerState(z3);
                service2.handler.post(new NavActionRunnable(15, this));
                return;
            default:
                boolean z4 = this.enable;
                NavBarService service3 = this.service;
                // ACC uses the same setPowerState call as AC power; only the posted action code
                // differs (16 instead of 15).
                service3.climate.setPowerState(z4);
                service3.handler.post(new NavActionRunnable(16, this));
                return;
        }
    }
}
