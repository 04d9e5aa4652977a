/*
 * Base type for a one-argument computation whose string form is always its simple class name plus
 * a hex identity hash.
 */
package app.launcher;

public abstract class ComputedValue {
    public abstract Object compute(Object arg0);

    @Override
    public final String toString() {
        String className = getClass().getSimpleName();
        String hash = DrawableFactory.hexIdentityHash(this);
        return className + "@" + hash;
    }
}
