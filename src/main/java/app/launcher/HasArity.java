/*
 * Extends FunctionMarker with one method, getArity, returning an int.
 */
package app.launcher;

public interface HasArity extends FunctionMarker {
    int getArity();
}
