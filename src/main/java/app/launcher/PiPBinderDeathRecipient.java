/*
 * When the touch binder's process dies, this clears PiPManager.touchBinder so later code finds it
 * null; the log line says a reconnect follows on the next touch.
 */
package app.launcher;

import android.os.IBinder;

public final class PiPBinderDeathRecipient implements IBinder.DeathRecipient {
    public final PiPManager manager;

    public PiPBinderDeathRecipient(PiPManager piPManager) {
        this.manager = piPManager;
    }

    @Override // android.os.IBinder.DeathRecipient
    public final void binderDied() {
        FileLogger.warn("PiPManager", "Touch binder service died, will reconnect on next touch");
        this.manager.touchBinder = null;
    }
}
