/*
 * Wraps a NamedTag, whose text appears inside Empty[...] in toString.
 */
package app.launcher;

public final class EmptyValue {
    public final Object value;

    public EmptyValue(NamedTag tag) {
        this.value = tag;
    }

    @Override
    public final String toString() {
        return "Empty[" + this.value + "]";
    }
}
