/*
 * Marker interface extending BaseCallback, adding no members of its own.
 */
package app.launcher;

public interface ExtendedMarker2 extends BaseCallback {
}
