/*
 * Marks item types as a Resolver without adding members.
 */
package app.launcher;

public interface ItemMarker extends Resolver {
}
