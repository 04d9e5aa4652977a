/*
 * Joins ErrorHandler and CancellableContinuation and exposes ChannelConfig.instance as the
 * constant DEFAULT_SINK.
 */
package app.launcher;

public interface ServiceContract extends ErrorHandler, CancellableContinuation {
    ChannelConfig DEFAULT_SINK = ChannelConfig.instance;
}
