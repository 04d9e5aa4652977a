package app.launcher;

/**
 * Names a list node by its class's simple name (the part before "@" in the node's toString).
 */
public final class NodeName {
    public final LinkedListNode node;

    public NodeName(LinkedListNode node) {
        this.node = node;
    }

    @Override
    public String toString() {
        return node.getClass().getSimpleName();
    }
}
