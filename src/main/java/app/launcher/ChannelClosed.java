/*
 * Marks a closed channel and keeps the Throwable it was given, which may be null because the
 * constructor stores it unchecked. As a ValueProvider it returns itself from getResult and
 * getValue, and returns Checks.DEFAULT_HANDLE from createHandle and getBinding. It ignores stop,
 * reset and bind.
 */
package app.launcher;

public final class ChannelClosed extends ProviderBase implements ValueProvider {

    public final Throwable cause;

    public ChannelClosed(Throwable th) {
        this.cause = th;
    }

    @Override
    public final String toString() {
        return "Closed@" + DrawableFactory.hexIdentityHash(this) + "[" + this.cause + ']';
    }

    @Override
    public final ResultHandle createHandle(Object removeFirst) {
        return Checks.DEFAULT_HANDLE;
    }

    @Override
    public final Object getResult() {
        return this;
    }

    @Override
    public final void stop() {
    }

    @Override
    public final void reset() {
    }

    @Override
    public final Object getValue() {
        return this;
    }

    @Override
    public final void bind(ChannelClosed channelClosed) {
    }

    @Override
    public final ResultHandle getBinding() {
        return Checks.DEFAULT_HANDLE;
    }
}
