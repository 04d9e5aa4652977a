package app.launcher;

/**
 * Common supertype of the app's function types (UnaryFunction, BinaryInvokable, ValueSupplier and
 * the other callback interfaces).
 */
public interface BaseCallback {
}
