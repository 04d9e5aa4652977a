package app.launcher;

/**
 * Reads one int state.
 */
public interface StateReader {
    int read();
}
