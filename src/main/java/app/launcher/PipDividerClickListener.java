package app.launcher;

/**
 * Listener for a tap on the divider of the dual PiP layout. The layout casts it to
 * OwnedViewCallback and toggles the views it holds.
 */
public interface PipDividerClickListener {
}
