package app.launcher;

/**
 * Contract for handling a value within a coroutine context, deciding by cause whether to retry,
 * and reporting cancellation.
 */
public interface ErrorHandler {
    Object handle(Object value, CoroutineContext context);

    boolean shouldRetry(Throwable cause);

    boolean isCancelled();
}
