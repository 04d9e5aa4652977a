package app.launcher;

/**
 * Holds the shared scheduler's dispatcher.
 */
public final class w2 {
    public static final jh ͱ = new jh();

    private w2() {
    }
}
