/*
 * Serializing any instance writes SerialSingletonProxy.INSTANCE in its place.
 */
package app.launcher;

import java.io.Serializable;

public final class SerializableProxy extends Platform implements Serializable {
    private final Object writeReplace() {
        return SerialSingletonProxy.INSTANCE;
    }
}
