/*
 * Walks the source of an IterableSequence and passes each element through the sequence's
 * transformer as next returns it. The mapping is therefore lazy and runs once per call, and
 * removal is refused.
 */
package app.launcher;

import java.util.Iterator;

public final class ReadOnlyIterator implements Iterator {
    public final IterableSequence source;
    public final Iterator delegate;

    public ReadOnlyIterator(IterableSequence iterableSequence) {
        this.source = iterableSequence;
        this.delegate = ((ItemIterable) iterableSequence.source).iterator();
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.delegate.hasNext();
    }

    @Override // java.util.Iterator
    public final Object next() {
        return this.source.transformer.invoke(this.delegate.next());
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
