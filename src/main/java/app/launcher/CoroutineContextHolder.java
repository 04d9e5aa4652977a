/*
 * Single-method interface for objects that hand out a CoroutineContext.
 */
package app.launcher;

public interface CoroutineContextHolder {
    CoroutineContext getCoroutineContext();
}
