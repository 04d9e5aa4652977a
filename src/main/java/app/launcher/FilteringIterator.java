/*
 * Lazily yields only those items of the owner's source for which owner.context returns a value
 * equal to owner.readOnly. The field state holds the look-ahead: -1 means no look-ahead yet, 1
 * means pending holds the next match and 0 means the source is used up. hasNext and next call
 * advance only when state is -1, so repeated hasNext calls never skip an item.
 */
package app.launcher;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FilteringIterator implements Iterator {
    public final WrappedIterable owner;
    public final Iterator source;
    public int state = -1;
    public Object pending;

    public FilteringIterator(WrappedIterable owner) {
        this.owner = owner;
        this.source = owner.source.iterator();
    }

    @Override
    public final boolean hasNext() {
        if (state == -1) advance();
        return state == 1;
    }

    @Override
    public final Object next() {
        if (state == -1) advance();
        if (state == 0) throw new NoSuchElementException();
        Object item = pending;
        // Resetting to -1 makes the next hasNext or next look ahead again.
        pending = null;
        state = -1;
        return item;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public final void advance() {
        int result = 0;
        while (true) {
            if (!source.hasNext()) break;
            Object item = source.next();
            // The predicate must return a Boolean; a null result would fail on unboxing.
            boolean flag = (boolean) owner.context.invoke(item);
            if (flag == owner.readOnly) {
                pending = item;
                result = 1;
                break;
            }
        }
        state = result;
    }
}
