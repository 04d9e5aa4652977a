/*
 * Sentinel list node that always reports itself present and throws on removal.
 */
package app.launcher;

public class HeadNode extends LinkedListNode {
    @Override
    public final boolean isRemoved() {
        return false;
    }

    @Override
    public final boolean tryRemove() {
        throw new IllegalStateException("head cannot be removed".toString());
    }
}
