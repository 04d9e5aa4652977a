package app.launcher;

/**
 * The shared scheduler's dispatcher: its pool has one CPU worker per processor (at least 2) and
 * grows to many threads for blocking work; idle workers end after 60 s.
 */
public final class SharedSchedulerDispatcher extends SchedulerDispatcher {
    public SharedSchedulerDispatcher() {
        super(Math.max(2, Runtime.getRuntime().availableProcessors()), 2097150, 60_000_000_000L);
    }

    @Override
    public void close() {
        scheduler.close();
    }

    @Override
    public String toString() {
        return "Dispatchers.Default";
    }
}
