package app.launcher;

/**
 * Task contexts of the shared scheduler.
 */
public final class IoScheduler {
    /** CPU work: the default for dispatched blocks. */
    public static final TaskContext defaultTaskContext = new TaskContext(0);

    private IoScheduler() {
    }
}
