/*
 * Serializable wrapper holding one value in a final field; toString uses String.valueOf, so a null
 * value prints as "null".
 */
package app.launcher;

public final class ValueHolder3 implements ValueHolder, java.io.Serializable {

    public final Object value;

    public ValueHolder3(Object value) {
        this.value = value;
    }

    @Override
    public final Object getValue() {
        return value;
    }

    @Override
    public final String toString() {
        return String.valueOf(value);
    }
}
