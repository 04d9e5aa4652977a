package app.launcher;

import java.io.Serializable;

/** Returns the exception held by a {@link Failure}, or null for any other value. */
public abstract class FailureHelper implements Serializable {
    /**
     * A null obj also returns null, since instanceof is false.
     */
    public static final Throwable extractThrowable(Object obj) {
        return obj instanceof Failure ? ((Failure) obj).exception : null;
    }
}
