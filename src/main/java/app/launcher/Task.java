package app.launcher;

/**
 * A unit of work for the scheduler: submissionTime is when it was submitted (System.nanoTime),
 * taskContext holds its mode (0 CPU, 1 blocking) and context is the matching task context.
 */
public abstract class Task implements Runnable {
    public long submissionTime;
    public IntHolder taskContext;
    public TaskContext context;

    protected Task(long submissionTime, IntHolder taskContext) {
        this.submissionTime = submissionTime;
        this.taskContext = taskContext;
        this.context = taskContext.value == 0 ? IoScheduler.defaultTaskContext : BlockingTaskContext.INSTANCE;
    }
}
