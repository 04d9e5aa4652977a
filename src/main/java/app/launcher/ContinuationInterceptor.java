/*
 * Extends KeyedElement with one method that wraps a Continuation and one that releases a wrapped
 * one; DEFAULT_VALUE is always 0.
 */
package app.launcher;

public interface ContinuationInterceptor extends KeyedElement {
    public static final int DEFAULT_VALUE = defaultValue();

    static int defaultValue() {
        return 0;
    }

    Continuation interceptContinuation(Continuation continuation);

    void releaseInterceptedContinuation(Continuation continuation);
}
