/*
 * Signals that a closed channel was used, with a fixed message.
 */
package app.launcher;

public final class ChannelClosedException2 extends IllegalStateException {
    public ChannelClosedException2() {
        super("Channel was closed");
    }
}
