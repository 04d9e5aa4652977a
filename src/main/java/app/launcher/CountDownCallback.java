/*
 * Hands an asynchronous core-service reply back to a thread waiting on a CountDownLatch. On
 * success, the value is written into a one-element result array. With a latch in place, the latch
 * is counted down on both success and error, so the waiter is released even on failure. Kind 0
 * extracts the files array and logs its errors, while other kinds take the integer value.
 */
package app.launcher;

import com.xy.launcher.ipc.ICoreServiceCallback;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CountDownCallback implements ICoreServiceCallback {
	public final Object target;
	public final Object result;
	public final Object latch;
	public final int	kind;

	public CountDownCallback(Object obj, Object obj2, int i, Object obj3) {
		kind		 = i;
		this.target = obj;
		this.result = obj2;
		this.latch	  = obj3;
	}

	@Override public final void onError(String str) {
		Object obj = latch;
		int	   i   = kind;
		switch (i) {
			case 0:
				ErrorLogger.logMessage("syncWallpapersViaIpc listWallpapers error: ", str, "MainActivity");
				((CountDownLatch) obj).countDown();
				return;
			case 1:
				((CountDownLatch) obj).countDown();
				return;
			default:
				((CountDownLatch) obj).countDown();
				return;
		}
	}

	@Override public final void onSuccess(JSONObject jSONObject) {
		Object obj = result;
		Object obj2 = latch;
		int kind = this.kind;
		switch (kind) {
			// optJSONArray yields null when files is missing, so the waiter may find a null slot.
			case 0:
				((JSONArray[]) obj)[0] = jSONObject.optJSONArray("files");
				((CountDownLatch) obj2).countDown();
				return;
			// A missing value becomes -1, which the waiter can't tell apart from a real -1.
			case 1:
				((int[]) obj)[0] = jSONObject.optInt("value", -1);
				((CountDownLatch) obj2).countDown();
				return;
			default:
				((int[]) obj)[0] = jSONObject.optInt("value", -1);
				((CountDownLatch) obj2).countDown();
				return;
		}
	}

	public CountDownCallback(Method firstMethod, Method secondMethod, Method thirdMethod) {
		this.kind = 4;
		this.result	 = firstMethod;
		this.latch	 = secondMethod;
		this.target	=		thirdMethod;
	}
}
