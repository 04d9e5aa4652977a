package app.launcher;

/**
 * A handle attached to a job; getJob is that job.
 */
public abstract class JobLink {
    public final CancellableJob job;

    protected JobLink(CancellableJob job) {
        this.job = job;
    }

    public CancellableJob getJob() {
        return job;
    }
}
