package app.launcher;

import java.util.concurrent.CancellationException;

/**
 * A continuation whose resumes run through a dispatcher: resumeWith hands the result to the
 * dispatcher, which resumes the wrapped continuation on its own thread (or at once when it needs
 * no dispatch).
 */
public class ResumeDispatcher implements Continuation {
    public final CoroutineDispatcher dispatcher;
    public final Continuation continuation;
    /** Resumes handed to the dispatcher and not yet run. */
    private int pendingResumes;

    public ResumeDispatcher(CoroutineDispatcher dispatcher, Continuation continuation) {
        this.dispatcher = dispatcher;
        this.continuation = continuation;
    }

    @Override
    public CoroutineContext getContext() {
        return continuation.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        CoroutineContext context = getContext();
        if (!dispatcher.isDispatchNeeded(context)) {
            continuation.resumeWith(result);
            return;
        }
        synchronized (this) {
            pendingResumes++;
        }
        dispatcher.dispatch(context, () -> {
            synchronized (this) {
                pendingResumes--;
            }
            continuation.resumeWith(result);
        });
    }

    /**
     * Whether a cancellation with this cause has to wait: true while a resume is still on its way
     * through the dispatcher, which then delivers the outcome.
     */
    public synchronized boolean isDispatchNeeded(CancellationException cause) {
        return pendingResumes > 0;
    }

    @Override
    public String toString() {
        return "DispatchedContinuation[" + dispatcher + ", " + continuation + "]";
    }
}
