package app.launcher;

import com.xy.launcher.ipc.CoreServiceClient;

/**
 * Sends the tyre pressure query again for the next attempt. kind 0 follows a partial reading,
 * kind 1 a failed query; both count the attempt on, so the callback's limits end the retries.
 */
public final class TyreRetryTask implements Runnable {
    public final NavBarQueryCallback callback;
    public final int attempt;
    public final int kind;

    public TyreRetryTask(NavBarQueryCallback callback, int attempt, int kind) {
        this.callback = callback;
        this.attempt = attempt;
        this.kind = kind;
    }

    @Override
    public final void run() {
        CoreServiceClient client = CoreServiceClient.getInstance();
        if (client == null || !client.isConnected()) {
            FileLogger.warn("NavBarSvc", "tyre query retry skipped: core service not connected (kind " + kind + ")");
            return;
        }
        // Mode 1 of NavBarQueryCallback reads {"fl","fr","rl","rr"} from the reply.
        client.sendCommand("getTyrePressure", null, new NavBarQueryCallback(callback.service, attempt + 1, 1));
    }
}
