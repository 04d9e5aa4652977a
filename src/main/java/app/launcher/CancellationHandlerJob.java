/*
 * A job that is attached to a parent and records, once at construction, whether any ancestor
 * reports itself as handled. It never handles exceptions itself, and it always declares itself a
 * scope owner.
 */
package app.launcher;

public final class CancellationHandlerJob extends CancellableJob {
    public final boolean hasHandler;

    public CancellationHandlerJob(CoroutineJob job) {
        super(true);
        boolean z = true;
        attachParent(job);
        // Walk up the parent chain; handled if any ancestor handles exceptions
        ThrowableFilter current = getParentHandle();
        JobLink link;
        // Only a ChildLink parent handle leads further up the chain; any other handle type, or
        // null, ends the walk with no handler found.
        if (current instanceof ChildLink) {
            link = (ChildLink) current;
        } else {
            link = null;
        }
        if (link != null) {
            do {
                CancellableJob cancellableJob = link.getJob();
                // The walk stops at the first ancestor whose isHandled is true; for an ancestor
                // that is itself a CancellationHandlerJob, this is that job's cached result.
                if (cancellableJob.isHandled()) {
                    this.hasHandler = z;
                    return;
                }
                ThrowableFilter current2 = cancellableJob.getParentHandle();
                if (current2 instanceof ChildLink) {
                    link = (ChildLink) current2;
                } else {
                    link = null;
                }
            } while (link != null);
        }
        z = false;
        this.hasHandler = z;
    }

    @Override // app.launcher.CancellableJob
    public final boolean handleException(Throwable cause) {
        return false;
    }

    @Override // app.launcher.CancellableJob
    public final boolean isHandled() {
        return this.hasHandler;
    }

    @Override // app.launcher.CancellableJob
    public final boolean isScopeOwner() {
        return true;
    }
}
