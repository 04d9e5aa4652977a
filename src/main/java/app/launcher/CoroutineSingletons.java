package app.launcher;

/**
 * Markers a suspending function returns instead of a value.
 */
public enum CoroutineSingletons {
    /** The function suspended; its continuation will be resumed with the result later. */
    COROUTINE_SUSPENDED,
    UNDECIDED,
    RESUMED
}
