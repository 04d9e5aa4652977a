package app.launcher;

/**
 * Decides on which thread a coroutine runs: dispatch hands the block to that thread. In a context
 * it sits under the interceptor key, and it wraps each continuation so resumes go through
 * dispatch.
 */
public abstract class CoroutineDispatcher implements ContinuationInterceptor {
    public static final Base64Codec Key = Base64Encoder.DEFAULT_1;

    public abstract void dispatch(CoroutineContext context, Runnable block);

    /** Like dispatch, for a coroutine that gives way to others; the same by default. */
    public void dispatchYield(CoroutineContext context, Runnable block) {
        dispatch(context, block);
    }

    /** Whether a resume in this context has to go through dispatch; always by default. */
    public boolean isDispatchNeeded(CoroutineContext context) {
        return true;
    }

    @Override
    public Continuation interceptContinuation(Continuation continuation) {
        return new ResumeDispatcher(this, continuation);
    }

    @Override
    public void releaseInterceptedContinuation(Continuation continuation) {
    }

    @Override
    public Base64Codec getKey() {
        return Key;
    }

    @Override
    public Object fold(Object initial, BinaryInvokable operation) {
        return operation.invoke(initial, this);
    }

    @Override
    public KeyedElement get(Base64Codec key) {
        return key == getKey() ? this : null;
    }

    @Override
    public CoroutineContext minusKey(Base64Codec key) {
        return key == getKey() ? EmptyContext.EMPTY : this;
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return CombinedContext.plus(this, context);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(this));
    }
}
