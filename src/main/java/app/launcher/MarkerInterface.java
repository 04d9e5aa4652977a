/*
 * Interface that adds no members to CoroutineElement.
 */
package app.launcher;

public interface MarkerInterface extends CoroutineElement {}
