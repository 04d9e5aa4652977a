/*
 * Callback that returns a value from its no-argument invoke, extending BaseCallback.
 */
package app.launcher;

public interface ValueSupplier extends BaseCallback {
    Object invoke();
}
