/*
 * When run, asks the owner's NavBarService to scheduleRetry with attempt + 1, but only if the
 * service's coreClient exists and is connected. The two mode branches do the same thing.
 */
package app.launcher;

import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.CoreServiceClient;

public final class DelayedRetryTask implements Runnable {
    public final int mode;
    public final NavBarQueryCallback owner;
    public final int attempt;

    public DelayedRetryTask(NavBarQueryCallback owner, int attempt, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.attempt = attempt;
    }

    @Override
    public void run() {
        int attempt = this.attempt;
        NavBarQueryCallback owner = this.owner;
        switch (mode) {
            case 0: {
                NavBarService service = owner.service;
                CoreServiceClient client = service.coreClient;
                // A null or disconnected client ends the chain, because no further retry is
                // scheduled from here.
                if (client != null && client.isConnected()) {
                    service.scheduleRetry(attempt + 1);
                }
                break;
            }
            default: {
                NavBarService service = owner.service;
                CoreServiceClient client = service.coreClient;
                if (client != null && client.isConnected()) {
                    service.scheduleRetry(attempt + 1);
                }
                break;
            }
        }
    }
}
