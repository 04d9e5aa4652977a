/*
 * A daemon thread of a WorkerPool that loops: it finds a task, runs it, and parks when none is
 * found, until the pool terminates or the worker retires itself. Workers coordinate through the
 * pool's packed controlState: the low 21 bits count created workers, bits 21-41 count blocking
 * tasks, and bits 42-62 hold free CPU permits. A worker must take a permit (state 1) before
 * running CPU work and returns it in switchState; without a permit it only looks for blocking
 * work. Tasks come from its own WorkQueue, from the pool's CPU and blocking queues, or from other
 * workers' queues via trySteal.
 */
package app.launcher;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.locks.LockSupport;

public final class Worker extends Thread {
    /**
     * Retirement is claimed by a compare-and-set of workerCtl from -1 (parked) to 1, which can
     * succeed only once per park.
     */
    public static final AtomicIntegerFieldUpdater<Worker> workerCtlUpdater = AtomicIntegerFieldUpdater.newUpdater(Worker.class, "workerCtl");
    public final WorkQueue localQueue;
    public final WorkerPool pool;
    /**
     * Nanoseconds until the earliest task seen by trySteal becomes stealable; 0 means none was
     * seen.
     */
    public long nextScanNanos;
    public int seed;
    /**
     * nanoTime after which an idle parked worker checks whether to retire; 0 means the timer has
     * not started.
     */
    public long spinDeadline;
    /**
     * 1 means a CPU permit is held, 2 is set while a blocking task runs, 3 is set before parking,
     * 4 is the idle default, and 5 ends the run loop.
     */
    public int state;
    public boolean localScan;
    private volatile int indexInArray;
    /**
     * Equals WorkerPool.NOT_PARKED while the worker is outside the pool's parked-worker stack.
     */
    private volatile Object nextParkedWorker;
    /**
     * -1 while waiting in the parked stack, 1 once the worker has claimed its own retirement.
     */
    volatile int workerCtl;

    public Worker(WorkerPool pool, int index) {
        this.pool = pool;
        setDaemon(true);
        this.localQueue = new WorkQueue();
        this.state = 4;
        this.workerCtl = 0;
        this.nextParkedWorker = WorkerPool.NOT_PARKED;
        this.seed = Platform.impl.random().nextInt();
        setIndexInArray(index);
    }

    public int getIndexInArray() {
        return indexInArray;
    }

    public Object getNextParkedWorker() {
        return nextParkedWorker;
    }

    public Task pollAnyTask() {
        boolean skipBlocking = true;
        // A coin flip picks which global queue is polled first, so neither the CPU queue nor the
        // blocking queue is always served second.
        if (nextInt2(2) != 0) skipBlocking = false;
        
        if (skipBlocking) {
            Task t = (Task) pool.cpuQueue.removeFirstOrNull();
            if (t != null) return t;
            return (Task) pool.blockingQueue.removeFirstOrNull();
        }

        Task t = (Task) pool.blockingQueue.removeFirstOrNull();
        if (t != null) return t;
        return (Task) pool.cpuQueue.removeFirstOrNull();
    }

    @Override
    public void run() {
        boolean tried = false;
        
        // Runs until the pool terminates or this worker reaches state 5.
        while (!pool.isTerminated() && state != 5) {
            Task wasPark = findTask(localScan);
            if (wasPark != null) {
                nextScanNanos = 0;
                int taskMode = wasPark.context.taskMode;
                tried = false;
                spinDeadline = 0;
                if (state == 3) {
                    state = 2;
                }
                
                final WorkerPool pool2 = this.pool;
                // A worker that gives up its CPU permit to run a blocking task asks the pool for
                // another worker so CPU work keeps a runner. A second attempt follows when the
                // first fails and blocking work is not saturated.
                if (taskMode != 0 && switchState(2) && !pool2.tryCreateWorker() && !pool2.blockingSaturated(pool2.controlState)) {
                    pool2.tryCreateWorker();
                }
                
                try {
                    wasPark.run();
                } catch (Throwable th) {
                    // Task failures go to the thread's uncaught handler instead of ending the
                    // loop.
                    Thread thread = Thread.currentThread();
                    thread.getUncaughtExceptionHandler().uncaughtException(thread, th);
                }
                
                if (taskMode != 0) {
                    // Blocking task finished: drop the blocking count (bits 21-41 of controlState)
                    WorkerPool.controlStateUpdater.addAndGet(pool2, -2097152L);
                    // Returns to the idle default unless retirement was already decided.
                    if (this.state != 5) {
                        this.state = 4;
                    }
                }
            } else {
                localScan = false;
                // Nothing was found now, but trySteal saw a task that becomes stealable after
                // nextScanNanos.
                if (nextScanNanos != 0) {
                    // Rescan once before waiting for a task that becomes stealable later
                    if (tried) {
                        switchState(3);
                        // Clearing the interrupt flag keeps parkNanos from returning at once.
                        Thread.interrupted();
                        LockSupport.parkNanos(nextScanNanos);
                        nextScanNanos = 0;
                        tried = false;
                    } else {
                        tried = true;
                    }
                } else {
                    boolean inStack = nextParkedWorker != WorkerPool.NOT_PARKED;
                    if (!inStack) {
                        // The first idle pass only pushes the worker onto the pool's parked stack;
                        // the next empty scan parks it.
                        pool.parkWorker(this);
                    } else {
                        // Parks in idleParkNanos slices until it is taken off the parked stack,
                        // workerCtl changes, the pool terminates, or the worker retires.
                        workerCtl = -1;
                        while (true) {
                            boolean stillParked = nextParkedWorker != WorkerPool.NOT_PARKED;
                            if (stillParked && workerCtl == -1 && !pool.isTerminated() && state != 5) {
                                switchState(3);
                                Thread.interrupted();
                                if (spinDeadline == 0) {
                                    spinDeadline = System.nanoTime() + pool.idleParkNanos;
                                }
                                LockSupport.parkNanos(pool.idleParkNanos);
                                // Idle for too long: terminate if the pool has more workers than its parallelism
                                if (System.nanoTime() - spinDeadline >= 0) {
                                    spinDeadline = 0;
                                    final WorkerPool pool3 = this.pool;
                                    synchronized (pool3.workers) {
                                        // Retires only while the pool has more created workers
                                        // than its parallelism and the compare-and-set wins.
                                        // Otherwise it keeps parking with a fresh deadline, since
                                        // spinDeadline was reset above.
                                        if (!pool3.isTerminated() && ((int) (pool3.controlState & 2097151L)) > pool3.parallelism && workerCtlUpdater.compareAndSet(this, -1, 1)) {
                                            int oldIndex = this.indexInArray;
                                            // Index 0 marks a retired worker; live workers use
                                            // indices 1 up to the created count.
                                            setIndexInArray(0);
                                            pool3.moveWorker(this, oldIndex, 0);
                                            // Retiring compacts the workers array by moving the
                                            // last worker into the freed slot. Example: 5 workers,
                                            // parallelism 4, this worker at index 2: the count
                                            // drops to 4, worker 5 moves to slot 2, and slot 5 is
                                            // cleared.
                                            final int lastIndex = (int) (WorkerPool.controlStateUpdater.getAndDecrement(pool3) & 2097151);
                                            if (lastIndex != oldIndex) {
                                                Object obj = pool3.workers.get(lastIndex);
                                                Checks.checkNotNull(obj);
                                                Worker worker = (Worker) obj;
                                                pool3.workers.set(oldIndex, worker);
                                                worker.setIndexInArray(oldIndex);
                                                pool3.moveWorker(worker, lastIndex, oldIndex);
                                            }
                                            
                                            pool3.workers.set(lastIndex, null);
                                        } else {
                                            continue;
                                        }
                                    }
                                    state = 5;
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Returns any held CPU permit on exit.
        switchState(5);
    }

    public void setNextParkedWorker(Object obj) {
        this.nextParkedWorker = obj;
    }

    public Task findTask(boolean mayHaveLocalTasks) {
        int state = this.state;
        // A worker in state 1 already holds a permit and skips acquiring one.
        boolean wasParked = state != 1;
        if (wasParked) {
            boolean success;
            final WorkerPool pool = this.pool;
            // Try to take a CPU permit (bits 42-62 of controlState)
            while (true) {
                long ctl = pool.controlState;
                int isParked = (int) ((ctl & 0x7ffffc0000000000L) >> 42);
                if (isParked == 0) {
                    success = false;
                    break;
                }
                // Subtracting 4398046511104, which is 1 << 42, takes one permit; the loop retries
                // when another thread changed controlState first.
                if (WorkerPool.controlStateUpdater.compareAndSet(pool, ctl, ctl - 4398046511104L)) {
                    success = true;
                    break;
                }
            }
            if (!success) {
                // No CPU permit: look only for blocking work
                Task blockingTask;
                if (mayHaveLocalTasks) {
                    WorkQueue wq = localQueue;
                    // Order of lookup: the local last-scheduled slot, then the local buffer, then
                    // the pool's blocking queue, and finally a blocking steal.
                    blockingTask = (Task) WorkQueue.lastScheduledUpdater.getAndSet(wq, null);
                    if (blockingTask == null) blockingTask = wq.pollBuffer();
                    if (blockingTask == null) blockingTask = (Task) pool.blockingQueue.removeFirstOrNull();
                } else {
                    blockingTask = (Task) pool.blockingQueue.removeFirstOrNull();
                }
                return blockingTask == null ? trySteal(true) : blockingTask;
            }
            this.state = 1;
        }

        if (mayHaveLocalTasks) {
            // With a chance of 1 in 2 × parallelism, the global queues are polled before local
            // work so they are not starved; with parallelism 4 that is nextInt2(8) == 0.
            boolean suceess = nextInt2(pool.parallelism * 2) == 0;
            if (suceess) {
                final Task result1 = pollAnyTask();
                if (result1 != null) return result1;
            }
            
            Task result;
            WorkQueue wq = localQueue;
            result = (Task) WorkQueue.lastScheduledUpdater.getAndSet(wq, null);
            if (result == null) result = wq.pollBuffer();
            if (result != null) return result;
            
            // The global queues are polled here only if they were not already polled above.
            if (!suceess) {
                result = pollAnyTask();
                if (result != null) return result;
            }
        } else {
            final Task result2 = pollAnyTask();
            if (result2 != null) return result2;
        }
        // When everything is empty, it tries to steal CPU work from other workers.
        return trySteal(false);
    }

    /**
     * An xorshift step (13, 17, 5) on the per-worker seed. A power-of-two bound is applied by
     * masking, so a bound of 8 keeps seed & 7. Other bounds take the non-negative seed modulo the
     * bound, so a bound of 6 uses (seed & Integer.MAX_VALUE) % 6.
     */
    public int nextInt2(int upperBound) {
        int seed = this.seed;
        int seed2 = seed ^ (seed << 13);
        int seed3 = seed2 ^ (seed2 >> 17);
        int seed4 = seed3 ^ (seed3 << 5);
        this.seed = seed4;
        int uBound = upperBound - 1;
        return ((uBound & upperBound) == 0) ? (uBound & seed4) : ((seed4 & Integer.MAX_VALUE) % upperBound);
    }

    /**
     * Also renames the thread to poolName-worker-N, or poolName-worker-TERMINATED for index 0.
     */
    public void setIndexInArray(int index) {
        StringBuilder name = new StringBuilder().append(pool.poolName).append("-worker-");
        setName(name.append(index == 0 ? "TERMINATED" : String.valueOf(index)).toString());
        indexInArray = index;
    }

    /**
     * Releases a held CPU permit by adding 1 << 42 back to controlState, and returns whether one
     * was released, whatever the new state.
     */
    public boolean switchState(int newState) {
        int i = this.state;
        boolean cpuAcquired = i == 1;
        if (cpuAcquired) {
            WorkerPool pool = this.pool;
            WorkerPool.controlStateUpdater.addAndGet(pool, 1L << 42);
        }
        if (i == newState) return cpuAcquired;
        this.state = newState;
        return cpuAcquired;
    }

    /**
     * Visits every worker index once, starting after a random point and wrapping from the count
     * back to 1, and skips itself. With 3 workers and a start of 2, the order is 3, 1, 2.
     */
    public Task trySteal(boolean blocking) {
        int controlState = (int) (pool.controlState & 2097151);
        // With fewer than two workers there is no one to steal from.
        if (controlState < 2) {
            return null;
        }
        int fromInclusive = nextInt2(controlState);
        WorkerPool pool = this.pool;
        long minDelay = Long.MAX_VALUE;
        int i = 0;
        while (i < controlState) {
            i++;
            fromInclusive++;
            if (fromInclusive > controlState) {
                fromInclusive = 1;
            }
            Worker worker = (Worker) pool.workers.get(fromInclusive);
            if (worker != null && worker != this) {
                long stolenDelay;
                if (blocking) {
                    stolenDelay = localQueue.tryStealBlocking(worker.localQueue);
                } else {
                    WorkQueue queue = localQueue;
                    Task stolen2 = worker.localQueue.pollBuffer();
                    // For CPU steals, a task in the victim's buffer is moved straight into the
                    // local queue, which counts as success (-1).
                    if (stolen2 != null) {
                        queue.push(stolen2, false);
                        stolenDelay = -1L;
                    } else {
                        stolenDelay = queue.trySteal(worker.localQueue, false);
                    }
                }
                
                // -1 means a task now sits in the local queue; it is taken from the last-scheduled
                // slot first, then from the buffer.
                if (stolenDelay == -1L) {
                    WorkQueue queue = localQueue;
                    Task task = (Task) WorkQueue.lastScheduledUpdater.getAndSet(queue, null);
                    if (task != null) {
                        return task;
                    }
                    return queue.pollBuffer();
                }
                // A positive result is the wait until a task becomes stealable, and the smallest
                // one is kept.
                if (stolenDelay > 0 && stolenDelay < minDelay) {
                    minDelay = stolenDelay;
                }
            }
        }
        if (minDelay == Long.MAX_VALUE) {
            minDelay = 0;
        }
        // A nonzero nextScanNanos makes run rescan and then park briefly; 0 sends it down the
        // normal idle path.
        nextScanNanos = minDelay;
        return null;
    }
}
