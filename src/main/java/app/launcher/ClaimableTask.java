/*
 * Abstract disposable linked-list task with an isTaken flag that is meant to be changed atomically
 * through takenUpdater.
 */
package app.launcher;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public abstract class ClaimableTask extends LinkedListNode implements Disposable {
    /**
     * The string must match the volatile int field isTaken exactly, or newUpdater throws when the
     * class initializes.
     */
    public static final AtomicIntegerFieldUpdater<ClaimableTask> takenUpdater = AtomicIntegerFieldUpdater.newUpdater(ClaimableTask.class, "isTaken");
    public final Object holder = null;
    private volatile int isTaken = 0;

    public abstract boolean canTake();

    public abstract void runTask();
}
