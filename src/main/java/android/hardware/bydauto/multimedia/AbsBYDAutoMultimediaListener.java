package android.hardware.bydauto.multimedia;

import android.hardware.bydauto.BYDAutoEventValue;

import app.launcher.MultimediaData;
import app.launcher.MultimediaListener;

/**
 * Every body here throws RuntimeException, so an override must never call super.
 */
public abstract class AbsBYDAutoMultimediaListener implements MultimediaListener {
    /**
     * Any subclass constructor chains here, so creating a listener against these bodies always
     * throws.
     */
    public AbsBYDAutoMultimediaListener() {
        throw new RuntimeException("Stub!");
    }

    public void onDataChanged(MultimediaData data) {
        throw new RuntimeException("Stub!");
    }

    public void onDataEventChanged(int eventType, BYDAutoEventValue value) {
        throw new RuntimeException("Stub!");
    }

    public void onError(int errorCode, String errorMessage) {
        throw new RuntimeException("Stub!");
    }

    public void onMediaTypeChanged(int mediaType) {
        throw new RuntimeException("Stub!");
    }

    public void onPlayModeChanged(int playMode) {
        throw new RuntimeException("Stub!");
    }

    public void onPlayStateChanged(int playState) {
        throw new RuntimeException("Stub!");
    }

    public void onPlayMediaInfoChanged(String fileName, String mediaName, String albumName) {
        throw new RuntimeException("Stub!");
    }
}
