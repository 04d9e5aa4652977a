package app.launcher;

import android.graphics.Bitmap;

/** State shared between the nav-bar service and the widgets. */
public final class SharedState {
    /** Mirrors the auto-hide setting of the nav bar; the service keeps it current. */
    public static volatile boolean autoHideEnabled;
    /** The blurred wallpaper shared by the bar and the panels' glass backgrounds; the service sets it. */
    public static volatile Bitmap blackBitmap;

    private SharedState() {
    }
}
