/*
 * Contract for objects that expose an enabled flag and a TrueFlag policy.
 */
package app.launcher;

public interface StatePolicyHolder {
    boolean isEnabled();

    TrueFlag getPolicy();
}
