/*
 * Implements a coroutine context that holds nothing. Lookups find no element, folding returns the
 * initial value, removing a key returns the same object, and adding a context returns that context
 * unchanged.
 */
package app.launcher;

import java.io.Serializable;

public final class EmptyContext implements CoroutineContext, Serializable {
    public static final EmptyContext EMPTY = new EmptyContext();
    private static final long serialVersionUID = 0;

    /**
     * On deserialization the copy is swapped for the shared EMPTY instance.
     */
    private final Object readResolve() {
        return EMPTY;
    }

    @Override
    public final KeyedElement get(Base64Codec key) {
        Checks.checkNotNullParameter(key, "key");
        return null;
    }

    @Override
    public final Object fold(Object initial, BinaryInvokable operation) {
        return initial;
    }

    @Override
    public final CoroutineContext minusKey(Base64Codec key) {
        Checks.checkNotNullParameter(key, "key");
        return this;
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        Checks.checkNotNullParameter(context, "context");
        return context;
    }

    @Override
    public final int hashCode() {
        // Every instance hashes to 0.
        return 0;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
