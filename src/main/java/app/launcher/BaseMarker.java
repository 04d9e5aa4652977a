package app.launcher;

/**
 * Supertype of MarkerType; declares nothing.
 */
public interface BaseMarker {
}
