/*
 * Closeable coroutine dispatcher base whose static initializer checks CoroutineDispatcher.Key
 * through Checks.requireParameter.
 */
package app.launcher;

import java.io.Closeable;

public abstract class KeyedResource extends CoroutineDispatcher implements Closeable {
	static {
		Checks.requireParameter(CoroutineDispatcher.Key, "baseKey");
	}
}
