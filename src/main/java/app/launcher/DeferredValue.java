/*
 * Keeps at most one pending element under a ReentrantLock, so a newer offer replaces an unread
 * one. complete hands an element straight to a waiting receiver when the slot is empty; otherwise
 * it stores the element and reports any replaced one to onUndeliveredElement. awaitValue takes the
 * stored element and empties the slot. cancelValue empties the slot in the same way before the
 * base class cancels.
 */
package app.launcher;

import java.util.concurrent.locks.ReentrantLock;

public final class DeferredValue extends AbstractChannel {
    /**
     * EMPTY means nothing is stored; this class reads and writes the field only while holding
     * lock.
     */
    public Object value = ReflectionDumper.EMPTY;

    public final ReentrantLock lock = new ReentrantLock();

    public DeferredValue(UnaryFunction unaryFunction) {
        super(unaryFunction);
    }

    @Override 
    public final String describeBuffer() {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            return "(value=" + this.value + ")";
        } finally {
            lock.unlock();
        }
    }

    @Override 
    public final boolean isDone() {
        return false;
    }

    @Override 
    public final boolean isCancelled() {
        return false;
    }

    @Override 
    public final Object complete(Object obj) {
        ValueProvider resumed = null;
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // A closed channel returns its close marker before anything is stored.
            Object closed = findValue();
            if (closed != null) {
                return closed;
            }
            Object obj2 = this.value;
            NamedTag namedTag = ReflectionDumper.EMPTY;
            if (obj2 == namedTag) {
                // Waiters are searched only while the slot is empty. A closed marker ends the
                // search and is returned, and a waiter whose createHandle returns null is skipped
                // for the next one.
                while (true) {
                    ValueProvider nextWaiter = nextWaiter();
                    if (nextWaiter == null) {
                        break;
                    }
                    if (nextWaiter instanceof ChannelClosed) {
                        return nextWaiter;
                    }
                    if (nextWaiter.createHandle(obj) != null) {
                        resumed = nextWaiter;
                        break;
                    }
                }
            }
            // No waiter took obj, so it overwrites the slot: with A stored, complete(B) passes A
            // to onUndeliveredElement, stores B and returns OFFER_SUCCESS.
            if (resumed == null) {
                Object current = this.value;
                InternalStopException callHandler = null;
                if (current != namedTag) {
                    UnaryFunction unaryFunction = this.onUndeliveredElement;
                    if (unaryFunction != null) {
                        callHandler = ReflectionDumper.callHandler(unaryFunction, current, null);
                    }
                }
                // The new element is stored before any handler exception is thrown, so a failing
                // handler does not lose obj.
                this.value = obj;
                if (callHandler != null) {
                    throw callHandler;
                }
                return ReflectionDumper.OFFER_SUCCESS;
            }
        } finally {
            lock.unlock();
        }
        // The waiter is completed outside the lock
        resumed.reset();
        // Reaching this point means a waiter accepted obj, so the result comes from that waiter
        // instead of OFFER_SUCCESS.
        return resumed.getValue();
    }

    @Override
    public final boolean addListener(Listener2 listener2) {
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            // The base registration runs under lock so that it cannot interleave with complete or
            // awaitValue.
            return super.addListener(listener2);
        } finally {
            lock.unlock();
        }
    }

    @Override 
    public final boolean isFailed() {
        return false;
    }

    @Override 
    public final boolean isSet() {
        this.lock.lock();
        try {
            return this.value == ReflectionDumper.EMPTY;
        } finally {
            this.lock.unlock();
        }
    }

    @Override
    public final void cancelValue(boolean z) {
        InternalStopException internalStopException;
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            NamedTag namedTag = ReflectionDumper.EMPTY;
            Object obj = this.value;
            // The handler's exception is captured under the lock but thrown only after unlocking
            // and running the base cancellation.
            if (obj != namedTag) {
                UnaryFunction unaryFunction = this.onUndeliveredElement;
                internalStopException = unaryFunction != null ? ReflectionDumper.callHandler(unaryFunction, obj, null) : null;
            } else {
                internalStopException = null;
            }
            this.value = namedTag;
        } finally {
            lock.unlock();
        }
        super.cancelValue(z);
        if (internalStopException != null) {
            throw internalStopException;
        }
    }

    @Override
    public final Object awaitValue() {
        Object obj;
        Object findValue;
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            obj = this.value;
            NamedTag namedTag = ReflectionDumper.EMPTY;
            // On an empty slot a closed marker is returned if present, else POLL_FAILED; after one
            // complete(A), the first call returns A and the second returns POLL_FAILED.
            if (obj == namedTag) {
                findValue = findValue();
                if (findValue == null) {
                    findValue = ReflectionDumper.POLL_FAILED;
                }
            } else {
                this.value = namedTag;
                findValue = obj;
            }
            return findValue;
        } finally {
            lock.unlock();
        }
    }
}
