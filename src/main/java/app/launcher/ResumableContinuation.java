/*
 * Stores the value a suspended call resumes with and re-enters the owner's execute with itself, so
 * the owner can read resultValue and label.
 */
package app.launcher;

public final class ResumableContinuation extends InterceptedContinuation {
    public ComboCallbacks result;
    public Object resultValue;
    public final Delegate owner;
    public int label;

    public ResumableContinuation(Delegate suspendBody, Continuation continuation) {
        super(continuation);
        this.owner = suspendBody;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.resultValue = obj;
        // Sets the top bit of label while keeping its lower bits, so execute can test it.
        this.label |= Integer.MIN_VALUE;
        return this.owner.execute(null, this);
    }
}
