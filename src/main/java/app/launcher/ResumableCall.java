/*
 * Pairs a value with a continuation and resumes that continuation in three ways: getBinding tries
 * a resume with ObjectTag.INSTANCE, stop completes it with Checks.HANDLE, and bind resumes it with
 * a failure once the channel has closed.
 */
package app.launcher;

public class ResumableCall extends ProviderBase {
    public final Object value;
    public final ContinuationMarker continuation;

    public ResumableCall(Object value, Continuation continuation) {
        this.value = value;
        this.continuation = (ContinuationMarker) continuation;
    }

    @Override
    public final String toString() {
        return this.getClass().getSimpleName() + "@" + DrawableFactory.hexIdentityHash(this) + "(" + this.value + ")";
    }

    @Override
    public final void stop() {
        ContinuationMarker continuation = this.continuation;
        ((CancellableContinuation)continuation).completeResume(Checks.HANDLE);
    }

    @Override
    public final Object getResult() {
        return this.value;
    }

    @Override
    public final void bind(ChannelClosed channelClosed) {
        Throwable throwable = channelClosed.cause;
        // A channel closed without a cause still fails the continuation, using a fresh
        // ChannelClosedException2.
        Throwable failure = throwable == null ? new ChannelClosedException2() : throwable;
        Failure failure2 = DrawableFactory.wrapFailure(failure);
        ContinuationMarker continuation = this.continuation;
        ((Continuation)continuation).resumeWith(failure2);
    }

    @Override
    public final NamedTag getBinding() {
        ContinuationMarker continuation = this.continuation;
        ObjectTag object = ObjectTag.INSTANCE;
        // Returns Checks.HANDLE only when tryResume gives back a non-null token, otherwise null.
        return ((CancellableContinuation)continuation).tryResume(object, null) == null ? null : Checks.HANDLE;
    }
}
