package app.launcher;

/**
 * Told when the dual PiP panels swap. The layout casts it to ImageDeliverer and freezes its
 * PiPManager's video surface behind a snapshot.
 */
public interface ImageResultListener {
}
