package app.launcher;

import android.view.Window;
import android.view.WindowManager;

/**
 * Window layout on Android 11 and later.
 */
public abstract class WindowInsetsHelper {

    /** Lets the window lay out under the system bars and past the screen edges. */
    public static void setLayoutNoLimits(Window window) {
        window.setDecorFitsSystemWindows(false);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }
}
