/*
 * Marker interface that extends BaseCallback and declares nothing of its own.
 */
package app.launcher;

public interface ExtendedCallbacks extends BaseCallback {

}
