package app.launcher;

/**
 * Subclasses receive failures through onFailure; interface methods stay abstract.
 */
public abstract class AbstractErrorHandler implements Disposable, UnaryFunction {
   public abstract void onFailure(Throwable th);
}
