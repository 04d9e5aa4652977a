package app.launcher;

/**
 * Marker for what BYDMultimediaDeviceManager.setMediaInfoCallback takes: a NavBarHolder, whose service
 * gets media info changes.
 */
public interface MediaInfoCallback {
}
