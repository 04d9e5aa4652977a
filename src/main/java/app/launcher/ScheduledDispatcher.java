/*
 * Coroutine dispatcher that forwards each block, whatever coroutine context is given, to the
 * scheduler held by the shared SharedSchedulerDispatcherHolder instance, attaching
 * BlockingTaskContext.INSTANCE as the task context. No state is kept here; the single INSTANCE
 * lets callers share one dispatcher object.
 */
package app.launcher;

import app.launcher.CoroutineContext;
import app.launcher.CoroutineDispatcher;
import app.launcher.SharedSchedulerDispatcher;
import app.launcher.SharedSchedulerDispatcherHolder;
import app.launcher.TaskContext;
import app.launcher.BlockingTaskContext;

// Hands each block to the shared scheduler; dispatchYield passes true instead of false.
public final class ScheduledDispatcher extends CoroutineDispatcher {
    public static final ScheduledDispatcher INSTANCE = new ScheduledDispatcher();

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        SharedSchedulerDispatcher dispatcher = SharedSchedulerDispatcherHolder.INSTANCE;
        TaskContext blockingContext = BlockingTaskContext.INSTANCE;
        // The holder is read on each call rather than cached in a field.
        dispatcher.scheduler.dispatch(block, blockingContext, false);
    }

    @Override
    public void dispatchYield(CoroutineContext context, Runnable block) {
        SharedSchedulerDispatcher dispatcher = SharedSchedulerDispatcherHolder.INSTANCE;
        TaskContext blockingContext = BlockingTaskContext.INSTANCE;
        dispatcher.scheduler.dispatch(block, blockingContext, true);
    }
}
