/*
 * Serializable proxy whose deserialized copies are replaced by Platform.defaults through
 * readResolve.
 */
package app.launcher;

import java.io.Serializable;

public final class SerialSingletonProxy implements Serializable {

    private static final long serialVersionUID = 0;
    public static final SerialSingletonProxy INSTANCE = new SerialSingletonProxy();

    private final Object readResolve() {
        return Platform.defaults;
    }
}
