/*
 * Handles every exception by passing it, together with the base class's defaultHandler, to
 * Checks.report, and always reports it as handled.
 */
package app.launcher;

public class UncaughtHandler extends ExceptionHandlerBase {
    @Override
    public final boolean handleException(Throwable t) {
        Checks.report(defaultHandler, t);
        return true;
    }

    protected UncaughtHandler() {
        super(null, false);
    }

    public UncaughtHandler(CoroutineContext context, boolean active) {
        super(context, active);
    }
}
