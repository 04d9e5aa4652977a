/*
 * Resumable callback that exposes its context and takes an untyped result.
 */
package app.launcher;

public interface Continuation {
    CoroutineContext getContext();

    void resumeWith(Object obj);
}
