/*
 * Waiter that pairs an owner cell with a cancellable continuation. canTake claims the task and
 * tries to resume the continuation. runTask then completes that resume with Checks.HANDLE.
 */
package app.launcher;

public final class LockContinuation extends ClaimableTask {
    public final Cell owner;
    public final ContinuationMarker cont;

    public LockContinuation(Cell cell, CancellableContinuation continuationImplementation) {
        super();
        this.owner = cell;
        this.cont = continuationImplementation;
    }

    @Override
    public final String toString() {
        return "LockCont[" + this.holder + ", " + this.cont + "] for " + this.owner;
    }

    @Override
    public final void runTask() {
        CancellableContinuation continuationImplementation = (CancellableContinuation) this.cont;
        continuationImplementation.completeResume(Checks.HANDLE);
    }

    @Override
    public final boolean canTake() {
        boolean z = false;
        // The 0-to-1 compare-and-set allows a single claim. Any later call returns false without
        // touching the continuation.
        if (!ClaimableTask.takenUpdater.compareAndSet(this, 0, 1)) {
            return false;
        }
        ObjectTag objectTag = ObjectTag.INSTANCE;
        ResultDispatcher function1 = new ResultDispatcher(this.owner, this, 0);
        // The result is true only when tryResume returns non-null; a claimed task whose resume
        // fails still reports false.
        if (((CancellableContinuation) this.cont).tryResume(objectTag, function1) != null) {
            z = true;
        }
        return z;
    }
}
