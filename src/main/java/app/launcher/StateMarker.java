package app.launcher;

/**
 * Supertype of Stateful; declares nothing.
 */
public interface StateMarker {
}
