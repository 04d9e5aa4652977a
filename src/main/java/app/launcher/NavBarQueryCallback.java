/*
 * Receives replies to NavBarService's core-service requests. mode says which request is being
 * answered and value carries that request's argument. Mode 1 handles tyre queries: positive
 * readings reach the UI through the handler, and partial replies or errors schedule a
 * DelayedRetryTask after a growing delay. Mode 2 applies a wind level and the higher modes a cycle
 * mode to the shared acState. Mode 0 ignores success and only logs failures.
 */
package app.launcher;

import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.ICoreServiceCallback;

import org.json.JSONObject;

public final class NavBarQueryCallback implements ICoreServiceCallback {
    public final int mode;
    public final NavBarService service;
    public final int value;

    public NavBarQueryCallback(NavBarService navBarService, int i, int i2) {
        this.mode = i2;
        this.service = navBarService;
        this.value = i;
    }

    @Override // com.xy.launcher.ipc.ICoreServiceCallback
    public final void onSuccess(JSONObject jsonObject) {
        switch (this.mode) {
            case 0:
                break;
            case 1: {
                NavBarService navBarService = this.service;
                int attempt = this.value;
                // A missing key reads as 0, which counts as no reading for that wheel.
                int fl = jsonObject.optInt("fl", 0);
                int fr = jsonObject.optInt("fr", 0);
                int rl = jsonObject.optInt("rl", 0);
                int rr = jsonObject.optInt("rr", 0);
                // Partial when at least one tyre has no value yet
                boolean partial = !(fl > 0 && fr > 0 && rl > 0 && rr > 0);
                // The UI is updated when at least one wheel has a reading, so a partial reply
                // still shows; an all-zero reply posts nothing.
                if (fl > 0 || fr > 0 || rl > 0 || rr > 0) {
                    navBarService.handler.post(new NavBarUpdateTask(this, fl, fr, rl, rr));
                }
                FileLogger.info("NavBarSvc", "\u80ce\u538b\u67e5\u8be2: fl=" + fl + " fr=" + fr + " rl=" + rl + " rr=" + rr
                        + (partial ? " (partial, will retry)" : " (ok)"));
                // Retries after a success stop once attempt reaches 20, and none are scheduled
                // while the service's handler is null.
                if (partial && attempt < 20 && navBarService.handler != null) {
                    // The delay grows with the attempt: 0 gives 300 ms, 1 gives 600, 2 gives 1200,
                    // 3 to 5 give 2000, 6 to 9 give 4000, and 10 to 19 give 8000.
                    int delay;
                    if (attempt == 0) {
                        delay = 300;
                    } else if (attempt == 1) {
                        delay = 600;
                    } else if (attempt == 2) {
                        delay = 1200;
                    } else if (attempt < 6) {
                        delay = 2000;
                    } else if (attempt < 10) {
                        delay = 4000;
                    } else {
                        delay = 8000;
                    }
                    FileLogger.info("NavBarSvc", "\u80ce\u538b\u6570\u636e\u65e0\u6548\uff0c" + delay + "ms\u540e\u91cd\u8bd5 (attempt " + (attempt + 1) + ")");
                    // Retries after a partial reply pass flag 0, while the error path passes flag
                    // 1 with the same attempt count.
                    navBarService.handler.postDelayed(new DelayedRetryTask(this, attempt, 0), delay);
                }
                break;
            }
            case 2:
                // The local wind level changes only after the core service has confirmed the
                // request.
                this.service.acState.setWindLevel(this.value);
                return;
            default:
                NavBarService navBarService = this.service;
                int cycle = this.value;
                // cycleMode is written, and property 3 notified, only when the value really
                // changes, so repeated confirmations leave bound views untouched.
                if (navBarService.acState.cycleMode != cycle) {
                    navBarService.acState.cycleMode = cycle;
                    navBarService.acState.notifyPropertyChanged(3);
                    return;
                }
                return;
        }
    }

    @Override // com.xy.launcher.ipc.ICoreServiceCallback
    public final void onError(String errorMsg) {
        switch (this.mode) {
            case 0:
                FileLogger.warn("NavBarSvc", "\u95e8\u9501\u533a\u57df" + this.value + "\u64cd\u4f5c\u5931\u8d25: " + errorMsg);
                return;
            case 1:
                ErrorLogger.logMessage("\u80ce\u538b\u67e5\u8be2\u5931\u8d25: ", errorMsg, "NavBarSvc");
                int attempt = this.value;
                // Error retries stop at attempt 5 and are skipped while the service has no
                // handler.
                if (attempt >= 5 || this.service.handler == null) {
                    return;
                }
                // The delay is (attempt + 1) * 3000 ms, capped at 20000. Attempt 0 waits 3 s and
                // attempt 4 waits 15 s, so the cap is never reached within these retries.
                int delay = Math.min((attempt + 1) * 3000, 20000);
                this.service.handler.postDelayed(new DelayedRetryTask(this, attempt, 1), delay);
                return;
            case 2:
                ErrorLogger.logMessage("Set wind level failed: ", errorMsg, "NavBarSvc");
                return;
            default:
                ErrorLogger.logMessage("Set cycle mode failed: ", errorMsg, "NavBarSvc");
                return;
        }
    }
}
