package app.launcher;

import java.util.concurrent.CancellationException;

/**
 * The cancellable continuation of a suspended caller. It is resumed once: by resumeWith, by
 * tryResume + completeResume, or by cancel (which resumes it with the cancellation as a Failure).
 * The outcome is delivered to delegate by dispatchResume.
 */
public class ContinuationHandle implements CancellableContinuation {
    private static final int ACTIVE = 0;
    private static final int RESUMING = 1;
    private static final int DONE = 2;

    /** The caller's continuation (a ResumeDispatcher when it runs on a dispatcher). */
    public final Continuation delegate;
    public final CoroutineContext context;
    private int state;
    private Object pending;
    private UnaryFunction onCancellation;

    public ContinuationHandle(Continuation delegate) {
        this.delegate = delegate;
        this.context = delegate.getContext();
    }

    @Override
    public CoroutineContext getContext() {
        return context;
    }

    @Override
    public void resumeWith(Object result) {
        synchronized (this) {
            if (state != ACTIVE) {
                throw new IllegalStateException("Already resumed, but proposed with update " + result);
            }
            state = RESUMING;
            pending = result;
        }
        dispatchResume();
    }

    @Override
    public Object tryResume(Object value, UnaryFunction onCancellation) {
        synchronized (this) {
            if (state != ACTIVE) {
                return null;
            }
            state = RESUMING;
            pending = value;
            this.onCancellation = onCancellation;
        }
        return Checks.HANDLE;
    }

    @Override
    public void completeResume(Object token) {
        dispatchResume();
    }

    /** Cancels a continuation not resumed yet: it is resumed with the cause as a Failure. */
    public boolean cancel(CancellationException cause) {
        synchronized (this) {
            if (state != ACTIVE) {
                return false;
            }
            state = RESUMING;
            pending = new Failure(cause != null ? cause : new CancellationException("Continuation was cancelled"));
        }
        dispatchResume();
        return true;
    }

    /** Delivers the reserved outcome to delegate, once. */
    public void dispatchResume() {
        Object result;
        synchronized (this) {
            if (state != RESUMING) {
                return;
            }
            state = DONE;
            result = pending;
            pending = null;
            onCancellation = null;
        }
        delegate.resumeWith(result);
    }

    public synchronized boolean isCompleted() {
        return state != ACTIVE;
    }

    @Override
    public String toString() {
        return "CancellableContinuation(" + delegate + ")@" + Integer.toHexString(System.identityHashCode(this));
    }
}
