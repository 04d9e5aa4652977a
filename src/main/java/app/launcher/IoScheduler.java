package app.launcher;

/**
 * Task contexts of the shared scheduler.
 */
public final class IoScheduler {
    /** CPU work: the default for dispatched blocks. */
    public static final xi defaultTaskContext = new xi(0);

    private IoScheduler() {
    }
}
