package app.launcher;

/**
 * Marker interface with no members. Implementing it adds no obligations.
 */
public interface UnusedMarkerB {
}
