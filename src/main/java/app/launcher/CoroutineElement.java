package app.launcher;

/**
 * Common supertype of the runtime's small callback and option interfaces.
 */
public interface CoroutineElement {
}
