package app.launcher;

/**
 * Declares no members of its own and only adds the CoroutineElement supertype.
 */
public interface MarkerInterface extends CoroutineElement {
}
