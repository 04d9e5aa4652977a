/*
 * Marker interface that extends BaseCallback with no added members.
 */
package app.launcher;

public interface ExtendedMarker extends BaseCallback {
}
