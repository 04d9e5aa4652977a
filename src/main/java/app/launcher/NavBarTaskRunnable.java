/*
 * Runs one of several small UI updates chosen by mode, each casting target to the type that mode
 * expects and using flag as its boolean input. Modes 0 to 2 record a named control state in the
 * service's toggleStates map and push it to the widget bar. Mode 3 shows a toast and refreshes
 * vehicle state, mode 4 shows or hides the status icon, and mode 5 forwards a connection change to
 * the core client. Every other mode builds a layered background for the vehicle control panel from
 * the current wallpaper and a theme overlay colour.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;

import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.CoreServiceClient;

public final class NavBarTaskRunnable implements Runnable {
    /**
     * Chooses the branch in run; a target of the wrong type for the mode fails with
     * ClassCastException.
     */
    public final int mode;
    public final Object target;
    public final boolean flag;

    public NavBarTaskRunnable(int mode, Object target, boolean flag) {
        this.mode = mode;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                NavBarService service = ((NavBarServiceCallback) target).service;
                Boolean current = (Boolean) service.toggleStates.get("daylight");
                boolean enabled = this.flag;
                // The state is written and pushed only when it differs from the stored value or
                // none is stored yet, so a repeated true for an entry already true does nothing.
                if (current == null || current.booleanValue() != enabled) {
                    service.toggleStates.put("daylight", enabled);
                    WidgetBarManager widgetBar = service.widgetBar;
                    if (widgetBar != null) {
                        widgetBar.setControlState("daylight", enabled);
                    }
                }
                return;
            }
            case 1: {
                NavBarService service = ((NavBarServiceCallback) target).service;
                Boolean current = (Boolean) service.toggleStates.get("energy_feedback");
                boolean enabled = this.flag;
                if (current == null || current.booleanValue() != enabled) {
                    service.toggleStates.put("energy_feedback", enabled);
                    WidgetBarManager widgetBar = service.widgetBar;
                    if (widgetBar != null) {
                        widgetBar.setControlState("energy_feedback", enabled);
                    }
                }
                return;
            }
            case 2: {
                NavBarService service = ((NavBarServiceCallback) target).service;
                Boolean current = (Boolean) service.toggleStates.get("engine_voice");
                boolean enabled = this.flag;
                if (current == null || current.booleanValue() != enabled) {
                    service.toggleStates.put("engine_voice", enabled);
                    WidgetBarManager widgetBar = service.widgetBar;
                    if (widgetBar != null) {
                        widgetBar.setControlState("engine_voice", enabled);
                    }
                }
                return;
            }
            case 3: {
                VehicleEventListener listener = (VehicleEventListener) target;
                boolean opened = this.flag;
                NavBarService owner = (NavBarService) listener.owner;
                // The toast text is one of two fixed messages chosen by flag.
                String message = opened ? "\u540e\u5907\u7bb1\u5df2\u6253\u5f00" : "\u540e\u5907\u7bb1\u5df2\u5173\u95ed";
                owner.showToast(message);
                NavBarService owner2 = (NavBarService) listener.owner;
                WidgetBarManager widgetBar = owner2.widgetBar;
                if (widgetBar != null) {
                    widgetBar.refreshVehicleState(owner2.vehicleState);
                }
                return;
            }
            case 4: {
                StatusIconCallback callback = (StatusIconCallback) target;
                NavBarService service = callback.service;
                boolean visible = this.flag;
                ImageView statusIcon = service.statusIcon;
                if (statusIcon != null) {
                    statusIcon.setVisibility(!visible ? View.GONE : View.VISIBLE);
                    if (visible) {
                        // When the icon becomes visible, the bar state is reapplied with the
                        // current dark mode; hiding the icon does not reapply it.
                        service.applyBarState(service.currentDarkMode());
                    }
                }
                return;
            }
            case 5:
                ((CoreServiceClient) target).notifyConnectionChanged(this.flag);
                return;
            default: {
                VehicleControlManager panel = (VehicleControlManager) target;
                boolean dark = this.flag;
                // First attempt: a live, unrecycled wallpaper bitmap is layered with the dark or
                // light overlay colour and posted to the panel's handler as GlassBackgroundTask
                // mode 0.
                Bitmap wallpaper = WallpaperAdapter.currentBitmap;
                if (wallpaper != null && !wallpaper.isRecycled()) {
                    LayerDrawable drawable = DrawableUtils.createLayered(wallpaper, ThemeColors.overlayColor(dark));
                    if (drawable != null) {
                        panel.handler.post(new GlassBackgroundTask(panel, drawable, 0));
                        return;
                    }
                }
                // BackgroundTask mode 12 is posted before the retry, so the panel gets it whether
                // or not the retry succeeds.
                panel.handler.post(new BackgroundTask(12));
                // Retry once the wallpaper bitmap had time to load
                try {
                    // The sleep blocks the running thread for 300 ms, so running this on the panel
                    // handler's own thread would stall that thread. An interrupt just ends the
                    // wait early.
                    Thread.sleep(300L);
                } catch (InterruptedException e) {
                }
                Bitmap retryWallpaper = WallpaperAdapter.currentBitmap;
                if (retryWallpaper != null && !retryWallpaper.isRecycled()) {
                    LayerDrawable drawable = DrawableUtils.createLayered(retryWallpaper, ThemeColors.overlayColor(dark));
                    if (drawable != null) {
                        // The retry posts GlassBackgroundTask mode 1; if the bitmap is still
                        // missing or recycled, nothing more is posted.
                        panel.handler.post(new GlassBackgroundTask(panel, drawable, 1));
                    }
                }
                return;
            }
        }
    }
}
