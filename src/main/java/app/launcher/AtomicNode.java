package app.launcher;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A multi-step list operation installed in a node's next field (see
 * LinkedListNode.addNextChecked). Whoever meets it finishes it: tryResume decides it once (null
 * means it goes ahead, anything else is the failure) and setNext/resolve completes it with that
 * decision on the affected node.
 */
public abstract class AtomicNode extends ComputedValue {
    private static final Object UNDECIDED = new NamedTag("UNDECIDED");
    private static final AtomicReferenceFieldUpdater<AtomicNode, Object> decisionUpdater =
            AtomicReferenceFieldUpdater.newUpdater(AtomicNode.class, Object.class, "decision");
    private volatile Object decision = UNDECIDED;

    /** Decides the operation for affected: null to go ahead, a failure value otherwise. */
    public Object tryResume(Object affected) {
        return null;
    }

    /** Completes the operation on affected; failure is null when it went ahead. */
    public void resolve(Object affected, Object failure) {
    }

    /** Completes the operation on affected (by default through resolve). */
    public void setNext(Object affected, Object failure) {
        resolve(affected, failure);
    }

    public final Object resolveFrom(LinkedListNode affected) {
        return compute(affected);
    }

    @Override
    public final Object compute(Object affected) {
        Object current = decision;
        if (current == UNDECIDED) {
            Object proposed = tryResume(affected);
            decisionUpdater.compareAndSet(this, UNDECIDED, proposed);
            current = decision;
        }
        setNext(affected, current);
        return current;
    }
}
