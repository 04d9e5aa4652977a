/*
 * Value wrapper with value equality. Two boxes are equal when their values are equal or both null,
 * and a null value hashes to 0. A ClosedCause value prints through its own toString, and any other
 * value prints as Value(...).
 */
package app.launcher;

/**
 * Wraps a value, which may be null.
 */
public final class ValueBox2 {
    public final Object value;

    public ValueBox2(Object value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ValueBox2 && Checks.areEqual(this.value, ((ValueBox2) o).value);
    }

    @Override
    public int hashCode() {
        return this.value == null ? 0 : this.value.hashCode();
    }

    @Override
    public String toString() {
        return this.value instanceof ClosedCause
                ? ((ClosedCause) this.value).toString()
                : "Value(" + this.value + ")";
    }
}
