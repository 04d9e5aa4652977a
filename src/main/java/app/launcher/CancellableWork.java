/*
 * Contract for work that returns a result through a continuation and reacts to cancellation.
 */
package app.launcher;

import java.util.concurrent.CancellationException;

public interface CancellableWork {
    Object awaitResult(Continuation init);

    void onCancelled(CancellationException cause);
}
