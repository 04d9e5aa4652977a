package app.launcher;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * Static helpers shared across the app: starting and stopping the core service process through
 * the ADB client, and the markers and small context helpers the coroutine classes use. The drawing
 * helpers live in DrawableFactory.
 */
public final class LauncherHelpers {
    /** Cell state while the mutex is free. */
    public static final Object UNLOCKED_WRAPPER = new NamedTag("UNLOCKED");
    /** tryResume result when the lock cannot be handed over. */
    public static final NamedTag UNLOCK_FAIL = new NamedTag("UNLOCK_FAIL");
    /** Completion result while a finished job still waits for its children. */
    public static final Object WAITING_FOR_CHILDREN = new NamedTag("COMPLETING_WAITING_CHILDREN");

    private static final String CORE_SERVICE_CLASS = "com.xy.launcher.CoreService";

    private LauncherHelpers() {
    }

    /**
     * Starts the core service as a process of its own: app_process runs CoreService.main from this
     * app's APK, in the background of an ADB shell. Returns whether the shell accepted the command.
     */
    public static boolean startCoreService(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        String command = "CLASSPATH=" + apk + " nohup app_process /system/bin " + CORE_SERVICE_CLASS
                + " > /dev/null 2>&1 &";
        String result = AdbCmdTools.execAdbCmd(command, 5000);
        FileLogger.info("CoreService", "start command sent, result=" + result);
        return result != null;
    }

    /** Ends the core service process started by startCoreService (an app_process running it). */
    public static void stopCoreService() {
        String result = AdbCmdTools.execAdbCmd("pkill -f '^app_process.* " + CORE_SERVICE_CLASS + "$'", 3000);
        FileLogger.info("CoreService", "stop command sent, result=" + result);
    }

    public static List listOf(Object element) {
        return Collections.singletonList(element);
    }

    public static void addSuppressedException(Throwable target, Throwable suppressed) {
        if (target != suppressed) {
            target.addSuppressed(suppressed);
        }
    }

    /** An element's get: itself when it has the key, else null. */
    public static KeyedElement getIfKeyMatches(KeyedElement element, Base64Codec key) {
        return element.getKey() == key ? element : null;
    }

    /** An element's minusKey: the empty context when it has the key, else itself. */
    public static CoroutineContext getElementOrEmpty(KeyedElement element, Base64Codec key) {
        return element.getKey() == key ? EmptyContext.EMPTY : element;
    }

    /** The continuation that dispatches through its context's interceptor, or the one given. */
    public static Continuation getIntercepted(Continuation continuation) {
        return continuation instanceof InterceptedContinuation
                ? ((InterceptedContinuation) continuation).intercepted() : continuation;
    }

    /** Resumes the continuation with the result; onCancellation is for a cancelled resume and not used here. */
    public static void dispatchResume(Continuation continuation, Object result, Object onCancellation) {
        continuation.resumeWith(result);
    }

    /** Throws the throwable as it is, checked or not. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    public static CoroutineContext plusContext(CoroutineContext base, CoroutineContext context) {
        return CombinedContext.plus(base, context);
    }

    /**
     * A coroutine that, on its first resume, runs block with the receiver and itself as the
     * continuation; the block's own result (or the one it later resumes this with) goes on to the
     * completion. Nothing runs until it is resumed.
     */
    public static Continuation createCoroutineUnintercepted(final Object receiver, Continuation completion,
            final BinaryInvokable block) {
        return new InterceptedContinuation(completion) {
            private int label;

            @Override
            public Object invokeSuspend(Object result) {
                if (result instanceof Failure) {
                    throw LauncherHelpers.<RuntimeException>rethrow(((Failure) result).exception);
                }
                if (label++ == 0) {
                    return block.invoke(receiver, this);
                }
                return result;
            }
        };
    }
}
