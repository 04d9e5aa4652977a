package app.launcher;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.locks.LockSupport;

/**
 * A pool of Worker threads running dispatched blocks. CPU tasks are limited to parallelism
 * workers at a time (each holds a CPU permit); blocking tasks may use up to maxPoolSize threads.
 * controlState packs the created-worker count (bits 0-20), the blocking-task count (bits 21-41)
 * and the free CPU permits (bits 42-62). Idle workers park in a stack and are woken for new work.
 */
public final class WorkerPool implements Closeable {
    public static final AtomicLongFieldUpdater<WorkerPool> controlStateUpdater =
            AtomicLongFieldUpdater.newUpdater(WorkerPool.class, "controlState");
    /** nextParkedWorker of a worker that is not in the parked stack. */
    public static final Object NOT_PARKED = new NamedTag("NOT_IN_STACK");

    private static final long CREATED_MASK = 2097151L;
    private static final long BLOCKING_MASK = 2097151L << 21;
    private static final long BLOCKING_UNIT = 1L << 21;
    private static final int CPU_PERMITS_SHIFT = 42;

    public final int parallelism;
    public final int maxPoolSize;
    public final long idleParkNanos;
    public final String poolName;
    public final TaskQueue cpuQueue = new TaskQueue();
    public final TaskQueue blockingQueue = new TaskQueue();
    /** Workers by index; slot 0 stays empty. Guarded by itself for creation and termination. */
    public final GrowableArray workers;
    public volatile long controlState;
    private final ConcurrentLinkedDeque<Worker> parkedWorkers = new ConcurrentLinkedDeque<>();
    private volatile boolean terminated;

    public WorkerPool(int parallelism, int maxPoolSize, long idleParkNanos, String poolName) {
        if (parallelism < 1) {
            throw new IllegalArgumentException("Core pool size " + parallelism + " should be at least 1");
        }
        if (maxPoolSize < parallelism) {
            throw new IllegalArgumentException("Max pool size " + maxPoolSize + " should be greater than or equals to core pool size " + parallelism);
        }
        if (idleParkNanos <= 0) {
            throw new IllegalArgumentException("Idle worker keep alive time " + idleParkNanos + " must be positive");
        }
        this.parallelism = parallelism;
        this.maxPoolSize = maxPoolSize;
        this.idleParkNanos = idleParkNanos;
        this.poolName = poolName;
        this.workers = new GrowableArray(parallelism + 1);
        this.controlState = ((long) parallelism) << CPU_PERMITS_SHIFT;
    }

    public boolean isTerminated() {
        return terminated;
    }

    private static int createdWorkers(long state) {
        return (int) (state & CREATED_MASK);
    }

    private static int blockingTasks(long state) {
        return (int) ((state & BLOCKING_MASK) >> 21);
    }

    /** Whether no more threads may be created for blocking work. */
    public boolean blockingSaturated(long state) {
        return createdWorkers(state) >= maxPoolSize;
    }

    /**
     * Runs block on the pool. The current pool worker keeps it in its own queue (tailDispatch puts
     * it at the end) unless that worker is running blocking work; otherwise it goes to the global
     * queue of its kind. An idle worker is then woken, or a new one started.
     */
    public void dispatch(Runnable block, TaskContext taskContext, boolean tailDispatch) {
        Task task = createTask(block, taskContext);
        boolean blocking = task.context.taskMode == 1;
        if (blocking) {
            controlStateUpdater.addAndGet(this, BLOCKING_UNIT);
        }
        Worker current = currentWorker();
        boolean queuedLocally = false;
        if (current != null && current.state != 5 && !(task.context.taskMode == 0 && current.state == 2)) {
            current.localScan = true;
            current.localQueue.push(task, tailDispatch);
            queuedLocally = true;
        }
        if (!queuedLocally && !(blocking ? blockingQueue : cpuQueue).addLast(task)) {
            if (blocking) {
                controlStateUpdater.addAndGet(this, -BLOCKING_UNIT);
            }
            throw new RejectedExecutionException(poolName + " was terminated");
        }
        boolean skipUnpark = tailDispatch && current != null;
        if (skipUnpark) {
            return;
        }
        if (blocking) {
            if (!tryUnpark() && !tryCreateWorker()) {
                tryUnpark();
            }
        } else if (!tryUnpark() && !tryCreateWorker()) {
            tryUnpark();
        }
    }

    private Task createTask(Runnable block, TaskContext taskContext) {
        long now = System.nanoTime();
        if (block instanceof Task) {
            Task task = (Task) block;
            task.submissionTime = now;
            task.context = taskContext;
            return task;
        }
        return new ScheduledTask(block, now, new IntHolder(taskContext.taskMode));
    }

    private Worker currentWorker() {
        Thread thread = Thread.currentThread();
        if (thread instanceof Worker && ((Worker) thread).pool == this) {
            return (Worker) thread;
        }
        return null;
    }

    /**
     * Starts a new worker when fewer workers than parallelism are free for CPU work. Returns true
     * when one was started.
     */
    public boolean tryCreateWorker() {
        long state = controlState;
        int cpuWorkers = Math.max(createdWorkers(state) - blockingTasks(state), 0);
        if (cpuWorkers < parallelism) {
            int created = createNewWorker();
            if (created == 1 && parallelism > 1) {
                createNewWorker();
            }
            return created > 0;
        }
        return false;
    }

    /** Returns the number of CPU workers after creating one, 0 when none was created. */
    private int createNewWorker() {
        Worker worker;
        int cpuWorkers;
        synchronized (workers) {
            if (terminated) {
                return -1;
            }
            long state = controlState;
            int created = createdWorkers(state);
            cpuWorkers = Math.max(created - blockingTasks(state), 0);
            if (cpuWorkers >= parallelism || created >= maxPoolSize) {
                return 0;
            }
            int newIndex = created + 1;
            worker = new Worker(this, newIndex);
            workers.set(newIndex, worker);
            controlStateUpdater.incrementAndGet(this);
        }
        worker.start();
        return cpuWorkers + 1;
    }

    /** Puts an idle worker on the parked stack, where tryUnpark finds it. */
    public void parkWorker(Worker worker) {
        if (worker.getNextParkedWorker() != NOT_PARKED) {
            return;
        }
        worker.setNextParkedWorker(parkedWorkers.peekFirst());
        parkedWorkers.addFirst(worker);
    }

    /** Takes the most recently parked worker off the stack and wakes it; false when none is parked. */
    private boolean tryUnpark() {
        while (true) {
            Worker worker = parkedWorkers.pollFirst();
            if (worker == null) {
                return false;
            }
            worker.setNextParkedWorker(NOT_PARKED);
            // workerCtl 1 means the worker has claimed its own termination: wake another one.
            if (!Worker.workerCtlUpdater.compareAndSet(worker, -1, 0) && worker.workerCtl == 1) {
                continue;
            }
            LockSupport.unpark(worker);
            return true;
        }
    }

    /**
     * A worker moved from slot oldIndex to newIndex; index 0 means it terminated and leaves the
     * parked stack.
     */
    public void moveWorker(Worker worker, int oldIndex, int newIndex) {
        if (newIndex == 0) {
            parkedWorkers.remove(worker);
        }
    }

    /**
     * Stops the pool: no new work is taken, idle workers are woken so they end, the other workers
     * are waited for (up to 10 s each), and tasks left in the global queues run on the calling
     * thread.
     */
    @Override
    public void close() {
        synchronized (workers) {
            if (terminated) {
                return;
            }
            terminated = true;
        }
        cpuQueue.close();
        blockingQueue.close();
        Worker current = currentWorker();
        ArrayList<Worker> all = new ArrayList<>();
        synchronized (workers) {
            int created = createdWorkers(controlState);
            for (int i = 1; i <= created; i++) {
                Object worker = workers.get(i);
                if (worker != null) {
                    all.add((Worker) worker);
                }
            }
        }
        for (Worker worker : all) {
            if (worker == current) {
                continue;
            }
            while (worker.isAlive()) {
                LockSupport.unpark(worker);
                try {
                    worker.join(TimeUnit.SECONDS.toMillis(10));
                    break;
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            Task left;
            while ((left = worker.localQueue.pollBuffer()) != null) {
                runSafely(left);
            }
            left = (Task) WorkQueue.lastScheduledUpdater.getAndSet(worker.localQueue, null);
            if (left != null) {
                runSafely(left);
            }
        }
        while (true) {
            Object task = cpuQueue.removeFirstOrNull();
            if (task == null) {
                task = blockingQueue.removeFirstOrNull();
            }
            if (task == null) {
                break;
            }
            runSafely((Task) task);
        }
    }

    private void runSafely(Task task) {
        try {
            task.run();
        } catch (Throwable e) {
            Thread thread = Thread.currentThread();
            Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
            if (handler != null) {
                handler.uncaughtException(thread, e);
            }
        }
    }

    @Override
    public String toString() {
        long state = controlState;
        return poolName + "@" + Integer.toHexString(System.identityHashCode(this))
                + "[Pool Size {core = " + parallelism + ", max = " + maxPoolSize + "}, Worker States {CREATED = "
                + createdWorkers(state) + ", BLOCKING TASKS = " + blockingTasks(state) + "}, global CPU queue size = "
                + cpuQueue.getSize() + ", global blocking queue size = " + blockingQueue.getSize() + "]";
    }
}
