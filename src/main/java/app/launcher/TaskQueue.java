package app.launcher;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A first-in first-out queue of tasks shared by threads. Once closed it takes nothing more.
 */
public class TaskQueue {
    private final ConcurrentLinkedQueue<Object> items = new ConcurrentLinkedQueue<>();
    private volatile boolean closed;

    /** Adds item at the end; false when the queue is closed. */
    public synchronized boolean addLast(Object item) {
        if (closed) {
            return false;
        }
        items.add(item);
        return true;
    }

    public Object removeFirstOrNull() {
        return items.poll();
    }

    public synchronized void close() {
        closed = true;
    }

    public int getSize() {
        return items.size();
    }
}
