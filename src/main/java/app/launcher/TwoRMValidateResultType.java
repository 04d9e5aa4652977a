package app.launcher;

/** A box around a coroutine's result, which ConfigReader.runCoroutine unwraps when it holds a value. */
public final class TwoRMValidateResultType {
    public final Object value;

    public TwoRMValidateResultType(Object value) {
        this.value = value;
    }
}
