/*
 * Single-method task that computes and returns an int.
 */
package app.launcher;

public interface IntTask {
    int run();
}
