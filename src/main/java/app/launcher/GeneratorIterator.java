package app.launcher;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates a generated sequence: the first item comes from the sequence's ConstantSupplier, each
 * next one from its next-function applied to the previous item. It ends at the first null.
 */
public final class GeneratorIterator implements Iterator {
    private final IterableSequence sequence;
    private Object nextItem;
    /** -2 before the first item, -1 not computed yet, 0 finished, 1 item ready. */
    private int nextState = -2;

    public GeneratorIterator(IterableSequence sequence) {
        this.sequence = sequence;
    }

    private void calcNext() {
        if (nextState == -2) {
            nextItem = ((ConstantSupplier) sequence.source).invoke();
        } else {
            nextItem = sequence.transformer.invoke(nextItem);
        }
        nextState = nextItem == null ? 0 : 1;
    }

    @Override
    public boolean hasNext() {
        if (nextState < 0) {
            calcNext();
        }
        return nextState == 1;
    }

    @Override
    public Object next() {
        if (nextState < 0) {
            calcNext();
        }
        if (nextState == 0) {
            throw new NoSuchElementException();
        }
        Object result = nextItem;
        // Keeps the item: the next-function is applied to it on the following call.
        nextState = -1;
        return result;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
