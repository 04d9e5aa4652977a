/*
 * Runnable that installs a prepared LayerDrawable as the background of the vehicle panel's root
 * view, and also stores it under a view tag on that root. Every mode does the same work. Nothing
 * happens when the host has no panel view yet or when the root id is not found in it.
 */
package app.launcher;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

public final class GlassBackgroundTask implements Runnable
{
    public final int mode;
    public final VehicleControlManager host;
    public final Drawable background;

    public GlassBackgroundTask(VehicleControlManager host, LayerDrawable background, int mode)
    {
        this.mode   = mode;
        this.host   = host;
        this.background = background;
    }

    @Override
    public void run()
    {
        final Drawable bg = this.background;
        final VehicleControlManager anchor = this.host;
        switch (this.mode)
        {
            case 0:
                if (anchor.panelView != null)
                {
                    View root = anchor.panelView.findViewById(ViewIds.vehicle_panel_root);
                    if (root != null)
                    {
                        // The tag keeps the exact drawable instance that is shown, so other code
                        // can read it back from the view instead of rebuilding it.
                        root.setTag(ViewIds.tag_vehicle_panel_glass_bg, bg);
                        root.setBackground(bg);
                    }
                }
                break;
            default:
                if (anchor.panelView != null)
                {
                    View root = anchor.panelView.findViewById(ViewIds.vehicle_panel_root);
                    if (root != null)
                    {
                        root.setTag(ViewIds.tag_vehicle_panel_glass_bg, bg);
                        root.setBackground(bg);
                    }
                }
                break;
        }
    }
}
