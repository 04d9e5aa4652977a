package app.launcher;

/**
 * Marks the object an edit-mode adapter keeps as its editModeListener (see Payload).
 */
public interface Binder2 {
}
