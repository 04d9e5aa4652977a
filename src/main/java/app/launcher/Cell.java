package app.launcher;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A mutex for suspended callers. _state is LauncherHelpers.UNLOCKED_WRAPPER while free, a
 * LockedQueue (the holder plus its waiting LockContinuations in arrival order) while held, or a
 * ResumeNode while an unlock decides between the two. resumeWith(owner) unlocks: the first waiter
 * that can still be resumed takes the lock over, and with none left the cell goes back to free.
 */
public final class Cell {
    /**
     * Needs a volatile field named exactly "_state"; ResumeNode settles the state through it.
     */
    public static final AtomicReferenceFieldUpdater STATE_UPDATER = AtomicReferenceFieldUpdater.newUpdater(Cell.class, Object.class, "_state");
    /** Holder recorded in the queue when the lock was taken without an owner. */
    private static final NamedTag LOCKED = new NamedTag("LOCKED");
    volatile Object _state = LauncherHelpers.UNLOCKED_WRAPPER;

    /**
     * Takes the lock for cont: resumes it at once when the cell is free, otherwise queues it behind
     * the waiters already there; it is resumed when an unlock hands the lock to it.
     */
    public final void lock(CancellableContinuation cont) {
        LockContinuation waiter = new LockContinuation(this, cont);
        while (true) {
            Object state = this._state;
            if (state == LauncherHelpers.UNLOCKED_WRAPPER) {
                if (STATE_UPDATER.compareAndSet(this, state, new LockedQueue(LOCKED))) {
                    // Unlocks again if the caller is cancelled before the resume is delivered.
                    Object token = cont.tryResume(ObjectTag.INSTANCE, new ResultDispatcher(this, null, 1));
                    if (token != null) {
                        cont.completeResume(token);
                    }
                    return;
                }
            } else if (state instanceof LockedQueue) {
                LockedQueue queue = (LockedQueue) state;
                while (!queue.findPrevAlive().addNextIf(waiter, queue)) {
                }
                // If the queue was replaced meanwhile, an unlock has passed it: the waiter is queued
                // for good only when it still is the state or another thread already took the node.
                if (this._state == queue || !ClaimableTask.takenUpdater.compareAndSet(waiter, 0, 1)) {
                    return;
                }
                waiter = new LockContinuation(this, cont);
            } else {
                ((AtomicNode) state).compute(this);
            }
        }
    }

    /**
     * Unlocks on behalf of owner (null skips the owner check).
     */
    public final void resumeWith(Object owner) {
        while (true) {
            Object state = this._state;
            if (state instanceof LockedQueue) {
                LockedQueue queue = (LockedQueue) state;
                if (owner != null && queue.owner != owner) {
                    throw new IllegalStateException(("Mutex is locked by " + queue.owner + " but expected " + owner).toString());
                }
                LinkedListNode first = removeFirst(queue);
                if (first == null) {
                    ResumeNode op = new ResumeNode(queue);
                    if (STATE_UPDATER.compareAndSet(this, state, op) && op.compute(this) == null) {
                        return;
                    }
                } else {
                    ClaimableTask waiter = (ClaimableTask) first;
                    if (waiter.canTake()) {
                        Object holder = waiter.holder;
                        queue.owner = holder != null ? holder : LOCKED;
                        waiter.runTask();
                        return;
                    }
                }
            } else if (state instanceof AtomicNode) {
                ((AtomicNode) state).compute(this);
            } else {
                throw new IllegalStateException("Mutex is not locked".toString());
            }
        }
    }

    private static LinkedListNode removeFirst(LockedQueue queue) {
        while (true) {
            Object next = queue.getNextNode();
            if (next == queue) {
                return null;
            }
            LinkedListNode first = (LinkedListNode) next;
            if (first.tryRemove()) {
                return first;
            }
            first.helpRemove();
        }
    }
}
