package app.launcher;

public final class InternalStopException extends RuntimeException {
    /**
     * Carries no message or cause; it is unchecked, so it needs no throws clause.
     */
    public InternalStopException() {
        super();
    }
}
