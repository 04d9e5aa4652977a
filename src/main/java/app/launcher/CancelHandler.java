/*
 * Cancellation node that, when invoked with a cause, passes the child job's CancellationException
 * on to the stored continuation handle, then returns ObjectTag.INSTANCE.
 */
package app.launcher;

import java.util.concurrent.CancellationException;

public final class CancelHandler extends AbstractNode {
    public final ContinuationHandle continuation;

    public CancelHandler(ContinuationHandle cont) {
        this.continuation = cont;
    }

    @Override
    public final Object invoke(Object cause) {
        onCancel((Throwable) cause);
        return ObjectTag.INSTANCE;
    }

    @Override
    public final void onCancel(Throwable cause) {
        CancellableJob childJob = getJob();
        ContinuationHandle eh = this.continuation;
        CancellationException ce = childJob.getCancellationException();
        // The handle is cancelled if it is not yet completed, or if its delegate, cast to
        // ResumeDispatcher, reports that no dispatch is needed for this exception. A resume is
        // dispatched afterwards only if the handle is still incomplete.
        boolean propagate = !eh.isCompleted() || !((ResumeDispatcher) eh.delegate).isDispatchNeeded(ce);
        if (propagate) {
            eh.cancel(ce);
            if (!eh.isCompleted())
                eh.dispatchResume();
        }
    }

}
