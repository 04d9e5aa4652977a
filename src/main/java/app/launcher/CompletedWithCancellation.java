/*
 * Immutable pair of a result and an onCancellation callback, with equality and hashing based on
 * both fields.
 */
package app.launcher;

public final class CompletedWithCancellation {
    public final Object result;
    public final UnaryFunction onCancellation;

    public CompletedWithCancellation(Object obj, UnaryFunction unaryFunction) {
        this.result = obj;
        this.onCancellation = unaryFunction;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CompletedWithCancellation)) {
            return false;
        }
        CompletedWithCancellation completedWithCancellation = (CompletedWithCancellation) obj;
        Object obj2 = completedWithCancellation.result;
        // Equality requires both fields to match, with result compared first.
        if (!Checks.areEqual(this.result, obj2)) {
            return false;
        }
        if (!Checks.areEqual(this.onCancellation, completedWithCancellation.onCancellation)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Object obj = this.result;
        // The hash is the result's hash times 31 plus the callback's hash, and a null result
        // counts as 0. Example: result hash 2 and callback hash 5 give 67.
        return this.onCancellation.hashCode() + ((obj == null ? 0 : obj.hashCode()) * 31);
    }

    @Override
    public final String toString() {
        return "CompletedWithCancellation(result=" + this.result + ", onCancellation=" + this.onCancellation + ")";
    }
}
