/*
 * Coroutine context element that exposes its key through getKey.
 */
package app.launcher;

import app.launcher.CoroutineContext;

public interface KeyedElement extends CoroutineContext {
    Base64Codec getKey();
}
