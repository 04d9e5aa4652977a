/*
 * Turns a one-argument function into a failure handler. invoke casts its argument to Throwable,
 * hands it through onFailure to the handler, and returns ObjectTag.INSTANCE.
 */
package app.launcher;

public final class InvokeOnCancel extends AbstractErrorHandler {
    public final UnaryFunction handler;

    public InvokeOnCancel(UnaryFunction unaryFunction) {
        this.handler = unaryFunction;
    }

    @Override
    public final Object invoke(Object obj) {
        onFailure((Throwable) obj);
        return ObjectTag.INSTANCE;
    }

    @Override
    public final String toString() {
        // Shows the handler's class name and this object's identity hash.
        return "InvokeOnCancel[" + this.handler.getClass().getSimpleName() + "@" + DrawableFactory.hexIdentityHash(this) + "]";
    }

    @Override
    public final void onFailure(Throwable th) {
        this.handler.invoke(th);
    }
}
