/*
 * Interface that adds no members of its own to BaseMarker.
 */
package app.launcher;

public interface MarkerType extends BaseMarker {
}
