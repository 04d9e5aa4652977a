package app.launcher;

/**
 * A slot a collector takes in a shared flow; tryAcquire claims it for the given flow and says
 * whether it was free.
 */
public abstract class AbstractSlot {
    public abstract boolean tryAcquire(Resolver flow);
}
