/*
 * Pairs a completion's Throwable with a handled flag, which is stored as an int, 0 or 1, so it can
 * be updated atomically.
 */
package app.launcher;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

// 携带异常以及它是否已被处理的标志
public class CompletedState {

    /**
     * The field name must match the volatile int exactly. Callers use it to flip _handled
     * atomically, e.g. compareAndSet from 0 to 1.
     */
    public static final AtomicIntegerFieldUpdater HANDLED_UPDATER = AtomicIntegerFieldUpdater.newUpdater(CompletedState.class, "_handled");
    public final Throwable cause;
    private volatile int _handled;

    public CompletedState(boolean handled, Throwable cause) {
        this.cause = cause;
        this._handled = handled ? 1 : 0;
    }

    @Override
    public final String toString() {
        return getClass().getSimpleName() + "[" + cause + "]";
    }

    public final boolean isHandled() {
        return _handled != 0;
    }
}
