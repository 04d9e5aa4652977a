package app.launcher;

/**
 * The context a scheduler task runs in: taskMode 0 for CPU work, 1 for blocking work.
 */
public final class TaskContext {
    public final int taskMode;

    public TaskContext(int taskMode) {
        this.taskMode = taskMode;
    }

    @Override
    public String toString() {
        return taskMode == 0 ? "NonBlockingContext" : "BlockingContext";
    }
}
