/*
 * Reply handler for two quick-settings commands, chosen by mode: 0 for a state-of-charge target,
 * anything else for mute. The SOC path only logs. The mute path stores the reported state on the
 * QuickSettingsManager passed as value, pushes it to the UI and, on unmute, schedules a follow-up
 * action.
 */
package app.launcher;

import com.xy.launcher.ipc.ICoreServiceCallback;

import org.json.JSONObject;

public final class QuickSettingsCallback implements ICoreServiceCallback {
    public final int mode;
    /**
     * In the mute path this must be the QuickSettingsManager; the SOC path never reads it.
     */
    public final Object value;
    /**
     * The requested value; it is logged and serves as the fallback for the reply's state.
     */
    public final int target;

    public QuickSettingsCallback(Object extra, int targetVal, int mode) {
        this.mode = mode;
        this.value = extra;
        this.target = targetVal;
    }

    @Override
    public final void onError(String err) {
        switch (this.mode) {
            case 0:
                FileLogger.error("QuickSettingsMgr", "SOC target set FAILED: " + err);
                return;
            default:
                ErrorLogger.logError("setMuteState failed: ", err, "QuickSettingsMgr");
                return;
        }
    }

    @Override
    public final void onSuccess(JSONObject data) {
        switch (this.mode) {
            case 0:
                FileLogger.info("QuickSettingsMgr", "SOC target set: value=" + this.target + " readBack=" + data.optInt("readBack", -1));
                return;
            default: {
                // A null reply or a missing field falls back to the requested value, so requesting
                // 1 with an empty reply marks the manager muted. Only state 1 counts as muted.
                // result is only logged, with Integer.MIN_VALUE meaning absent.
                int state = data != null ? data.optInt("state", this.target) : this.target;
                int result = data != null ? data.optInt("result", Integer.MIN_VALUE) : Integer.MIN_VALUE;
                int readback = data != null ? data.optInt("readback", state) : state;
                ((QuickSettingsManager) this.value).isMuted = (state == 1);
                FileLogger.info("QuickSettingsMgr", "QS setMuteState success requested=" + this.target + " result=" + result + " state=" + state + " readback=" + readback);
                ((QuickSettingsManager) this.value).updateMuteStateSafe(((QuickSettingsManager) this.value).isMuted);
                // Only an unmute schedules the follow-up NavActionRunnable, 500 ms later on the main
                // handler.
                if (!((QuickSettingsManager) this.value).isMuted) {
                    ((QuickSettingsManager) this.value).mainHandler.postDelayed(new NavActionRunnable(22, this), 500L);
                    return;
                }
                return;
            }
        }
    }
}
