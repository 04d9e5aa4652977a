/*
 * Answers two orientation questions: whether landscape is forced by preference, and whether the
 * display is currently rotated to landscape. The rotation check stores its last answer and
 * timestamp in volatile statics, so repeated calls within a short window skip the WindowManager
 * query.
 */
package app.launcher;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.WindowManager;

import java.util.ArrayList;

public abstract class OrientationUtil {
    public static final ArrayList<Object> items = new ArrayList<Object>();
    public static volatile boolean pending = false;
    public static volatile boolean cachedLandscape = false;
    public static volatile long cachedAtMillis = 0L;

    public static int getForcedOrientation(Context context) {
        // A null context counts as forced, so getForcedOrientation(null) returns landscape;
        // otherwise the force_landscape preference decides, defaulting to false.
        final boolean forceLandscapeEnabled = context == null
                || context.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).getBoolean("force_landscape", false);
        return forceLandscapeEnabled
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    public static boolean isLandscape(Context context, boolean force) {
        if (context == null) return false;
        final long now = SystemClock.uptimeMillis();
        // A cached result lives for 250 ms of uptime unless force is true, and a cachedAtMillis of
        // 0 means nothing is cached yet. Example: measured at 1000 ms, a call at 1200 ms reuses
        // it, while one at 1250 ms queries again.
        if (!force && cachedAtMillis > 0L && (now - cachedAtMillis) < 250L) {
            return cachedLandscape;
        }
        boolean land;
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int rotation = wm.getDefaultDisplay().getRotation();
            // Rotation values 1 and 3 are Surface.ROTATION_90 and ROTATION_270. If the query
            // throws, configuration orientation 2 (ORIENTATION_LANDSCAPE) is used instead.
            land = (rotation == 1) || (rotation == 3);
        } catch (Exception e) {
            land = context.getResources().getConfiguration().orientation == 2;
        }
        cachedLandscape = land;
        cachedAtMillis = now;
        return land;
    }
}
