package app.launcher;

/**
 * Renders a lambda as its signature, "(Any?, Any?) -> Any?" for one taking two arguments. The
 * compiled lambdas keep no parameter types, so every slot reads Any?.
 */
public final class LambdaRenderer {
    private LambdaRenderer() {
    }

    public static String render(ArityLambda lambda) {
        return renderArity(lambda.getArity());
    }

    public static String renderLambdaToString(LambdaImpl lambda) {
        return renderArity(lambda.getArity());
    }

    private static String renderArity(int arity) {
        StringBuilder text = new StringBuilder("(");
        for (int i = 0; i < arity; i++) {
            if (i > 0) {
                text.append(", ");
            }
            text.append("Any?");
        }
        return text.append(") -> Any?").toString();
    }
}
