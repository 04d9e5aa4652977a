package app.launcher;

/**
 * Null and equality checks for the Kotlin-style runtime classes, plus the small coroutine helpers
 * they share: the resume token, result unwrapping and the per-thread context bookkeeping.
 */
public abstract class Checks {
    /** Token a continuation hands back when a resume was accepted. */
    public static final NamedTag HANDLE = new NamedTag("RESUME_TOKEN");

    /** The same resume token, seen through its handle type. */
    public static final ResultHandle DEFAULT_HANDLE = HANDLE;

    /** Returned by updateThreadContext when the context carries no thread-bound elements. */
    public static final NamedTag NO_THREAD_ELEMENTS = new NamedTag("NO_THREAD_ELEMENTS");

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static void checkNotNullParameter(Object value, String paramName) {
        if (value == null) {
            throw parameterIsNull(paramName);
        }
    }

    public static void checkNotNullParam(Object value, String paramName) {
        checkNotNullParameter(value, paramName);
    }

    public static void checkParameter(Object value, String paramName) {
        checkNotNullParameter(value, paramName);
    }

    public static void requireParameter(Object value, String paramName) {
        checkNotNullParameter(value, paramName);
    }

    public static void requireNonNull(Object value, String paramName) {
        checkNotNullParameter(value, paramName);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    public static void requireValue(Object value, String expression) {
        checkNotNullExpressionValue(value, expression);
    }

    private static NullPointerException parameterIsNull(String paramName) {
        // Names the calling method the way the Kotlin checks do: the frame above the check helpers.
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        String caller = "";
        for (StackTraceElement element : trace) {
            String cls = element.getClassName();
            if (!cls.equals(Checks.class.getName()) && !cls.equals(Thread.class.getName())) {
                caller = cls + "." + element.getMethodName();
                break;
            }
        }
        return new NullPointerException("Parameter specified as non-null is null: method " + caller
                + ", parameter " + paramName);
    }

    /**
     * Hands a failure nobody handled to the current thread's uncaught-exception handler (or the
     * default one).
     */
    public static void reportException(CoroutineContext context, Throwable exception) {
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
        if (handler == null) {
            handler = Thread.getDefaultUncaughtExceptionHandler();
        }
        if (handler != null) {
            handler.uncaughtException(thread, exception);
        } else {
            exception.printStackTrace();
        }
    }

    public static void report(CoroutineContext context, Throwable exception) {
        reportException(context, exception);
    }

    /**
     * A completed-with-exception state becomes a Failure result; any other state is the value.
     */
    public static Object unwrapResult(Object state) {
        if (state instanceof CompletedState) {
            return new Failure(((CompletedState) state).cause);
        }
        return state;
    }

    /**
     * Counts the thread-bound elements (ElementMarker) of the context. With none there is nothing
     * to install and NO_THREAD_ELEMENTS is returned; otherwise the count is the saved state.
     */
    public static Object updateThreadContext(CoroutineContext context, Object countOrElement) {
        if (countOrElement != null) {
            return countOrElement;
        }
        int[] count = new int[1];
        context.fold(null, (acc, element) -> {
            if (element instanceof ElementMarker) {
                count[0]++;
            }
            return acc;
        });
        return count[0] == 0 ? NO_THREAD_ELEMENTS : Integer.valueOf(count[0]);
    }

    /**
     * ElementMarker elements carry no per-thread values of their own, so there is nothing to put
     * back; the saved state only has to come from updateThreadContext.
     */
    public static void restoreThreadContext(CoroutineContext context, Object oldState) {
        if (oldState == NO_THREAD_ELEMENTS) {
            return;
        }
        checkNotNull(context);
    }

    /**
     * When the context is marked undispatched, walks the caller frames of the continuation to the
     * nearest UndispatchedCoroutine2 and saves the context and old state in it so it is restored
     * after that coroutine resumes. Returns that coroutine, or null.
     */
    public static UndispatchedCoroutine2 startUndispatchedCoroutine(Continuation continuation,
            CoroutineContext context, Object oldValue) {
        if (!(continuation instanceof CallerFrame) || context.get(UndispatchedKey.INSTANCE) == null) {
            return null;
        }
        CallerFrame frame = (CallerFrame) continuation;
        while (true) {
            frame = frame.getCallerFrame();
            if (frame == null) {
                return null;
            }
            if (frame instanceof UndispatchedCoroutine2) {
                UndispatchedCoroutine2 coroutine = (UndispatchedCoroutine2) frame;
                coroutine.threadLocal.set(new Pair(context, oldValue));
                return coroutine;
            }
        }
    }
}
