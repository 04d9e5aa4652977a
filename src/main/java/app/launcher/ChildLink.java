package app.launcher;

/**
 * Links a child job to its parent (getJob). The child reports its failure through accepts, and
 * dispose unlinks it from the parent.
 */
public final class ChildLink extends JobLink implements ThrowableFilter {
    public final CancellableJob child;

    public ChildLink(CancellableJob parent, CancellableJob child) {
        super(parent);
        this.child = child;
    }

    /** The child failed with cause: true when the parent takes care of it. */
    @Override
    public boolean accepts(Throwable cause) {
        return job.childCancelled(cause);
    }

    @Override
    public void dispose() {
        job.removeChild(this);
    }

    @Override
    public String toString() {
        return "ChildHandle[" + child + "]";
    }
}
