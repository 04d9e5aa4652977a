package app.launcher;

import android.view.View;
import android.view.Window;

/**
 * System bar appearance on Android 10 and later: dark icons on light bars.
 */
public abstract class Api29WindowHelper {

    public static void setLightStatusBars(Window window) {
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // The transparent bar keeps no scrim of its own.
        window.setStatusBarContrastEnforced(false);
    }

    public static void setLightNavigationBars(Window window) {
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        window.setNavigationBarContrastEnforced(false);
    }
}
