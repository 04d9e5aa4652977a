/*
 * Mutable serializable int holder; toString returns the plain decimal number.
 */
package app.launcher;

import java.io.Serializable;

public final class IntBox2 implements Serializable {
    public int value;

    @Override
    public final String toString() {
        return String.valueOf(this.value);
    }
}
