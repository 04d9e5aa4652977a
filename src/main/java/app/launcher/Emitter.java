/*
 * Accepts one value together with a Continuation and returns an object result.
 */
package app.launcher;

public interface Emitter {
   Object emit(Object value, Continuation continuation);
}
