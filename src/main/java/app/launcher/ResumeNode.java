/*
 * Queue node tied to one LockedQueue that updates a Cell's state atomically. tryResume returns
 * null only when the owner's next node is the owner itself. setNext swaps this node out of the
 * cell's state for the unlock marker or for the owner.
 */
package app.launcher;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class ResumeNode extends AtomicNode {
    public final LockedQueue owner;

    public ResumeNode(LockedQueue lockedQueue) {
        this.owner = lockedQueue;
    }

    @Override
    public final void setNext(Object obj, Object obj2) {
        Cell cell = (Cell) obj;
        boolean z = obj2 == null;
        LockedQueue lockedQueue = this.owner;
        Object obj3 = z ? LauncherHelpers.UNLOCKED_WRAPPER : lockedQueue;
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = Cell.STATE_UPDATER;
        // Repeats the CAS while the cell still holds this node; it stops once the swap succeeds or
        // another thread has replaced the state.
        while (!atomicReferenceFieldUpdater.compareAndSet(cell, this, obj3) && atomicReferenceFieldUpdater.get(cell) == this) {
        }
    }

    @Override
    public final ResultHandle tryResume(Object obj) {
        Cell cell = (Cell) obj;
        LockedQueue lockedQueue = this.owner;
        return lockedQueue.getNextNode() == lockedQueue ? null : LauncherHelpers.UNLOCK_FAIL;
    }
}
