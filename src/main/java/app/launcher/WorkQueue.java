package app.launcher;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A worker's own queue: the task submitted last waits in lastScheduledTask (taken first by its
 * owner), the others in the buffer in order. Other workers steal from the buffer, and take the
 * last-scheduled task only once it has waited at least STEAL_DELAY_NS.
 */
public final class WorkQueue {
    public static final AtomicReferenceFieldUpdater<WorkQueue, Object> lastScheduledUpdater =
            AtomicReferenceFieldUpdater.newUpdater(WorkQueue.class, Object.class, "lastScheduledTask");
    /** How long a freshly scheduled task is left to its own worker before others may steal it. */
    static final long STEAL_DELAY_NS = 100_000L;
    /** Returned by the steal methods when the victim has nothing to steal. */
    static final long NOTHING_TO_STEAL = -2L;

    private volatile Object lastScheduledTask;
    private final ConcurrentLinkedDeque<Task> buffer = new ConcurrentLinkedDeque<>();

    /**
     * Adds task. With fair it goes to the end of the buffer; otherwise it becomes the
     * last-scheduled task and the one it replaces moves to the buffer.
     */
    public Task push(Task task, boolean fair) {
        if (fair) {
            buffer.addLast(task);
            return null;
        }
        Task previous = (Task) lastScheduledUpdater.getAndSet(this, task);
        if (previous != null) {
            buffer.addLast(previous);
        }
        return null;
    }

    /** The oldest buffered task, or null. */
    public Task pollBuffer() {
        return buffer.pollFirst();
    }

    public int getSize() {
        return buffer.size() + (lastScheduledTask != null ? 1 : 0);
    }

    /**
     * Moves one task of victim (a blocking one only, when blockingOnly) into this queue's
     * last-scheduled slot. Returns -1 when a task was moved, the nanoseconds to wait until the
     * victim's last-scheduled task may be stolen, or NOTHING_TO_STEAL.
     */
    public long trySteal(WorkQueue victim, boolean blockingOnly) {
        Task stolen = blockingOnly ? victim.pollBlockingFromBuffer() : victim.pollBuffer();
        if (stolen != null) {
            push(stolen, false);
            return -1L;
        }
        return tryStealLastScheduled(victim, blockingOnly);
    }

    /** trySteal limited to blocking tasks. */
    public long tryStealBlocking(WorkQueue victim) {
        return trySteal(victim, true);
    }

    private Task pollBlockingFromBuffer() {
        Iterator<Task> it = buffer.iterator();
        while (it.hasNext()) {
            Task task = it.next();
            if (task.context.taskMode == 1 && buffer.removeFirstOccurrence(task)) {
                return task;
            }
        }
        return null;
    }

    private long tryStealLastScheduled(WorkQueue victim, boolean blockingOnly) {
        while (true) {
            Task last = (Task) victim.lastScheduledTask;
            if (last == null || (blockingOnly && last.context.taskMode != 1)) {
                return NOTHING_TO_STEAL;
            }
            long waited = System.nanoTime() - last.submissionTime;
            if (waited < STEAL_DELAY_NS) {
                return STEAL_DELAY_NS - waited;
            }
            if (lastScheduledUpdater.compareAndSet(victim, last, null)) {
                push(last, false);
                return -1L;
            }
        }
    }
}
