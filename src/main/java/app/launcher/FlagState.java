package app.launcher;

/**
 * A state that reports whether it is set and returns itself.
 */
public interface FlagState {
    boolean isSet();

    FlagState self();
}
