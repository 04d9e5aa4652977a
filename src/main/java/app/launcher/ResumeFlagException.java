/*
 * Completed coroutine state that carries a cause and a handled flag, plus an atomically updated
 * _resumed flag that starts at 0.
 */
package app.launcher;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public final class ResumeFlagException extends CompletedState {

    /**
     * The updater finds the field by its name, so _resumed must stay a volatile int with exactly
     * that name, or class initialization fails.
     */
    public static final AtomicIntegerFieldUpdater resumedUpdater = AtomicIntegerFieldUpdater.newUpdater(ResumeFlagException.class, "_resumed");
    private volatile int _resumed;

    public ResumeFlagException(Continuation continuation, Throwable cause, boolean handled) {
        super(handled, cause);
        this._resumed = 0;
    }
}
