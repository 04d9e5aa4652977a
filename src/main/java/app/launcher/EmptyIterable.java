/*
 * Shared ItemIterable whose iterator is always EmptyIterator.EMPTY, so iterating it yields
 * nothing.
 */
package app.launcher;

import java.util.Iterator;

public final class EmptyIterable implements ItemIterable {

    public static final EmptyIterable EMPTY = new EmptyIterable();

    /** Always empty. */
    @Override
    public Iterator iterator() { return EmptyIterator.EMPTY; }
}
