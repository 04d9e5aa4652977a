/*
 * Marker interface: a CoroutineElement type with no added members.
 */
package app.launcher;

public interface RandomSource extends CoroutineElement {
}
