package app.launcher;

/**
 * Placed in a continuation's intercepted slot once it has been released: the continuation is
 * complete, and any further use of it fails.
 */
public final class UninterceptedMarker implements Continuation {
    public static final Continuation INSTANCE = new UninterceptedMarker();

    private UninterceptedMarker() {
    }

    @Override
    public CoroutineContext getContext() {
        throw new IllegalStateException("This continuation is already complete");
    }

    @Override
    public void resumeWith(Object obj) {
        throw new IllegalStateException("This continuation is already complete");
    }

    @Override
    public String toString() {
        return "This continuation is already complete";
    }
}
