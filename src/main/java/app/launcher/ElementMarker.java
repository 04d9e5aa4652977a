/*
 * Marker interface that adds no members to KeyedElement.
 */
package app.launcher;

public interface ElementMarker extends KeyedElement {
}
