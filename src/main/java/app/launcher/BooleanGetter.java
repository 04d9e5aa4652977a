/*
 * Single-method supplier of a boolean on demand, usable as a lambda.
 */
package app.launcher;

public interface BooleanGetter
{
    boolean get();
}
