package app.launcher;

public final class BoundAction extends ResumableCall {
   public final BoundContinuation boundContinuation;

   public BoundAction(Object value, ContinuationImpl continuation, BoundContinuation boundContinuation) {
      super(value, continuation);
      this.boundContinuation = boundContinuation;
   }

   @Override
   public final boolean tryRemove() {
      boolean removed;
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
      CoroutineContext context = ((ContinuationImpl)this.continuation).context;
      ConfigReader.deliverUndelivered(this.boundContinuation, this.value, context);
   }
}
