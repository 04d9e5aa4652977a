/*
 * Contract for a holder whose value can be read, reset, and turned into a handle.
 */
package app.launcher;

public interface ValueProvider {
    void reset();

    ScopeDestination createHandle(Object value);

    Object getValue();
}
