/*
 * Carries a single integer result from an IPC callback to another thread. A one-element array and
 * a latch are shared with the creator, which can wait on the latch and then read slot 0.
 */
package app.launcher;

import com.xy.launcher.ipc.ICoreServiceCallback;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public final class IntResultCallback
implements ICoreServiceCallback {
    public final int[] ok;
    public final String key;
    public final CountDownLatch latch;

    public IntResultCallback(int[] ok, String key, CountDownLatch latch) {
        this.ok = ok;
        this.key = key;
        this.latch = latch;
    }

    @Override
    public void onSuccess(JSONObject result) {
        // optInt stores -1 when the key is missing or its value can't be read as an int.
        this.ok[0] = result.optInt(this.key, -1);
        this.latch.countDown();
    }

    @Override
    public void onError(String error) {
        // An error releases the latch without writing, so slot 0 keeps whatever value the creator
        // put there.
        this.latch.countDown();
    }
}
