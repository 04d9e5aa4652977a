package app.launcher;

/**
 * The task context for blocking (I/O) work on the shared scheduler.
 */
public final class zi {
    public static final xi ʹ = new xi(1);

    private zi() {
    }
}
