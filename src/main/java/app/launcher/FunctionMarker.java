package app.launcher;

/**
 * Common supertype of the callable descriptions (HasArity, TypedElement, FunctionModifiers).
 */
public interface FunctionMarker {
}
