package app.launcher;

/**
 * An element queued in a channel while nobody receives: it waits there until a receiver takes it.
 */
public final class Waiter extends ProviderBase {
    public final Object element;

    public Waiter(Object element) {
        this.element = element;
    }

    @Override
    public ScopeDestination getBinding() {
        return Checks.HANDLE;
    }

    @Override
    public Object getResult() {
        return element;
    }

    @Override
    public void bind(ChannelClosed entry) {
    }

    @Override
    public void stop() {
    }

    @Override
    public String toString() {
        return "SendBuffered@" + Integer.toHexString(System.identityHashCode(this)) + "(" + element + ")";
    }
}
