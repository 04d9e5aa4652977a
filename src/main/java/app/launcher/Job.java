package app.launcher;

/**
 * A job of the coroutine runtime; in a context it sits under CancellableJob.KEY.
 */
public interface Job extends KeyedElement {
}
