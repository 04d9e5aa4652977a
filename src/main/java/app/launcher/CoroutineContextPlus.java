/*
 * Two-argument function that returns context.plus(element); the constructor's arguments are not
 * stored.
 */
package app.launcher;

public final class CoroutineContextPlus extends ArityLambda2 implements BinaryInvokable {
    public CoroutineContextPlus(ValueBox valueBox, boolean z) {
        super(2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineContext coroutineContext = (CoroutineContext) obj;
        KeyedElement keyedElement = (KeyedElement) obj2;
        return coroutineContext.plus(keyedElement);
    }
}
