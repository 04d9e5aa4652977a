/*
 * Holds a coroutine context as a chain of nodes, each pairing one element with the context beneath
 * it. Lookups walk from the newest node down, while fold visits the oldest element first. Removing
 * a key rebuilds only the nodes above it. Equality and hashing ignore element order.
 */
package app.launcher;

import java.io.Serializable;

/**
 * A context of several elements: element is the last one added, left holds the rest.
 */
public final class CombinedContext implements CoroutineContext, Serializable {
    public final KeyedElement element;
    public final CoroutineContext left;

    public CombinedContext(KeyedElement element, CoroutineContext left) {
        this.element = element;
        this.left = left;
    }

    /**
     * context added to base: elements of context replace those of base with the same key, and the
     * interceptor is kept last so it is found first.
     */
    public static CoroutineContext plus(CoroutineContext base, CoroutineContext context) {
        // Adding the empty context returns base itself, so no node is built.
        if (context == EmptyContext.EMPTY) {
            return base;
        }
        return (CoroutineContext) context.fold(base, FoldOperation.REMOVE_KEY);
    }

    @Override
    public KeyedElement get(Base64Codec key) {
        // Walks down iteratively; the first left that is not a node answers the last lookup
        // itself.
        CombinedContext current = this;
        while (true) {
            KeyedElement found = current.element.get(key);
            if (found != null) {
                return found;
            }
            CoroutineContext next = current.left;
            if (next instanceof CombinedContext) {
                current = (CombinedContext) next;
            } else {
                return next.get(key);
            }
        }
    }

    @Override
    public Object fold(Object initial, BinaryInvokable operation) {
        // Folding left first hands the operation the elements oldest to newest, with this node's
        // element last.
        return operation.invoke(left.fold(initial, operation), element);
    }

    @Override
    public CoroutineContext minusKey(Base64Codec key) {
        if (element.get(key) != null) {
            return left;
        }
        // An unchanged left means the key was absent, so this same object is returned.
        CoroutineContext newLeft = left.minusKey(key);
        if (newLeft == left) {
            return this;
        }
        // A lone surviving element becomes the context instead of wrapping an empty left.
        if (newLeft == EmptyContext.EMPTY) {
            return element;
        }
        return new CombinedContext(element, newLeft);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return plus(this, context);
    }

    private int size() {
        // Counts this element plus the final left; e.g. three nested nodes over one element give
        // 4.
        int size = 2;
        CoroutineContext current = left;
        while (current instanceof CombinedContext) {
            current = ((CombinedContext) current).left;
            size++;
        }
        return size;
    }

    private boolean containsAll(CombinedContext other) {
        CombinedContext current = other;
        while (true) {
            if (!Checks.areEqual(get(current.element.getKey()), current.element)) {
                return false;
            }
            CoroutineContext next = current.left;
            if (next instanceof CombinedContext) {
                current = (CombinedContext) next;
            } else {
                KeyedElement last = (KeyedElement) next;
                return Checks.areEqual(get(last.getKey()), last);
            }
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CombinedContext)) {
            return false;
        }
        CombinedContext context = (CombinedContext) other;
        // Same size and every element of this found by key in other means equal, whatever the
        // order.
        return context.size() == size() && context.containsAll(this);
    }

    @Override
    public int hashCode() {
        // Summing the hashes down the chain keeps them order-independent, matching equals.
        return left.hashCode() + element.hashCode();
    }

    @Override
    public String toString() {
        return "[" + fold("", FoldOperation.JOIN_TO_STRING) + "]";
    }
}
