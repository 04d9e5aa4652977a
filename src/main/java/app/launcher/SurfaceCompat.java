package app.launcher;

import android.view.Surface;

/** Settings for the surfaces the picture-in-picture window draws video into (API 30+). */
public final class SurfaceCompat {
    private SurfaceCompat() {
    }

    /** A fresh surface takes no frame-rate vote, so the display keeps its own rate. */
    public static void prepare(Surface surface) {
        if (surface != null && surface.isValid()) {
            surface.setFrameRate(0f, Surface.FRAME_RATE_COMPATIBILITY_DEFAULT);
        }
    }

    /** A re-attached surface is reset the same way as a fresh one. */
    public static void configureSurface(Surface surface) {
        prepare(surface);
    }
}
