/*
 * Subclass of TaskQueue that adds no members or behavior.
 */
package app.launcher;

public final class EmptyMarker extends TaskQueue {
}
