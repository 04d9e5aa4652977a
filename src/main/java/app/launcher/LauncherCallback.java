package app.launcher;

/**
 * Marker interface for the launcher's callbacks; it declares no members. ComboCallbacks joins it
 * with ErrorHandler.
 */
public interface LauncherCallback {
}
