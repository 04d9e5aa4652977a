/*
 * Singleton no-op handle. dispose does nothing, and accepts returns false for every throwable.
 */
package app.launcher;

public final class NonDisposableHandle implements Disposable, ThrowableFilter {
    public static final NonDisposableHandle INSTANCE = new NonDisposableHandle();

    @Override
    public final void dispose() {
    }

    @Override
    public final String toString() {
        return "NonDisposableHandle";
    }

    @Override
    public final boolean accepts(Throwable th) {
        return false;
    }
}
