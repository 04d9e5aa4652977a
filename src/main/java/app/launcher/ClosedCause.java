package app.launcher;

/**
 * The value of a channel result once the channel is closed: the cause, or null for a normal
 * close.
 */
public final class ClosedCause {
    public final Throwable cause;

    public ClosedCause(Throwable cause) {
        this.cause = cause;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ClosedCause && Checks.areEqual(cause, ((ClosedCause) other).cause);
    }

    @Override
    public int hashCode() {
        return cause == null ? 0 : cause.hashCode();
    }

    @Override
    public String toString() {
        return "Closed(" + cause + ")";
    }
}
