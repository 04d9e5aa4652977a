package app.launcher;

/**
 * Told when a divider drag of the dual PiP layout starts and ends. The layout casts it to
 * ImageDeliverer and works on its PiPManager.
 */
public interface BitmapCallback {
}
