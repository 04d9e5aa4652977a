/*
 * Handles the result of a core-service request in one of two ways, chosen by the constructor that
 * built it. The (service, int, String) form is for a pad-rotation request, and on success it
 * records the integer as both the service's pad rotation and its last rotation. The (service,
 * String, int) form only logs, using the string as the request name and the integer as the level.
 */
package app.launcher;

import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.ICoreServiceCallback;

import org.json.JSONObject;

public final class NavBarServiceCallback2 implements ICoreServiceCallback {

    public final int dispatchVariant;
    public final NavBarService navBarService;
    public final int detail;
    public final String context;

    public NavBarServiceCallback2(NavBarService r, int i, String s) {
        this.dispatchVariant = 0;
        this.navBarService = r;
        this.detail = i;
        this.context = s;
    }

    @Override
    public final void onError(String detail) {
        switch (dispatchVariant) {
            case 0: {
                ErrorLogger.logMessage("autoRotate setPadRotation error: ", detail, "NavBarSvc");
                return;
            }
            default: {
                FileLogger.warn("NavBarSvc", this.context + " error: " + detail);
                return;
            }
        }
    }

    @Override
    public final void onSuccess(JSONObject data) {
        switch (dispatchVariant) {
            case 0: {
                // The fields change only on success, so a failed rotation request leaves the
                // previous values in place.
                this.navBarService.padRotation = this.detail;
                this.navBarService.lastRotation = this.detail;
                FileLogger.info("NavBarSvc", "autoRotate: setPadRotation(" + this.detail + ") reason=" + this.context + " result=" + data);
                return;
            }
            default: {
                // The logged API value is the level plus one; for example, level 2 is logged as
                // api=3.
                FileLogger.info("NavBarSvc", this.context + " set level " + this.detail + " (api=" + (this.detail + 1) + ") ok");
                return;
            }
        }
    }

    public NavBarServiceCallback2(NavBarService r, String s, int i) {
        this.dispatchVariant = 1;
        this.navBarService = r;
        this.context = s;
        this.detail = i;
    }
}
