/*
 * Immutable value holder for a continuation's result with its cancellation handler, cancellation
 * callback, idempotent-resume token and cancellation cause. equals, hashCode and toString are all
 * built from these five fields.
 */
package app.launcher;

import java.util.concurrent.CancellationException;

import app.launcher.AbstractErrorHandler;

public final class CompletedContinuation {
    public final Object result;
    public final AbstractErrorHandler cancelHandler;
    public final UnaryFunction onCancellation;
    public final Object idempotentResume;
    public final Throwable cancelCause;

    public CompletedContinuation(Object result, AbstractErrorHandler cancelHandler, UnaryFunction onCancellation, Object idempotentResume, Throwable cancelCause) {
        this.result = result;
        this.cancelHandler = cancelHandler;
        this.onCancellation = onCancellation;
        this.idempotentResume = idempotentResume;
        this.cancelCause = cancelCause;
    }

    /**
     * Mask bits 2, 4 and 16 null out cancelHandler, onCancellation and cancelCause, and
     * idempotentResume is always null here. For example, mask 6 keeps only result and cancelCause.
     */
    public CompletedContinuation(Object result, AbstractErrorHandler cancelHandler, UnaryFunction onCancellation, CancellationException cancelCause, int mask) {
        this(result, (mask & 2) != 0 ? null : cancelHandler, (mask & 4) != 0 ? null : onCancellation, null, (mask & 16) != 0 ? null : cancelCause);
    }

    // A set bit in mask takes that field from the source; otherwise the argument is used, or null where there is none.
    public static CompletedContinuation copy$default(CompletedContinuation completedContinuation, AbstractErrorHandler cancelHandler, CancellationException cancelCause, int mask) {
        // result, onCancellation and idempotentResume have no argument, so they become null unless
        // bits 1, 4 and 8 are set. Mask 29 (1+4+8+16) copies every field except cancelHandler,
        // which then comes from the argument.
        Object result = null;
        if ((mask & 1) != 0) {
            result = completedContinuation.result;
        }
        if ((mask & 2) != 0) {
            cancelHandler = completedContinuation.cancelHandler;
        }
        UnaryFunction onCancellation = null;
        if ((mask & 4) != 0) {
            onCancellation = completedContinuation.onCancellation;
        }
        Object idempotentResume = null;
        if ((mask & 8) != 0) {
            idempotentResume = completedContinuation.idempotentResume;
        }
        // With bit 16 clear, the cancelCause argument is used even if it is null.
        Throwable cause = cancelCause;
        if ((mask & 16) != 0) {
            cause = completedContinuation.cancelCause;
        }
        return new CompletedContinuation(result, cancelHandler, onCancellation, idempotentResume, cause);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CompletedContinuation)) {
            return false;
        }
        CompletedContinuation completedContinuation = (CompletedContinuation) obj;
        // Two instances are equal only when all five field pairs match under Checks.areEqual,
        // compared in declaration order.
        return Checks.areEqual(this.result, completedContinuation.result) && Checks.areEqual(this.cancelHandler, completedContinuation.cancelHandler) && Checks.areEqual(this.onCancellation, completedContinuation.onCancellation) && Checks.areEqual(this.idempotentResume, completedContinuation.idempotentResume) && Checks.areEqual(this.cancelCause, completedContinuation.cancelCause);
    }

    public int hashCode() {
        Object obj = this.result;
        // Standard 31-multiplier accumulation over the five fields in declaration order, with a
        // null field contributing 0.
        int hashCode = (obj == null ? 0 : obj.hashCode()) * 31;
        AbstractErrorHandler handler = this.cancelHandler;
        int hashCode2 = (hashCode + (handler == null ? 0 : handler.hashCode())) * 31;
        UnaryFunction callback = this.onCancellation;
        int hashCode3 = (hashCode2 + (callback == null ? 0 : ((Object) callback).hashCode())) * 31;
        Object resume = this.idempotentResume;
        int hashCode4 = (hashCode3 + (resume == null ? 0 : resume.hashCode())) * 31;
        Throwable cause = this.cancelCause;
        return hashCode4 + (cause != null ? cause.hashCode() : 0);
    }

    public String toString() {
        return "CompletedContinuation(result=" + this.result + ", cancelHandler=" + this.cancelHandler + ", onCancellation=" + this.onCancellation + ", idempotentResume=" + this.idempotentResume + ", cancelCause=" + this.cancelCause + ')';
    }
}
