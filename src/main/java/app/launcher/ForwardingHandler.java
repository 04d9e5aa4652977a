/*
 * Implements Resolver by passing each resolve call, with its emitter and continuation, unchanged
 * to the Delegate given at construction.
 */
package app.launcher;

public final class ForwardingHandler implements ItemMarker, Resolver {
    public final ItemMarker delegate;

    public ForwardingHandler(Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object resolve(Emitter emitter, Continuation continuation) {
        return this.delegate.resolve(emitter, continuation);
    }
}
