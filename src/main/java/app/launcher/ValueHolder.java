/*
 * Exposes a single value through getValue and declares no setter.
 */
package app.launcher;

public interface ValueHolder {
	Object getValue();
}
