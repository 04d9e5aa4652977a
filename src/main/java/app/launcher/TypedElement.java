/*
 * A marker subinterface of FunctionMarker that adds no members.
 */
package app.launcher;

public interface TypedElement extends FunctionMarker {
}
