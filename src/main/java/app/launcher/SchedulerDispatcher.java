/*
 * Sends each coroutine task to one WorkerPool named DefaultDispatcher, built from the
 * constructor's core count, max count and idle time. The context argument is ignored, and
 * dispatchYield differs from dispatch only by passing true to the pool.
 */
package app.launcher;

/** 协程调度器：将任务提交到工作线程池 */
public abstract class SchedulerDispatcher extends KeyedResource {
    public final WorkerPool scheduler;

    public SchedulerDispatcher(int coreCount, int maxCount, long idleTimeNanos) {
        this.scheduler = new WorkerPool(coreCount, maxCount, idleTimeNanos, "DefaultDispatcher");
    }

    @Override
    public final void dispatch(CoroutineContext ctx, Runnable task) {
        scheduler.dispatch(task, IoScheduler.defaultTaskContext, false);
    }

    @Override
    public final void dispatchYield(CoroutineContext ctx, Runnable task) {
        scheduler.dispatch(task, IoScheduler.defaultTaskContext, true);
    }
}
