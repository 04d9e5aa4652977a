/*
 * HeadNode subclass that records an owner in a volatile field; toString prints it as
 * LockedQueue[owner].
 */
package app.launcher;

public final class LockedQueue extends HeadNode {
    public volatile Object owner;

    public LockedQueue(Object owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final String toString() {
        return "LockedQueue[" + owner + "]";
    }
}
