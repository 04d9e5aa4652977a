/*
 * Marker interface that adds no members to CoroutineElement.
 */
package app.launcher;

public interface Scoped extends CoroutineElement {
}
