/*
 * Wraps a Continuation in an ExceptionHandlerBase built with its context and a true flag, and
 * always reports itself as direct. It exposes the wrapped continuation as the caller frame when
 * that continuation is one. afterResume hands the unwrapped result straight to the wrapped
 * continuation.
 */
package app.launcher;

public class ContinuationWrapper extends ExceptionHandlerBase implements CallerFrame {
   public final Continuation continuation;

   public ContinuationWrapper(Continuation continuation, CoroutineContext context) {
      super(context, true);
      this.continuation = continuation;
   }

   @Override
   public final CallerFrame getCallerFrame() {
      Continuation continuation = this.continuation;
      CallerFrame frame;
      if (continuation instanceof CallerFrame) {
         frame = (CallerFrame)continuation;
      } else {
         frame = null;
      }

      return frame;
   }

   @Override
   public final boolean isDirect() {
      return true;
   }

   @Override
   public void resumeCancellable(Object state) {
      // The result is unwrapped first, then dispatched through the intercepted continuation rather
      // than resumed inline.
      LauncherHelpers.dispatchResume(LauncherHelpers.getIntercepted(this.continuation), Checks.unwrapResult(state), null);
   }

   @Override
   public void afterResume(Object state) {
      this.continuation.resumeWith(Checks.unwrapResult(state));
   }
}
