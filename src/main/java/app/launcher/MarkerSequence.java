/*
 * Declares no members of its own and only narrows BaseCallback to a named type.
 */
package app.launcher;

public interface MarkerSequence extends BaseCallback {
}
