/*
 * A one-time slot whose _state moves from null to NONE on the first tryAcquire. That call returns
 * true, and every later call sees a non-null state and returns false.
 */
package app.launcher;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class SingleShotState extends AbstractSlot {

    /**
     * The updater names the field as a string, so _state must stay a volatile Object field with
     * that name.
     */
    public static final AtomicReferenceFieldUpdater stateUpdater = AtomicReferenceFieldUpdater.newUpdater(
            SingleShotState.class,
            Object.class,
            "_state"
    );

    volatile Object _state = null;

    public SingleShotState() {
    }

    @Override
    public final boolean tryAcquire(Resolver k) {
        Delegate delegate = (Delegate) k;
        boolean allocated;
        if (this._state != null) {
            allocated = false;
        } else {
            this._state = CoropublicApi.NONE;
            allocated = true;
        }
        return allocated;
    }
}
