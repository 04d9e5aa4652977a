/*
 * Base for continuation-backed lambdas. toString uses the superclass rendering while a completion
 * is attached and LambdaRenderer's rendering when there is none.
 */
package app.launcher;

public abstract class LambdaImpl extends InterceptedContinuation implements HasArity {
    private final int arity;

    public LambdaImpl(Continuation completion) {
        super(completion);
        // The constructor takes no arity, so every subclass reports 2.
        this.arity = 2;
    }

    @Override
    public int getArity() {
        return this.arity;
    }

    @Override
    public String toString() {
        String strRenderLambdaToString;
        if (getCompletion() != null) {
            strRenderLambdaToString = super.toString();
        } else {
            strRenderLambdaToString = LambdaRenderer.renderLambdaToString(this);
            Checks.checkNotNullExpressionValue(strRenderLambdaToString, "renderLambdaToString(this)");
        }
        return strRenderLambdaToString;
    }
}
