package app.launcher;

/**
 * A channel with its own buffer (see DeferredValue). queue holds the receivers waiting for a
 * value and, once the channel is closed, a ChannelClosed at the end. onUndeliveredElement gets
 * every element that was sent but will never be received.
 */
public abstract class AbstractChannel {
    public final UnaryFunction onUndeliveredElement;
    public final HeadNode queue = new HeadNode();

    protected AbstractChannel(UnaryFunction onUndeliveredElement) {
        this.onUndeliveredElement = onUndeliveredElement;
    }

    /** The buffer's content, for toString. */
    public abstract String describeBuffer();

    /** Whether the buffer is always empty. */
    public abstract boolean isDone();

    /** Whether the buffer is always full. */
    public abstract boolean isCancelled();

    /** Whether the buffer is full now. */
    public abstract boolean isFailed();

    /** Whether the buffer is empty now. */
    public abstract boolean isSet();

    /** Offers element: OFFER_SUCCESS, the ChannelClosed when closed, or OFFER_FAILED. */
    public abstract Object complete(Object element);

    /** Takes an element: the element, the ChannelClosed when closed and empty, or POLL_FAILED. */
    public abstract Object awaitValue();

    /** Queues a receiver to wait for a value; false when the channel is closed. */
    public boolean addListener(Listener2 receiver) {
        while (true) {
            LinkedListNode last = queue.findPrevAlive();
            if (last instanceof ChannelClosed) {
                return false;
            }
            if (last.addNextIf(receiver, queue)) {
                return true;
            }
        }
    }

    /** Called once when the channel is cancelled; the buffer is dropped by the subclass. */
    public void cancelValue(boolean wasClosed) {
        ChannelClosed closed = findValue();
        if (closed == null) {
            return;
        }
        while (true) {
            Object first = queue.getNextNode();
            if (!(first instanceof ProviderBase) || first instanceof ChannelClosed) {
                return;
            }
            ProviderBase sender = (ProviderBase) first;
            if (sender.tryRemove()) {
                sender.bind(closed);
            }
        }
    }

    /** The ChannelClosed when the channel is closed for sending, else null. */
    public ChannelClosed findValue() {
        LinkedListNode last = queue.findPrevAlive();
        return last instanceof ChannelClosed ? (ChannelClosed) last : null;
    }

    /** Removes and returns the first waiting receiver, or the ChannelClosed (left in place), or null. */
    public ValueProvider nextWaiter() {
        while (true) {
            Object first = queue.getNextNode();
            if (first == queue) {
                return null;
            }
            if (first instanceof ChannelClosed) {
                return (ChannelClosed) first;
            }
            if (!(first instanceof ValueProvider)) {
                return null;
            }
            if (((LinkedListNode) first).tryRemove()) {
                return (ValueProvider) first;
            }
        }
    }

    /** Sends without waiting: true when the element was delivered or buffered. */
    public boolean trySend(Object element) {
        Object result = complete(element);
        if (result instanceof ChannelClosed) {
            throw new ChannelClosedException2();
        }
        return result == ReflectionDumper.OFFER_SUCCESS;
    }

    /** Takes an element without waiting; null when there is none. A closed, empty channel throws. */
    public Object tryReceive() {
        Object result = awaitValue();
        if (result instanceof ChannelClosed) {
            Throwable cause = ((ChannelClosed) result).cause;
            if (cause != null) {
                throw new IllegalStateException("Channel was closed", cause);
            }
            throw new ChannelClosedException();
        }
        return result == ReflectionDumper.POLL_FAILED ? null : result;
    }

    /** Closes the channel: waiting receivers are told; a buffered element can still be taken. */
    public boolean close(Throwable cause) {
        ChannelClosed closed = new ChannelClosed(cause);
        while (true) {
            LinkedListNode last = queue.findPrevAlive();
            if (last instanceof ChannelClosed) {
                return false;
            }
            if (last.addNextIf(closed, queue)) {
                break;
            }
        }
        while (true) {
            Object first = queue.getNextNode();
            if (!(first instanceof Listener2)) {
                return true;
            }
            Listener2 receiver = (Listener2) first;
            if (receiver.tryRemove()) {
                receiver.bind(closed);
            }
        }
    }

    /** Closes the channel and drops the buffered element (handed to onUndeliveredElement). */
    public void cancel(Throwable cause) {
        boolean wasClosed = !close(cause);
        cancelValue(wasClosed);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(this))
                + "{" + describeBuffer() + "}";
    }
}
