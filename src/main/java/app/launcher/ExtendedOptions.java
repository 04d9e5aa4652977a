/*
 * A CoroutineElement subtype that declares no members of its own.
 */
package app.launcher;

public interface ExtendedOptions extends CoroutineElement {
}
