/*
 * Holds one StatePolicyHolder reference, fixed at construction.
 */
package app.launcher;

public final class ValueHolder2 {
    public final StatePolicyHolder value;

    public ValueHolder2(StatePolicyHolder statePolicyHolder) {
        this.value = statePolicyHolder;
    }
}
