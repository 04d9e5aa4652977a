/*
 * Immutable holder pairing an int code with primary and secondary strings, all set once in the
 * constructor.
 */
package app.launcher;

/** An int code with two strings. */
public final class TextPair {
    public final String primary;
    public final String secondary;
    public final int code;

    public TextPair(int code, String primary, String secondary) {
        this.primary = primary;
        this.secondary = secondary;
        this.code = code;
    }
}
