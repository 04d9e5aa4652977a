package app.launcher;

/**
 * The quick settings panel's tileState: the callback it hands on after hiding (see
 * NavBarServiceCallback and NavActionRunnable kind 20).
 */
public interface TileState {
}
