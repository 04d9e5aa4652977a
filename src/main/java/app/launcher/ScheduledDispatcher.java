package app.launcher;

import app.launcher.CoroutineContext;
import app.launcher.CoroutineDispatcher;
import app.launcher.jh;
import app.launcher.w2;
import app.launcher.xi;
import app.launcher.zi;

// Hands each block to the shared scheduler; dispatchYield passes true instead of false.
public final class ScheduledDispatcher extends CoroutineDispatcher {
    /**
     * Holds no state, so one shared instance serves every caller.
     */
    public static final ScheduledDispatcher INSTANCE = new ScheduledDispatcher();

    /**
     * Both methods ignore context and pass the block to the same scheduler, differing only in the
     * final flag.
     */
    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        jh dispatcher = w2.ͱ;
        xi ioQuantum = zi.ʹ;
        dispatcher.scheduler.dispatch(block, ioQuantum, false);
    }

    @Override
    public void dispatchYield(CoroutineContext context, Runnable block) {
        jh dispatcher = w2.ͱ;
        xi ioQuantum = zi.ʹ;
        dispatcher.scheduler.dispatch(block, ioQuantum, true);
    }
}
