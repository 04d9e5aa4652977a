package app.launcher;

/**
 * A handler registered on a job: invoke gets the cause the job completed or was cancelled with
 * and passes it to onCancel. job is the job it belongs to.
 */
public abstract class BaseNode {
    public CancellableJob job;

    public CancellableJob getJob() {
        return job;
    }

    public Object invoke(Object cause) {
        onCancel((Throwable) cause);
        return ObjectTag.INSTANCE;
    }

    public void onCancel(Throwable cause) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(this));
    }
}
