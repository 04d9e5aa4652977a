/*
 * Cancellation handler that, whatever the cause, asks the stored node to remove itself with
 * tryRemove; toString shows it as RemoveOnCancel[job].
 */
package app.launcher;

public final class RemoveOnCancelHandler extends BaseEntry {
    public final LinkedListNode job;

    public RemoveOnCancelHandler(LinkedListNode job) { this.job = job; }

    @Override public final Object invoke(Object cause) {
        onFailure((Throwable) cause);
        return ObjectTag.INSTANCE;
    }

    @Override public final void onFailure(Throwable cause) {
        job.tryRemove();
    }

    @Override public final String toString() { return "RemoveOnCancel[" + job + "]"; }
}
