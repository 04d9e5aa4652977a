package app.launcher;

/**
 * A suspending block: execute runs it with a receiver and the continuation to resume (or returns
 * CoroutineSingletons.COROUTINE_SUSPENDED when it suspended).
 */
public abstract class Delegate implements ItemMarker {
    public abstract Object execute(Object receiver, Continuation continuation);
}
