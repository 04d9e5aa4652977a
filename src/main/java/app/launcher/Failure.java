/*
 * Serializable wrapper around a Throwable that is passed through Checks.requireNonNull at
 * construction. Equality compares the wrapped exceptions with Checks.areEqual, and hashing uses
 * the exception's own hashCode.
 */
package app.launcher;

import java.io.Serializable;

public final class Failure implements Serializable
{
    public final Throwable exception;

    public Failure(Throwable ex)
    {
        Checks.requireNonNull(ex, "exception");
        exception = ex;
    }

    @Override
    public boolean equals(Object other)
    {
        // Two Failures are equal when their exceptions compare equal under Checks.areEqual.
        return other instanceof Failure &&
               Checks.areEqual(exception, ((Failure) other).exception);
    }

    @Override
    public int hashCode()
    {
        return exception.hashCode();
    }

    @Override
    public String toString()
    {
        return "Failure(" + exception + ")";
    }
}
