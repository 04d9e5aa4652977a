/*
 * Core-service callback for one named control change that was requested with a given enabled
 * value. On success it only logs the tag and the requested value. On error it logs a warning and
 * stores the opposite value under key in the service's stateOverrides. It also sets the widget bar
 * control to that opposite value when the widget bar exists.
 */
package app.launcher;

import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.ICoreServiceCallback;

import java.util.HashMap;

import org.json.JSONObject;

public final class NavBarCoreCallback implements ICoreServiceCallback {
    public final NavBarService service;

    public final boolean enabled;

    public final String key;

    public final String tag;

    public NavBarCoreCallback(NavBarService svc, String tag, boolean enabled, String key) {
        this.service = svc;
        this.tag = tag;
        this.enabled = enabled;
        this.key = key;
    }

    @Override
    public void onSuccess(JSONObject result) {
        FileLogger.info("NavBarSvc", this.tag + " OK -> " + this.enabled);
    }

    @Override
    public void onError(String error) {
        FileLogger.warn("NavBarSvc", this.tag + " 失败: " + error);
        HashMap stateOverrides = service.stateOverrides;
        // For example, a failed request to turn a control on (enabled = true) records false, so
        // both the override and the widget show the control as still off.
        stateOverrides.put(key, !this.enabled);
        if (service.widgetBar != null) {
            service.widgetBar.setControlState(this.key, !this.enabled);
        }
    }
}
