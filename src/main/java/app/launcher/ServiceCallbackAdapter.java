/*
 * IPC callback whose kind decides how a core-service reply is handled. Depending on kind, it logs,
 * counts down a latch, sends a follow-up command, or posts work to the owner's handler. Errors are
 * only logged, under the tag of the owning component. Work posted to a handler runs on that
 * handler's thread, not in this callback.
 */
package app.launcher;

import android.os.Handler;

import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.CoreServiceClient;
import com.xy.launcher.ipc.ICoreServiceCallback;

import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

/**
 * kind fixes what first and second hold. For kind 0 second is a latch, for kind 1 first is
 * NavBarService, for kind 2 second is a client, for kind 3 first is VehicleControlManager, and otherwise
 * second is a command name.
 */
public final class ServiceCallbackAdapter implements ICoreServiceCallback {
    public final int kind;
    public final Object first;
    public final Object second;

    public ServiceCallbackAdapter(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onError(String error) {
        switch (kind) {
            case 0:
                // The latch is counted down on error as well as on success, so a thread waiting on
                // it is released whatever the outcome.
                ErrorLogger.logError("syncWallpapersViaIpc copy error: ", error, "MainActivity");
                ((CountDownLatch) second).countDown();
                return;
            case 1:
                ErrorLogger.logError("getEnvironmentInfo failed: ", error, "NavBarSvc");
                return;
            case 2:
                ErrorLogger.logError("toggleAcPower error: ", error, "NavBarSvc");
                return;
            case 3:
                ErrorLogger.logError("refreshTrunkState error: ", error, "VehicleCtrlMgr");
                return;
            default:
                // For the default kind a failure produces only a warning naming the command.
                FileLogger.warn("VehicleCtrlMgr", "Command failed: " + ((String) second) + " - " + error);
        }
    }

    @Override
    public final void onSuccess(JSONObject data) {
        switch (kind) {
            case 0:
                FileLogger.info("MainActivity", "syncWallpapersViaIpc copied: " + data.optString("destPath"));
                ((CountDownLatch) second).countDown();
                return;
            case 1:
                // For kind 1, second holds a double array that is passed with the reply to an
                // AnimEndTask of kind 3.
                Handler handler = ((NavBarService) first).mainHandler;
                double[] dArr = (double[]) second;
                handler.post(new AnimEndTask(this, data, 3, dArr));
                return;
            case 2:
                // A state of 1 sends stopAc, and any other value, including a missing one, sends
                // startAc. Example: state 0 becomes startAc.
                int iOptInt = data.optInt("state", 0);
                String str = "stopAc";
                if (iOptInt != 1) {
                    str = "startAc";
                }
                ((CoreServiceClient) second).sendCommand(str, null, null);
                FileLogger.info("NavBarSvc", "toggleAcPower: state=" + iOptInt + " -> " + str);
                return;
            case 3:
                // "value" is read first, then "state", then 0. Example: {"state":1} yields 1.
                int iOptInt2 = data.optInt("value", data.optInt("state", 0));
                Handler handler2 = ((VehicleControlManager) first).handler;
                SettingEntry settingEntry = (SettingEntry) second;
                // The value and setting entry are handed to a DispatchRunnable3 of kind 7.
                handler2.post(new DispatchRunnable3(this, settingEntry, iOptInt2, 7));
                return;
            default:
                Objects.toString(data);
        }
    }
}
