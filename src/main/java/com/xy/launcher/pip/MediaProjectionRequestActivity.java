package com.xy.launcher.pip;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import app.launcher.FileLogger;

/**
 * Activity that requests MediaProjection permission through the system
 * screen-capture dialog and finishes when the user responds.
 */
public class MediaProjectionRequestActivity extends Activity {
    /**
     * Request code for the screen-capture dialog; onActivityResult does not check it.
     */
    private static final int MEDIA_PROJECTION_REQUEST = 1001;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaProjectionManager mgr = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        if (mgr != null) {
            // The system dialog appears over this activity, and the answer comes back in
            // onActivityResult.
            startActivityForResult(mgr.createScreenCaptureIntent(), MEDIA_PROJECTION_REQUEST);
        } else {
            FileLogger.error("MediaProjectionRequest", "MediaProjectionManager not available", null);
            finish();
        }
    }

    /**
     * Finishes for every request code and result, including a declined dialog; the result data is
     * not used here.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finish once the user has answered the dialog.
        finish();
    }
}
