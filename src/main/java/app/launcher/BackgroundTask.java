package app.launcher;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.xy.launcher.NavBarService;

/**
 * Owner-less jobs on the running nav bar service, chosen by kind.
 * <p>
 * 10: bring the nav bar back after the vehicle panel closed
 * 12: give the vehicle panel its plain theme background while no wallpaper is loaded
 * 13: take the current toast overlay (Toaster.messageView) off the screen
 * </p>
 */
public final class BackgroundTask implements Runnable {
    public final int kind;

    public BackgroundTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        NavBarService svc = NavBarService.instance;
        switch (kind) {
            case 10:
                if (svc != null) svc.restoreNavBar();
                return;
            case 12: {
                if (svc == null) return;
                VehicleControlManager panel = svc.vehicleControl;
                if (panel == null || panel.panelView == null) return;
                View root = panel.panelView.findViewById(ViewIds.vehicle_panel_root);
                if (root == null) return;
                boolean dark = ThemeColors.isLightMode(svc);
                GradientDrawable fill = new GradientDrawable();
                fill.setColor(ThemeColors.panelFill(dark));
                fill.setCornerRadius(16 * svc.getResources().getDisplayMetrics().density);
                root.setBackground(fill);
                return;
            }
            default: {
                TextView view = Toaster.messageView;
                Toaster.messageView = null;
                if (view == null || svc == null) return;
                try {
                    WindowManager wm = (WindowManager) svc.getSystemService(Context.WINDOW_SERVICE);
                    if (wm != null) wm.removeView(view);
                } catch (Exception ignored) {
                    // Already removed.
                }
                return;
            }
        }
    }
}
