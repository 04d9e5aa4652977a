/*
 * Continuation base that accepts only a completion whose context is the empty context, and throws
 * IllegalArgumentException otherwise. A null completion is allowed. It always reports the empty
 * context itself.
 */
package app.launcher;

public abstract class RestrictedSuspendCoroutine extends CreateContinuation {
    public RestrictedSuspendCoroutine(Continuation continuation) {
        super(continuation);
        if (continuation != null) {
            boolean z = continuation.getContext() == EmptyContext.EMPTY;
            if (!z) {
                throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext".toString());
            }
        }
    }

    @Override
    public CoroutineContext getContext() {
        return EmptyContext.EMPTY;
    }
}
