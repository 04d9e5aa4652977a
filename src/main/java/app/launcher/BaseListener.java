/*
 * Marker interface that adds no members beyond those inherited from CoroutineElement.
 */
package app.launcher;

public interface BaseListener extends CoroutineElement {
}
