package app.launcher;

/**
 * Shared markers and helpers of the channel classes: EMPTY marks an empty slot, OFFER_SUCCESS and
 * POLL_FAILED are the results of an offer that stored its element and of a poll that found none.
 * The same callHandler and getLongProperty stand in ConfigReader's companion.
 */
public class ReflectionDumper {
    public static final NamedTag EMPTY = new NamedTag("EMPTY");
    public static final Object OFFER_SUCCESS = new NamedTag("OFFER_SUCCESS");
    public static final Object POLL_FAILED = new NamedTag("POLL_FAILED");

    /**
     * Runs the undelivered-element handler on element. A throw becomes a new InternalStopException
     * when there is no earlier one (or the earlier one wraps the same throwable); otherwise it is
     * added to the earlier one as suppressed. Returns the exception to throw, or null.
     */
    @SuppressWarnings("unchecked")
    public static InternalStopException callHandler(UnaryFunction callback, Object element, InternalStopException callbackException) {
        try {
            callback.invoke(element);
        } catch (Throwable e) {
            if (callbackException == null || callbackException.getCause() == e) {
                return new InternalStopException("Exception in undelivered element handler for " + element, e);
            }
            callbackException.addSuppressed(e);
        }
        return callbackException;
    }

    /**
     * Reads the long system property key: defaultValue when absent or unreadable; throws when it is
     * not a number or lies outside minValue..maxValue.
     */
    public static long getLongProperty(long defaultValue, long minValue, long maxValue, String key) {
        String value;
        try {
            value = System.getProperty(key);
        } catch (SecurityException e) {
            value = null;
        }
        if (value == null) {
            return defaultValue;
        }
        long result;
        try {
            result = Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new IllegalStateException("System property '" + key + "' has unrecognized value '" + value + "'");
        }
        if (minValue <= result && result <= maxValue) {
            return result;
        }
        throw new IllegalStateException("System property '" + key + "' should be in range " + minValue + ".."
                + maxValue + ", but is '" + result + "'");
    }
}
