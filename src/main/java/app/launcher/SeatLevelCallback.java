/*
 * Handles the reply to a seat level query for one seat, or to a probe that checks whether seat
 * control is supported at all. A valid level is stored in one of four service fields: isDriver
 * true selects the heat fields, false selects the cool fields, and seat picks left or right. After
 * storing it, a UI update is posted to the service handler.
 */
package app.launcher;

import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.ICoreServiceCallback;

import org.json.JSONObject;

public final class SeatLevelCallback implements ICoreServiceCallback {
    public final boolean isApiCheck;
    public final boolean isDriver;
    public final int seat;
    public final NavBarService service;
    public final String tag;

    public SeatLevelCallback(NavBarService navBarService, boolean z, boolean z2, int i, String str) {
        this.service = navBarService;
        this.isApiCheck = z;
        this.isDriver = z2;
        this.seat = i;
        this.tag = str;
    }

    @Override // com.xy.launcher.ipc.ICoreServiceCallback
    public final void onError(String errorMsg) {
        // Any error on a probe marks seat control as unsupported; errors on ordinary queries are
        // only logged.
        if (this.isApiCheck) {
            this.service.seatControlSupported = false;
            FileLogger.info("NavBarSvc", "Seat control not supported: " + errorMsg);
        } else {
            FileLogger.warn("NavBarSvc", this.tag + " seat=" + this.seat + " query error: " + errorMsg);
        }
    }

    @Override // com.xy.launcher.ipc.ICoreServiceCallback
    public final void onSuccess(JSONObject jSONObject) {
        // A null reply or a missing level becomes -1.
        int optInt = jSONObject != null ? jSONObject.optInt("level", -1) : -1;
        if (this.isApiCheck) {
            NavBarService service = this.service;
            // A probe that passes still goes on below and stores the returned level.
            service.seatControlSupported = optInt >= 0;
            if (!service.seatControlSupported) {
                FileLogger.info("NavBarSvc", "Seat control not supported (query returned " + optInt + ")");
                return;
            }
        }
        if (optInt < 0) {
            return;
        }
        // API levels start at 1; internal levels are 0..2
        int coerceIn = Math.max(0, Math.min(2, optInt - 1));
        if (this.isDriver) {
            // Seat 1 writes the left field; any other seat number writes the right field.
            if (this.seat == 1) {
                this.service.seatHeatLeftLevel = coerceIn;
            } else {
                this.service.seatHeatRightLevel = coerceIn;
            }
        } else if (this.seat == 1) {
            this.service.seatCoolLeftLevel = coerceIn;
        } else {
            this.service.seatCoolRightLevel = coerceIn;
        }
        FileLogger.info("NavBarSvc", this.tag + " seat=" + this.seat + " api=" + optInt + " internal=" + coerceIn);
        this.service.handler.post(new ActionRunnable(this, this.seat, this.isDriver));
    }
}
