/*
 * A marker type that extends StateMarker and adds no members of its own.
 */
package app.launcher;

public interface Stateful extends StateMarker {
}
