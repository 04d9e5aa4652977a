/*
 * Builds a continuation for block at construction, passing this object as both receiver and
 * completion. invokeSuspend resumes its intercepted form with ObjectTag.INSTANCE. If that throws,
 * it first completes itself with the wrapped failure and then rethrows.
 */
package app.launcher;

public final class CancellableCoroutine extends UncaughtHandler {
    public final Continuation continuation;

    public CancellableCoroutine(CoroutineContext coroutineContext, BinaryInvokable block) {
        super(coroutineContext, false);
        this.continuation = LauncherHelpers.createCoroutineUnintercepted(this, this, block);
    }

    @Override
    public final void invokeSuspend() {
        Continuation continuationIntercepted = this.continuation;
        try {
            Continuation continuationIntercepted2 = LauncherHelpers.getIntercepted(continuationIntercepted);
            LauncherHelpers.dispatchResume(continuationIntercepted2, ObjectTag.INSTANCE, null);
        } catch (Throwable th) {
            resumeWith(DrawableFactory.wrapFailure(th));
            throw th;
        }
    }
}
