package app.launcher;

/**
 * The per-thread loop ThreadScopeHolder keeps for each thread; getThread is the thread it serves.
 */
public abstract class EventLoop {
    public abstract Thread getThread();
}
