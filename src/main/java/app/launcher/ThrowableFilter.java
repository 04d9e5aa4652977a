/*
 * Disposable that tells through accepts whether a throwable matches it.
 */
package app.launcher;

public interface ThrowableFilter extends Disposable {
    boolean accepts(Throwable e);
}
