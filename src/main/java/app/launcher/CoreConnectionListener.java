/*
 * Reacts to the core service link coming up or going down, and to its pushed notifications, for
 * one of three owners chosen by kind: 0 a NavBarService, 1 a QuickSettingsManager, any other value
 * a VehicleControlManager. The target is cast to the owner for its kind on each callback, so
 * pairing a kind with the wrong object fails with ClassCastException. For the navigation bar, a
 * connection triggers a full state resync and initial queries, while a disconnect may schedule a
 * retry. Notifications are never handled inline; each is posted to the owner's handler wrapped in
 * an AnimEndTask.
 */
package app.launcher;

import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.CoreServiceClient;
import com.xy.launcher.ipc.ICoreServiceListener;

import org.json.JSONObject;

public final class CoreConnectionListener implements ICoreServiceListener {
    public final int kind;
    public final Object target;

    public CoreConnectionListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // com.xy.launcher.ipc.ICoreServiceListener
    public final void onConnectionChanged(boolean connected) {
        switch (this.kind) {
            case 0:
                NavBarService service = (NavBarService) this.target;
                FileLogger.info("NavBarSvc", "CoreService 连接状态: ".concat(connected ? "已连接" : "已断开"));
                // The flag is stored for both outcomes, before either branch, so the service's
                // field tracks every change reported here.
                service.connected = connected;
                if (connected) {
                    FileLogger.info("NavBarSvc", "CoreService connected");
                    // Everything from here to the end of the branch runs on each reconnect, not
                    // only the first, so every step must tolerate being repeated.
                    service.refreshStatus(0);
                    service.syncVehicleState();
                    service.syncZoneState(0);
                    service.syncClimateState();
                    service.syncDriveMode();
                    service.syncGearPrompt(0);
                    NavBarService service2 = (NavBarService) this.target;
                    CoreServiceClient iService = service2.coreClient;
                    // Each query block reads coreClient again and checks isConnected, since the
                    // link can drop between steps; a null client or lost link skips only that
                    // block.
                    if (iService != null && iService.isConnected()) {
                        // Seat heating is queried for seats 1 and 2, then ventilation for the same
                        // two seats; the two booleans differ per call and are passed to
                        // querySeatState as they stand.
                        service2.querySeatState("getSeatHeating", 1, true, true);
                        service2.querySeatState("getSeatHeating", 2, true, false);
                        service2.querySeatState("getSeatVentilating", 1, false, false);
                        service2.querySeatState("getSeatVentilating", 2, false, false);
                    }
                    NavBarService service3 = (NavBarService) this.target;
                    CoreServiceClient iService2 = service3.coreClient;
                    if (iService2 != null && iService2.isConnected()) {
                        // Each command has its own try, so an exception in one query is logged
                        // under the NavBarSvc tag and the remaining queries still run; replies
                        // come back through NavBarServiceCallback, told apart by the ids 2, 3 and
                        // 4.
                        try {
                            service3.coreClient.sendCommand("getDayTimeLightState", null, new NavBarServiceCallback(service3, 2));
                        } catch (Exception e2) {
                            ErrorLogger.error(e2, new StringBuilder("queryInitialDayTimeLightState err: "), "NavBarSvc");
                        }
                    }
                    NavBarService service4 = (NavBarService) this.target;
                    CoreServiceClient iService4 = service4.coreClient;
                    if (iService4 != null && iService4.isConnected()) {
                        try {
                            service4.coreClient.sendCommand("getEnergyFeedback", null, new NavBarServiceCallback(service4, 3));
                        } catch (Exception e3) {
                            ErrorLogger.error(e3, new StringBuilder("queryInitialEnergyFeedbackState err: "), "NavBarSvc");
                        }
                    }
                    NavBarService service5 = (NavBarService) this.target;
                    CoreServiceClient iService6 = service5.coreClient;
                    if (iService6 != null && iService6.isConnected()) {
                        try {
                            service5.coreClient.sendCommand("getEngineVoiceSimulatorState", null, new NavBarServiceCallback(service5, 4));
                        } catch (Exception e4) {
                            ErrorLogger.error(e4, new StringBuilder("queryInitialEngineVoiceState err: "), "NavBarSvc");
                        }
                    }
                    service.syncWidgetState();
                    WidgetBarManager widgetBarManager = service.widgetBarManager;
                    // The environment entry is refreshed only when a widget bar exists and reports
                    // having one.
                    if (widgetBarManager != null && widgetBarManager.hasEnvironmentEntry()) {
                        service.refreshEnvironmentEntry();
                        return;
                    }
                    return;
                }
                // Retry the connection after 5 seconds while the service is still active
                if (service.active) {
                    // The retry runnable gets this listener as its context; when service.active is
                    // false, a disconnect is only recorded and nothing is rescheduled.
                    service.mainHandler.postDelayed(new NavActionRunnable(5, this), 5000L);
                    return;
                }
                return;
            case 1:
                QuickSettingsManager manager = (QuickSettingsManager) this.target;
                // Quick settings refresh on connect only while the panel is showing, and the
                // refresh task runs on ioExecutor rather than on the callback's thread.
                if (connected && manager.isShowing) {
                    QuickSettingsTask3 runnable = new QuickSettingsTask3(manager, 10);
                    manager.ioExecutor.execute(runnable);
                    return;
                }
                return;
            default:
                VehicleControlManager manager2 = (VehicleControlManager) this.target;
                if (connected && manager2.showing) {
                    // Vehicle control likewise reloads its initial states only when connected and
                    // showing; otherwise nothing happens until the next connection change.
                    manager2.queryInitialStates();
                    return;
                }
                return;
        }
    }

    @Override // com.xy.launcher.ipc.ICoreServiceListener
    public final void onNotification(String code, JSONObject data) {
        switch (this.kind) {
            case 0:
                NavBarService service = (NavBarService) this.target;
                // Posting moves notification handling onto the service's main handler; a null
                // payload is replaced with an empty JSONObject for this owner only.
                service.mainHandler.post(new AnimEndTask(service, code, 2, data != null ? data : new JSONObject()));
                return;
            case 1:
                ((QuickSettingsManager) this.target).mainHandler.post(new AnimEndTask(this, code, 11, data));
                return;
            default:
                ((VehicleControlManager) this.target).handler.post(new AnimEndTask(this, code, 12, data));
                return;
        }
    }
}
