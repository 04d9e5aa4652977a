/*
 * Continuation wrapper that makes sure its context carries UndispatchedKey. When no
 * CoroutineDispatcher is installed, it also saves the context and its current thread-context value
 * in a ThreadLocal. On resume it restores any saved value, updates the thread context for the
 * delegate and resumes it. The finally block then decides whether to restore the context, based on
 * the coroutine returned by startUndispatchedCoroutine.
 */
package app.launcher;

public final class UndispatchedCoroutine2 extends ContinuationWrapper {
    public final ThreadLocal threadLocal = new ThreadLocal<>();

    public UndispatchedCoroutine2(Continuation continuation, CoroutineContext context) {
        super(
                continuation,
                context.get(UndispatchedKey.INSTANCE) == null ? context.plus(UndispatchedKey.INSTANCE) : context);
        if (!(continuation.getContext().get(InterceptorKey.KEY) instanceof CoroutineDispatcher)) {
            // Updating and then restoring at once leaves the thread unchanged and yields the value
            // to save for afterResume.
            Object oldValue = Checks.updateThreadContext(context, null);
            Checks.restoreThreadContext(context, oldValue);
            threadLocal.set(new Pair(context, oldValue));
        }
    }

    @Override public final void afterResume(Object state) {
        ThreadLocal threadLocal = this.threadLocal;
        Pair saved = (Pair) threadLocal.get();
        UndispatchedCoroutine2 cont = null;
        if (saved != null) {
            Checks.restoreThreadContext((CoroutineContext) saved.first, saved.second);
            threadLocal.set(null);
        }
        Object y = Checks.unwrapResult(state);
        Continuation delegate = this.continuation;
        CoroutineContext ctx = delegate.getContext();
        Object oldValue = Checks.updateThreadContext(ctx, null);
        // If the context has thread elements, startUndispatchedCoroutine may return a coroutine
        // whose saved value decides below whether this call restores the context.
        if (oldValue != Checks.NO_THREAD_ELEMENTS) {
            cont = Checks.startUndispatchedCoroutine(delegate, ctx, oldValue);
        }
        try {
            delegate.resumeWith(y);
        } finally {
            // Restores when there is no such coroutine, or when that coroutine still held a saved
            // value, which tryClearThreadLocal also clears; otherwise the thread context is not
            // restored here.
            if ((cont == null) || cont.tryClearThreadLocal()) {
                Checks.restoreThreadContext(ctx, oldValue);
            }
        }
    }

    /**
     * Returns true and clears the saved pair only if one is stored for the current thread;
     * otherwise returns false.
     */
    public final boolean tryClearThreadLocal() {
        ThreadLocal threadLocal = this.threadLocal;
        if (threadLocal.get() == null) return false;
        threadLocal.set(null);
        return true;
    }

}
