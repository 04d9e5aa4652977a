package app.launcher;

/**
 * A continuation that can be resumed in two steps: tryResume reserves the resume with a value
 * (returning a token, or null when the continuation was already resumed or cancelled) and
 * completeResume with that token delivers it. onCancellation gets the value if it is never
 * delivered.
 */
public interface CancellableContinuation extends ContinuationMarker {
    Object tryResume(Object value, UnaryFunction onCancellation);

    void completeResume(Object token);
}
