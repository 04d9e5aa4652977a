package app.launcher;

/**
 * Base of a reference bound to an owner object (null for an unbound one).
 */
public abstract class OwnerBase {
    public final Object owner;

    protected OwnerBase(Object owner) {
        this.owner = owner;
    }
}
