/*
 * Runnable that performs a single CoreServiceClient call chosen by opcode: connect, disconnect,
 * reset and reconnect, or start or stop the heartbeat.
 */
package app.launcher;

import com.xy.launcher.ipc.CoreServiceClient;

/**
 * 按 opcode 在 CoreServiceClient 上执行对应操作
 */
public final class CoreServiceCommandRunnable implements Runnable {
    public final int opcode;
    public final CoreServiceClient client;

    public CoreServiceCommandRunnable(CoreServiceClient client, int opcode) {
        this.opcode = opcode;
        this.client = client;
    }

    @Override public final void run() {
        switch (opcode) {
            case 0 -> client.connect();
            case 1 -> client.disconnect();
            case 2 -> client.resetAndReconnect();
            case 3 -> client.startHeartbeat();
            case 4 -> client.stopHeartbeat();
            // Any opcode outside 0 to 4, negatives included, expires timed-out callbacks.
            default -> client.expireTimedOutCallbacks();
        }
    }

}
