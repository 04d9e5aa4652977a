/*
 * An abstract linked-list node for providers that expose a binding and a result, can bind an entry
 * and stop, and have an optional onStart hook.
 */
package app.launcher;

public abstract class ProviderBase extends LinkedListNode {
    public abstract ScopeDestination getBinding();

    public abstract Object getResult();

    public void onStart() {
    }

    public abstract void bind(ChannelClosed entry);

    public abstract void stop();
}
