package app.launcher;

/**
 * The launcher's error-reporting calls. Each one builds its message (a prefix the caller started,
 * then the throwable's text or a detail string) and hands it to {@link FileLogger}, which writes
 * the log file with the tag, the message and, for a throwable, its stack trace.
 */
public final class ErrorLogger {

    private ErrorLogger() {}

    // ---- a throwable after the caller's prefix, written at error level with its stack trace ----

    public static void logError(Throwable t, CharSequence prefix, String tag) {
        FileLogger.error(tag, prefix + String.valueOf(t), t);
    }

    public static void logException(Throwable t, CharSequence prefix, String tag) {
        logError(t, prefix, tag);
    }

    public static void logListenerError(Throwable t, CharSequence prefix, String tag) {
        logError(t, prefix, tag);
    }

    public static void logThrowable(Throwable t, CharSequence prefix, String tag) {
        logError(t, prefix, tag);
    }

    public static void logJsonError(Throwable t, CharSequence prefix, String tag) {
        logError(t, prefix, tag);
    }

    public static void logFailure(Throwable t, CharSequence prefix, String tag) {
        logError(t, prefix, tag);
    }

    public static void error(Throwable t, CharSequence prefix, String tag) {
        logError(t, prefix, tag);
    }

    public static void log(Throwable t, CharSequence prefix, String tag) {
        logError(t, prefix, tag);
    }

    public static void logCallError(Throwable t, CharSequence prefix, String tag) {
        logError(t, prefix, tag);
    }

    public static void report(Throwable t, CharSequence prefix, String tag) {
        logError(t, prefix, tag);
    }

    public static void logErrorDetail(Throwable t, CharSequence prefix, String tag) {
        logError(t, prefix, tag);
    }

    public static void logDeviceError(Throwable t, CharSequence prefix, String tag) {
        logError(t, prefix, tag);
    }

    public static void logCallbackError(Throwable t, CharSequence prefix, String tag) {
        logError(t, prefix, tag);
    }

    public static void logNotificationError(Throwable t, CharSequence prefix, String tag) {
        logError(t, prefix, tag);
    }

    public static void logStatusError(Throwable t, CharSequence prefix, String tag) {
        logError(t, prefix, tag);
    }

    public static void logCallFailure(Throwable t, CharSequence prefix, String tag) {
        logError(t, prefix, tag);
    }

    public static void logWithPrefix(Throwable t, CharSequence prefix, String tag) {
        logError(t, prefix, tag);
    }

    /** The same at warning level. */
    public static void logWarning(Throwable t, CharSequence prefix, String tag) {
        FileLogger.warn(tag, prefix + String.valueOf(t), t);
    }

    // ---- a prefix and a detail string (an error message that came back over IPC) ----

    public static void logError(String prefix, String detail, String tag) {
        FileLogger.error(tag, prefix + detail);
    }

    public static void error(String prefix, String detail, String tag) {
        logError(prefix, detail, tag);
    }

    public static void report(String prefix, String detail, String tag) {
        logError(prefix, detail, tag);
    }

    public static void logMessage(String prefix, String detail, String tag) {
        logError(prefix, detail, tag);
    }

    public static void logWithValue(String prefix, String value, String tag) {
        FileLogger.warn(tag, prefix + value);
    }

    public static void logValue(Object value) {
        FileLogger.info("ErrorLogger", String.valueOf(value));
    }

    // ---- message builders ----

    public static StringBuilder prefix(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    public static StringBuilder formatMessage(String first, String second) {
        return prefix(first, second);
    }

    public static StringBuilder concatMessage(String first, String second) {
        return prefix(first, second);
    }

    public static StringBuilder newBuilder(String first, String second) {
        return prefix(first, second);
    }

    public static StringBuilder buildFailureMessage(String first, String second) {
        return prefix(first, second);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static String buildMessage(String first, String second, String third) {
        return concat(first, second, third);
    }

    /** From base to target by fraction, times scale. */
    public static float lerp(float target, float base, float fraction, float scale) {
        return (base + (target - base) * fraction) * scale;
    }
}
