/*
 * Immutable wrapper that holds one int value, set in the constructor.
 */
package app.launcher;

public final class IntHolder {
        public final int value;
        public IntHolder(int value) { this.value = value; }
    }
