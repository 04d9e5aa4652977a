/*
 * Iterable view that pairs a source sequence with TypeFilter.NULL_FILTER. Each iterator() call
 * returns a new FilteringIterator over this wrapper, and readOnly is always false.
 */
package app.launcher;

import java.util.Iterator;

public final class WrappedIterable implements ItemIterable {

    public final ItemIterable source;
    public final boolean readOnly = false;
    public final UnaryFunction context;

    public WrappedIterable(IterableSequence source) {
        UnaryFunction context = TypeFilter.NULL_FILTER;
        this.source = source;
        this.context = context;
    }

    @Override
    public final Iterator iterator() {
        return new FilteringIterator(this);
    }
}
