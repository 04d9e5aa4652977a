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
     * Hands a granted screen capture to MediaProjectionService, which creates the projection from
     * it, and finishes for every request code and result, including a declined dialog.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            Intent service = new Intent(this, MediaProjectionService.class)
                    .putExtra("result_code", resultCode)
                    .putExtra("result_data", data);
            startForegroundService(service);
        }
        // Finish once the user has answered the dialog.
        finish();
    }
}
