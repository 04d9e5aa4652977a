/*
 * Tag interface: a Continuation subtype that adds no members of its own.
 */
package app.launcher;

public interface ContinuationMarker extends Continuation {
}
