/*
 * Marker interface that adds no members to BaseCallback.
 */
package app.launcher;

public interface Observable2 extends BaseCallback {
}
