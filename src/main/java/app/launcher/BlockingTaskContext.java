package app.launcher;

/**
 * The task context for blocking (I/O) work on the shared scheduler.
 */
public final class BlockingTaskContext {
    public static final TaskContext INSTANCE = new TaskContext(1);

    private BlockingTaskContext() {
    }
}
