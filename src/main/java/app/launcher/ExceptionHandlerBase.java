package app.launcher;

/**
 * A coroutine: a job that is also the continuation its body completes. Its context is the parent
 * context plus itself, and it is a child of the parent context's job. A failure nobody takes is
 * handed to handleException.
 */
public abstract class ExceptionHandlerBase extends CancellableJob implements Continuation {
    /** This coroutine's own context (the parent context plus this job). */
    public final CoroutineContext defaultHandler;

    protected ExceptionHandlerBase(CoroutineContext parentContext, boolean active) {
        super(active);
        CoroutineContext parent = parentContext != null ? parentContext : EmptyContext.EMPTY;
        KeyedElement parentJob = parent.get(KEY);
        attachParent(parentJob instanceof CoroutineJob ? (CoroutineJob) parentJob : null);
        this.defaultHandler = parent.plus(this);
    }

    @Override
    public CoroutineContext getContext() {
        return defaultHandler;
    }

    /** The body finished: a Failure result completes the coroutine as failed. */
    @Override
    public final void resumeWith(Object result) {
        Object state = result instanceof Failure ? new CompletedState(false, ((Failure) result).exception) : result;
        complete(state);
    }

    /** Runs when a coroutine created inactive is started; starts its body. */
    public void invokeSuspend() {
    }

    @Override
    protected final void onStart() {
        invokeSuspend();
    }

    @Override
    protected final void afterCompletion(Object state) {
        afterResume(state);
    }

    /** Called with the final state once the coroutine has completed. */
    public void afterResume(Object state) {
    }

    /** Like afterResume, for a completion that has to go through the caller's dispatcher. */
    public void resumeCancellable(Object state) {
        afterResume(state);
    }
}
