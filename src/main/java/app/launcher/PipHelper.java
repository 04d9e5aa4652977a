package app.launcher;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.view.SurfaceView;

import com.xy.launcher.pip.MediaProjectionService;

/**
 * Platform calls of the PiP feature that need API 26; callers check the level first.
 */
public abstract class PipHelper {

    /** Channel of the screen-projection service's foreground notification. */
    public static final String PIP_CHANNEL_ID = "pip_projection";

    public static NotificationChannel createPipChannel() {
        return new NotificationChannel(PIP_CHANNEL_ID, "画中画", NotificationManager.IMPORTANCE_LOW);
    }

    public static void setChannelDescription(NotificationChannel channel) {
        channel.setDescription("画中画地图投影");
    }

    public static Notification.Builder createPipNotificationBuilder(MediaProjectionService service) {
        return new Notification.Builder(service, PIP_CHANNEL_ID);
    }

    /** The PiP surface never takes focus, so it draws no focus highlight either. */
    public static void disableFocusHighlight(SurfaceView view) {
        view.setDefaultFocusHighlightEnabled(false);
    }
}
