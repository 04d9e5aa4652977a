package app.launcher;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator over a sequence built by a suspending block. The block runs from nextStep until it
 * hands over a value or an iterator (yieldAll) and suspends; it is resumed when those run out.
 * State: 0 not ready, 1 iterator given but not checked, 2 iterator ready, 3 value ready, 4 done,
 * 5 running.
 */
public final class SequenceBuilder extends IteratorYielder implements Iterator, Continuation {
    public int state;
    public Object nextValue;
    public Iterator nextIterator;
    public Continuation nextStep;

    @Override
    public boolean hasNext() {
        while (true) {
            switch (state) {
                case 0:
                    break;
                case 1:
                    if (nextIterator.hasNext()) {
                        state = 2;
                        return true;
                    }
                    nextIterator = null;
                    break;
                case 2:
                case 3:
                    return true;
                case 4:
                    return false;
                default:
                    throw exceptionalState();
            }
            state = 5;
            Continuation step = nextStep;
            Checks.checkNotNull(step);
            nextStep = null;
            step.resumeWith(ObjectTag.INSTANCE);
        }
    }

    @Override
    public Object next() {
        switch (state) {
            case 0:
            case 1:
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return next();
            case 2:
                state = 1;
                return nextIterator.next();
            case 3:
                state = 0;
                Object result = nextValue;
                nextValue = null;
                return result;
            default:
                throw exceptionalState();
        }
    }

    private RuntimeException exceptionalState() {
        if (state == 4) {
            return new NoSuchElementException();
        }
        return new IllegalStateException("Unexpected state of the iterator: " + state);
    }

    @Override
    public CoroutineContext getContext() {
        return EmptyContext.EMPTY;
    }

    /**
     * The block finished: a failure is rethrown to the iterating caller, otherwise the sequence
     * is done.
     */
    @Override
    public void resumeWith(Object result) {
        if (result instanceof Failure) {
            Throwable exception = ((Failure) result).exception;
            if (exception instanceof RuntimeException) {
                throw (RuntimeException) exception;
            }
            if (exception instanceof Error) {
                throw (Error) exception;
            }
            throw new RuntimeException(exception);
        }
        state = 4;
    }
}
