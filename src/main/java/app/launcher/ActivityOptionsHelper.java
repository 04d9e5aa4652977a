package app.launcher;

import android.app.ActivityOptions;
import android.os.Build;

/** Extra options for launches started from the nav bar and the widgets, which run in a service. */
public final class ActivityOptionsHelper {
    private ActivityOptionsHelper() {
    }

    /** Lets the launch start an activity while the launcher itself is in the background. */
    public static void applyOptions(ActivityOptions options) {
        if (options != null && Build.VERSION.SDK_INT >= 34) {
            options.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
        }
    }

    /** The launcher may be brought up while the car is powering off, when it is not in front. */
    public static void allowAutoStartOnPowerOff(ActivityOptions options) {
        applyOptions(options);
    }
}
