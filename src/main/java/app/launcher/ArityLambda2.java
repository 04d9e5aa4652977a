package app.launcher;

import java.io.Serializable;

/**
 * Base of the app's function objects: each one knows how many arguments it takes.
 */
public abstract class ArityLambda2 implements HasArity, Serializable {
    private final int arity;

    protected ArityLambda2(int arity) {
        this.arity = arity;
    }

    @Override
    public int getArity() {
        return this.arity;
    }
}
