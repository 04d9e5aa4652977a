/*
 * Completes a pending step on a lock-free linked list: resolve swings a node's next link away from
 * this resolver, which acts as a marker, to a chosen node.
 */
package app.launcher;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class NodeResolver extends AtomicNode {

    public final LinkedListNode head;
    public LinkedListNode tail;

    public NodeResolver(LinkedListNode head) {
        super();
        this.head = head;
    }

    @Override
    public final void resolve(Object node, Object state) {
        LinkedListNode object = (LinkedListNode) node;
        boolean replaced = true;
        // a null state means the operation succeeded
        boolean success = state == null;
        // Success links the node to head and failure links it to tail; with no target, the node is
        // left pointing at this resolver.
        LinkedListNode replacement = success ? this.head : this.tail;
        if (replacement == null) {
            return;
        }
        AtomicReferenceFieldUpdater updater = LinkedListNode.nextUpdater;
        // The CAS is retried only while next still refers to this resolver; a change made by
        // another thread ends the loop without replacing.
        while (!updater.compareAndSet(object, this, replacement)) {
            if (updater.get(object) != this) {
                replaced = false;
                break;
            }
        }
        // Only the thread whose CAS installed head goes on to unlink tail.
        if (replaced && success) {
            LinkedListNode availableTail = this.tail;
            Checks.checkNotNull(availableTail);
            head.unlink(availableTail);
        }
    }
}
