package app.launcher;

/**
 * Subclasses receive failures through onFailure; invoke stays abstract. A cancel handler holds
 * nothing to release, so dispose does nothing.
 */
public abstract class AbstractErrorHandler implements Disposable, UnaryFunction {
   public abstract void onFailure(Throwable th);

   @Override
   public void dispose() {
   }
}
