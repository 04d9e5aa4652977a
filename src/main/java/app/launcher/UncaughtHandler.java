package app.launcher;

public class UncaughtHandler extends ExceptionHandlerBase {
    @Override
    public final boolean handleException(Throwable t) {
        KotlinChecks.report(defaultHandler, t);
        return true;
    }

    protected UncaughtHandler() {
        super(null, false);
    }
}
