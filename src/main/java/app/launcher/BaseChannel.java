package app.launcher;

import java.util.ArrayList;

/**
 * The sending side of a channel. queue holds, in order, the receivers waiting for a value or the
 * senders (ProviderBase nodes such as Waiter) waiting for a receiver, and last a ChannelClosed
 * once the channel is closed. onUndelivered gets every element that was sent but will never be
 * received.
 */
public abstract class BaseChannel {
    public final UnaryFunction onUndelivered;
    public final HeadNode queue = new HeadNode();

    protected BaseChannel(UnaryFunction onUndelivered) {
        this.onUndelivered = onUndelivered;
    }

    public abstract boolean isBufferEmpty();

    public abstract boolean isBufferFull();

    public abstract boolean isRendezvous();

    public abstract boolean isUnlimited();

    /**
     * Hands element to the first waiting receiver. Returns OFFER_SUCCESS when one took it, the
     * ChannelClosed when the channel is closed, OFFER_FAILED when no receiver waits.
     */
    public Object offerInternal(Object element) {
        while (true) {
            ValueProvider receiver = takeFirstReceiveOrPeekClosed();
            if (receiver == null) {
                return ConfigReader.OFFER_FAILED;
            }
            if (receiver.createHandle(element) != null) {
                receiver.reset();
                return receiver.getValue();
            }
        }
    }

    /**
     * The senders taken off a cancelled channel: list is null, one ProviderBase or an ArrayList
     * of them. Each is told that the channel closed.
     */
    public void completeResume(Object list, ChannelClosed closed) {
        if (list == null) {
            return;
        }
        if (!(list instanceof ArrayList)) {
            ((ProviderBase) list).bind(closed);
            return;
        }
        ArrayList senders = (ArrayList) list;
        for (int i = senders.size() - 1; i >= 0; i--) {
            ((ProviderBase) senders.get(i)).bind(closed);
        }
    }

    /** Sends without waiting: true when the element was delivered or queued. */
    public boolean trySend(Object element) {
        Object result = offerInternal(element);
        if (result instanceof ChannelClosed) {
            Throwable cause = ((ChannelClosed) result).cause;
            throw cause != null && !(cause instanceof ChannelClosedException2)
                    ? new IllegalStateException("Channel was closed", cause) : new ChannelClosedException2();
        }
        return result == ConfigReader.OFFER_SUCCESS;
    }

    /**
     * Takes the oldest queued element, or returns null when nothing is queued. A closed channel
     * with nothing left throws.
     */
    public Object poll() {
        while (true) {
            Object first = queue.getNextNode();
            if (first == queue || !(first instanceof ProviderBase)) {
                return null;
            }
            ProviderBase sender = (ProviderBase) first;
            if (sender instanceof ChannelClosed) {
                Throwable cause = ((ChannelClosed) sender).cause;
                if (cause != null) {
                    throw new IllegalStateException("Channel was closed", cause);
                }
                throw new ChannelClosedException();
            }
            if (!sender.tryRemove()) {
                continue;
            }
            if (sender.getBinding() != null) {
                sender.stop();
                return sender.getResult();
            }
        }
    }

    /** Closes the channel: receivers still waiting are told, queued elements can still be taken. */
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
                break;
            }
            Listener2 receiver = (Listener2) first;
            if (receiver.tryRemove()) {
                receiver.bind(closed);
            }
        }
        return true;
    }

    /** Closes the channel and drops what is still queued (see completeResume). */
    public void cancel(Throwable cause) {
        close(cause);
        ChannelClosed closed = null;
        ArrayList<ProviderBase> senders = new ArrayList<>();
        while (true) {
            Object first = queue.getNextNode();
            if (!(first instanceof ProviderBase) || first == queue) {
                break;
            }
            ProviderBase sender = (ProviderBase) first;
            if (sender instanceof ChannelClosed) {
                closed = (ChannelClosed) sender;
                break;
            }
            if (sender.tryRemove()) {
                senders.add(sender);
            }
        }
        if (closed == null) {
            closed = new ChannelClosed(cause);
        }
        // Oldest last: completeResume walks the list from the end.
        java.util.Collections.reverse(senders);
        completeResume(senders.isEmpty() ? null : senders.size() == 1 ? senders.get(0) : senders, closed);
    }

    /** Removes and returns the first waiting receiver, or the ChannelClosed (left in place), or null. */
    protected ValueProvider takeFirstReceiveOrPeekClosed() {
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

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(this));
    }
}
