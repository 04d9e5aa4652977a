package app.launcher;

public final class InternalStopException extends RuntimeException {
    /**
     * Carries no message or cause; it is unchecked, so it needs no throws clause.
     */
    public InternalStopException() {
        super();
    }

    /** Wraps the throwable of an undelivered-element handler. */
    public InternalStopException(String message, Throwable cause) {
        super(message, cause);
    }
}
