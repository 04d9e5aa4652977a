package app.launcher;

import java.util.Iterator;

/**
 * Iterator over ints: next() boxes what nextInt() returns. Read-only.
 */
public abstract class IntIteratorBase implements Iterator<Integer> {
    public abstract int nextInt();

    @Override
    public final Integer next() {
        return nextInt();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
