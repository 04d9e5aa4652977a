/*
 * Marker interface joining Contract and Annotated, adding no members.
 */
package app.launcher;

public interface CombinedContract extends Contract, Annotated {
}
