/*
 * Adds five boolean modifier queries on top of CallableMember and FunctionMarker.
 */
package app.launcher;

public interface FunctionModifiers extends CallableMember, FunctionMarker {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    boolean isSuspend();
}
