/*
 * Marker interface that joins LauncherCallback and ErrorHandler into one type and declares no
 * members.
 */
package app.launcher;

public interface ComboCallbacks extends LauncherCallback, ErrorHandler { }
