package app.launcher;

import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.CoreServiceClient;

/**
 * Follow-ups of a trunk (lift door) request answered to NavBarCallback. Kind 1 runs 2 s after the
 * answer and reads the trunk's real state back; kind 0 (the core service reported a non-zero
 * result) and kind 2 (the request failed) put the widget back to the state before the request.
 */
public final class CallbackTaskRunnable implements Runnable {
    public final NavBarCallback callback;
    public final int kind;

    public CallbackTaskRunnable(NavBarCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final void run() {
        NavBarService service = (NavBarService) callback.target;
        switch (kind) {
            case 1: {
                CoreServiceClient client = service.coreClient;
                if (client != null && client.isConnected()) {
                    client.sendCommand("getTrunkState", null, new NavBarServiceCallback(service, 1));
                }
                return;
            }
            default: {
                FileLogger.warn("NavBarSvc", "Trunk request " + callback.label + " not carried out, widget restored");
                WidgetBarManager widgetBarManager = service.widgetBarManager;
                if (widgetBarManager != null) {
                    widgetBarManager.setTrunkState(service.liftDoorOpen);
                }
            }
        }
    }
}
