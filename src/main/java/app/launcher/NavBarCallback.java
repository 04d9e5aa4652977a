/*
 * Receives core-service replies for vehicle body commands and turns them into state updates and
 * main-thread follow-ups. One class serves three request kinds, selected by variant. Each reply is
 * logged, and further work is posted to the target's handler rather than done inline. On success,
 * variant 1 and the default variant also queue a second task 2000 ms later.
 */
package app.launcher;

import android.content.Context;
import android.os.Handler;

import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.ICoreServiceCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Result handler for core-service requests. Variants 0 and 1 target a NavBarService with a String
 * label, and any other value targets a VehicleControlManager with a SettingEntry label. flag holds the
 * requested state.
 */
public final class NavBarCallback implements ICoreServiceCallback {
    public final int variant;
    public final Object target;
    public final Object label;
    public final boolean flag;

    @Override // com.xy.launcher.ipc.ICoreServiceCallback
    public final void onError(String error) {
        Object target = this.target;
        switch (this.variant) {
            case 0: {
                FileLogger.warn("NavBarSvc", (String) label + " \u5931\u8d25: " + error);
                NavBarService service = (NavBarService) target;
                HashMap controlStates = service.controlStates;
                // revert to the state before the request
                boolean restored = !flag;
                // The reverted value goes to the in-memory map, the saved preference and the
                // widget bar alike, so all three agree after a failed request.
                controlStates.put("inside_light", restored);
                service.getSharedPreferences("vehicle_ctrl_prefs", Context.MODE_PRIVATE).edit().putBoolean("inside_light_active", restored)
                        .apply();
                WidgetBarManager widgetBarManager = service.widgetBarManager;
                if (widgetBarManager != null) {
                    widgetBarManager.setControlState("inside_light", restored);
                }
                return;
            }
            case 1:
                ErrorLogger.logWithValue("\u540e\u5907\u7bb1\u64cd\u4f5c\u5931\u8d25: ", error, "NavBarSvc");
                ((NavBarService) target).mainHandler.post(new CallbackTaskRunnable(this, 2));
                return;
            default:
                ((VehicleControlManager) target).handler.post(new NavActionRunnable(23, this));
                return;
        }
    }

    @Override // com.xy.launcher.ipc.ICoreServiceCallback
    public final void onSuccess(JSONObject data) {
        // Starts at -1, so a missing reply body counts as a non-zero code in both the log line and
        // the check below.
        int result = -1;
        switch (this.variant) {
            case 0:
                FileLogger.info("NavBarSvc", (String) label + " OK");
                return;
            case 1: {
                if (data != null) {
                    result = data.optInt("result", -1);
                }
                String method = data != null ? data.optString("method", "") : "";
                FileLogger.info("NavBarSvc",
                        "\u540e\u5907\u7bb1\u64cd\u4f5c(" + (String) label + "): result=" + result + " method=" + method);
                NavBarService service = (NavBarService) this.target;
                // Only result 0 counts as success. For example, data {"result":0} stores flag in
                // liftDoorOpen, while {"result":1} or no data at all posts the failure task
                // instead.
                if (result == 0) {
                    service.liftDoorOpen = flag;
                    Handler handler = ((NavBarService) this.target).mainHandler;
                    boolean open = flag;
                    handler.post(new NavBarTaskRunnable(3, new VehicleEventListener(this.target), open));
                } else {
                    service.mainHandler.post(new CallbackTaskRunnable(this, 0));
                }
                ((NavBarService) this.target).mainHandler.postDelayed(new CallbackTaskRunnable(this, 1), 2000L);
                return;
            }
            default: {
                // The reply code is passed to the trunk toggle task unchanged, so success is
                // judged there rather than here; without data the code is -1.
                int code = data != null ? data.optInt("result", -1) : result;
                VehicleControlManager panel = (VehicleControlManager) this.target;
                Handler handler = panel.handler;
                SettingEntry command = (SettingEntry) label;
                handler.post(new TrunkToggleRunnable(this, code, command, flag));
                // As in variant 1, a follow-up task is queued 2000 ms later whatever the code.
                panel.handler.postDelayed(new DispatchRunnable(23, this, command), 2000L);
                return;
            }
        }
    }

    public NavBarCallback(Object target, Object label, boolean flag, int variant) {
        this.variant = variant;
        this.target = target;
        this.label = label;
        this.flag = flag;
    }
}
