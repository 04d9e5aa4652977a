package app.launcher;

/**
 * Marker for what BYDMultimediaDeviceManager.setPlayStateCallback takes: a NavBarHolder, whose service
 * gets play state changes.
 */
public interface PlayStateCallback {
}
