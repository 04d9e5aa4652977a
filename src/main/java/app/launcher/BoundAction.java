/*
 * Wraps a pending value and a continuation so the value can later be handed to boundContinuation;
 * a successful tryRemove triggers delivery through onStart.
 */
package app.launcher;

public final class BoundAction extends ResumableCall {
   public final UnaryFunction boundContinuation;

   public BoundAction(Object value, ContinuationHandle continuation, UnaryFunction boundContinuation) {
      super(value, continuation);
      this.boundContinuation = boundContinuation;
   }

   @Override
   public final boolean tryRemove() {
      boolean removed;
      // Delivery happens only when the superclass removal succeeds, so a call that loses that race
      // neither delivers nor reports success.
      if(!super.tryRemove()) {
         removed = false;
      } else {
         this.onStart();
         removed = true;
      }

      return removed;
   }

   @Override
   public final void onStart() {
      CoroutineContext context = ((ContinuationHandle)this.continuation).context;
      ConfigReader.deliverUndelivered(this.boundContinuation, this.value, context);
   }
}
