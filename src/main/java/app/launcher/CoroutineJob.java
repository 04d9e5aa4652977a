package app.launcher;

/**
 * A job that can take child jobs: attachChild links child so a cancellation of this job cancels
 * it, and returns the handle the child keeps (its accepts reports the child's failure back here).
 */
public interface CoroutineJob extends Job {
    ThrowableFilter attachChild(CancellableJob child);
}
