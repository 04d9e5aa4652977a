/*
 * Declares an interface that extends BaseCallback and adds no methods of its own.
 */
package app.launcher;

public interface DataCallback extends BaseCallback {
}
