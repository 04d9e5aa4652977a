/*
 * A continuation base that keeps its coroutine context and caches the continuation the context's
 * interceptor wraps it in. intercepted() computes the wrapper lazily and reuses it.
 * releaseIntercepted() returns a real wrapper to the interceptor and then stores a marker. After
 * that call, intercepted() returns the marker and does not intercept again, so the two must be
 * called in that order within the continuation's lifetime.
 */
package app.launcher;

public abstract class InterceptedContinuation extends CreateContinuation {

    private final CoroutineContext _context;
    private transient Continuation intercepted;

    public InterceptedContinuation(Continuation continuation) {
        // A null continuation gives a null context, and getContext then fails its non-null check.
        this(continuation, continuation != null ? continuation.getContext() : null);
    }

    @Override
    public CoroutineContext getContext() {
        CoroutineContext coroutineContext = this._context;
        Checks.checkNotNull(coroutineContext);
        return coroutineContext;
    }

    public final Continuation intercepted() {
        Continuation continuation = this.intercepted;
        if (continuation == null) {
            CoroutineContext context = getContext();
            int i = ContinuationInterceptor.DEFAULT_VALUE;
            // The interceptor is looked up in the context by key; if there is none, or it returns
            // null, the continuation uses itself.
            ContinuationInterceptor continuationInterceptor = (ContinuationInterceptor) context.get(Base64Encoder.DEFAULT_1);
            continuation = (continuationInterceptor == null || (continuation = continuationInterceptor.interceptContinuation(this)) == null) ? this : continuation;
            this.intercepted = continuation;
        }
        return continuation;
    }

    @Override
    public void releaseIntercepted() {
        Continuation continuation = this.intercepted;
        // Nothing is released when intercepted() was never called or when no wrapper was made,
        // because the cached value is then null or this.
        if (!(continuation == null || continuation == this)) {
            CoroutineContext context = getContext();
            int i = ContinuationInterceptor.DEFAULT_VALUE;
            KeyedElement element = context.get(Base64Encoder.DEFAULT_1);
            Checks.checkNotNull(element);
            ((ContinuationInterceptor) element).releaseInterceptedContinuation(continuation);
        }
        this.intercepted = UninterceptedMarker.INSTANCE;
    }

    public InterceptedContinuation(Continuation continuation, CoroutineContext coroutineContext) {
        super(continuation);
        this._context = coroutineContext;
    }
}
