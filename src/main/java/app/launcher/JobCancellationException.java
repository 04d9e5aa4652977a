/*
 * A CancellationException that also carries the Job it refers to. It skips stack-trace capture and
 * is equal to another instance when message, job and cause all match.
 */
package app.launcher;

import java.util.concurrent.CancellationException;

public final class JobCancellationException extends CancellationException {
    /**
     * Marked transient, so the job is left out when the exception is serialised.
     */
    public final transient Job job;

    public JobCancellationException(String message, Throwable cause, Job job) {
        super(message);
        this.job = job;
        // The cause is attached only when one is given.
        if (cause != null) {
            initCause(cause);
        }
    }

    @Override // java.lang.Throwable
    public Throwable fillInStackTrace() {
        // Throwable's constructor calls this method, so every instance ends up with an empty stack
        // trace and the cost of capturing one is skipped.
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    @Override // java.lang.Object
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof JobCancellationException)) {
            return false;
        }
        JobCancellationException jobCancellationException = (JobCancellationException) other;
        return Checks.areEqual(jobCancellationException.getMessage(), getMessage()) && Checks.areEqual(jobCancellationException.job, this.job) && Checks.areEqual(jobCancellationException.getCause(), getCause());
    }

    @Override // java.lang.Object
    public int hashCode() {
        String message = getMessage();
        Checks.checkNotNull(message);
        // Combines message, job and cause with the factor 31, and a null cause adds 0. The job is
        // dereferenced directly, so hashCode throws when the job is null.
        int some1 = (message.hashCode() * 31) + this.job.hashCode();
        Throwable cause = getCause();
        return (some1 * 31) + (cause != null ? cause.hashCode() : 0);
    }

    @Override // java.lang.Object
    public String toString() {
        return super.toString() + "; job=" + this.job;
    }
}
