/*
 * Exposes the next frame up, so a chain of frames can be walked toward callers.
 */
package app.launcher;

public interface CallerFrame {
   CallerFrame getCallerFrame();
}
