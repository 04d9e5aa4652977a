package app.launcher;

/**
 * The continuation of a compiled suspending function. resumeWith runs invokeSuspend; when it
 * returns a value (not COROUTINE_SUSPENDED) the value goes on to the completion, walking up the
 * chain of such continuations without recursion.
 */
public abstract class CreateContinuation implements Continuation, CallerFrame {
    private final Continuation completion;

    protected CreateContinuation(Continuation completion) {
        this.completion = completion;
    }

    public final Continuation getCompletion() {
        return completion;
    }

    /** Runs the function's body from its saved state with result; returns its value or COROUTINE_SUSPENDED. */
    public abstract Object invokeSuspend(Object result);

    /** Called when the function has finished, to let go of the intercepted continuation. */
    public void releaseIntercepted() {
    }

    @Override
    public final void resumeWith(Object result) {
        CreateContinuation current = this;
        Object param = result;
        while (true) {
            Continuation next = current.completion;
            Checks.checkNotNull(next);
            Object outcome;
            try {
                outcome = current.invokeSuspend(param);
                if (outcome == CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return;
                }
            } catch (Throwable exception) {
                outcome = new Failure(exception);
            }
            current.releaseIntercepted();
            if (next instanceof CreateContinuation) {
                current = (CreateContinuation) next;
                param = outcome;
            } else {
                next.resumeWith(outcome);
                return;
            }
        }
    }

    @Override
    public CallerFrame getCallerFrame() {
        return completion instanceof CallerFrame ? (CallerFrame) completion : null;
    }

    @Override
    public String toString() {
        return "Continuation at " + getClass().getName();
    }
}
