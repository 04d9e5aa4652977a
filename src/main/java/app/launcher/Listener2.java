package app.launcher;

/**
 * A receiver waiting in a channel's queue: createHandle reserves an offered value, reset delivers
 * it, getValue is what the offer then reports, and bind tells it the channel closed.
 */
public abstract class Listener2 extends LinkedListNode implements ValueProvider {
    public abstract void bind(ChannelClosed closed);
}
