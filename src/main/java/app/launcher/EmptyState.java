/*
 * Implements StatePolicyHolder as a state that carries only an active flag. isEnabled reports that
 * flag, getPolicy has no policy to give and returns null, and toString labels the flag as Active
 * or New.
 */
package app.launcher;

public final class EmptyState implements StatePolicyHolder {
    public final boolean active;

    public EmptyState(boolean active) {
        this.active = active;
    }

    @Override
    public final boolean isEnabled() {
        return this.active;
    }

    @Override
    public final TrueFlag getPolicy() {
        return null;
    }

    @Override
    public final String toString() {
        return "Empty{" + (this.active ? "Active" : "New") + '}';
    }
}
