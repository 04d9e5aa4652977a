/*
 * Immutable, serializable holder for two values, whose equality, hash and text form are all built
 * from both components, with nulls allowed.
 */
package app.launcher;

import java.io.Serializable;

public final class Pair implements Serializable {

    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Component-wise equality through Checks.areEqual, so two pairs of nulls are equal.
     */
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof Pair)) {
            return false;
        }
        Pair pair2 = (Pair) object;
        if (!Checks.areEqual(this.first, pair2.first)) {
            return false;
        }
        if (!Checks.areEqual(this.second, pair2.second)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Object first = this.first;
        // Standard combination with a multiplier of 31, where null hashes to 0; for example, a
        // null first and a second hashing to 5 give 0*31+5 = 5.
        int result = (first == null ? 0 : first.hashCode()) * 31;
        Object second = this.second;
        return result + (second != null ? second.hashCode() : 0);
    }

    @Override
    public final String toString() {
        // Renders as (first, second) and prints null for a missing component.
        return "(" + this.first + ", " + this.second + ")";
    }
}
