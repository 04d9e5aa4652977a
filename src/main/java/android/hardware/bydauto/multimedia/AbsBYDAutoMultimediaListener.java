// Stands in for the car's vehicle platform class of this name (part of the car's system image).
package android.hardware.bydauto.multimedia;

import android.hardware.bydauto.BYDAutoEventValue;

import app.launcher.MultimediaData;
import app.launcher.MultimediaListener;

/**
 * Every body here is empty, so an override may call super.
 */
public abstract class AbsBYDAutoMultimediaListener implements MultimediaListener {
    /**
     * Any subclass constructor chains here; there is nothing to set up.
     */
    public AbsBYDAutoMultimediaListener() {
    }

    public void onDataChanged(MultimediaData data) {
    }

    public void onDataEventChanged(int eventType, BYDAutoEventValue value) {
    }

    public void onError(int errorCode, String errorMessage) {
    }

    public void onMediaTypeChanged(int mediaType) {
    }

    public void onPlayModeChanged(int playMode) {
    }

    public void onPlayStateChanged(int playState) {
    }

    public void onPlayMediaInfoChanged(String fileName, String mediaName, String albumName) {
    }
}
