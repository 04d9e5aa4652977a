/*
 * A singleton coroutine-context element: lookups, removals and folds treat it as a one-element
 * context whose key is compared by identity with INSTANCE.
 */
package app.launcher;

/**
 * Marks a context whose coroutine was started undispatched. It is both the element and its own
 * key.
 */
public final class UndispatchedKey implements KeyedElement, Base64Codec {
    public static final UndispatchedKey INSTANCE = new UndispatchedKey();

    private UndispatchedKey() {
    }

    @Override
    public Base64Codec getKey() {
        return this;
    }

    @Override
    public Object fold(Object initial, BinaryInvokable operation) {
        // With a single element, the fold applies operation exactly once.
        return operation.invoke(initial, this);
    }

    @Override
    public KeyedElement get(Base64Codec key) {
        return key == this ? this : null;
    }

    @Override
    public CoroutineContext minusKey(Base64Codec key) {
        // Removing its own key leaves the empty context; any other key leaves this element in
        // place.
        return key == this ? EmptyContext.EMPTY : this;
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return CombinedContext.plus(this, context);
    }

    @Override
    public String toString() {
        return "UndispatchedMarker";
    }
}
