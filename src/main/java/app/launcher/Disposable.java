/*
 * Contract for objects that can be disposed through one no-argument call.
 */
package app.launcher;

public interface Disposable {
    void dispose();
}
