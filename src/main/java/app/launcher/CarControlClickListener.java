/*
 * Handles a tap on one vehicle-control button row. It flips the row's flag in the states array,
 * then updates the row's activated state, icon, status text and tint, and finally sends the
 * matching car command through the PiPManager. The keys array describes the control: keys[0] is
 * its identifier, keys[2] and keys[3] name the off and on icons, and keys[4] is passed with the
 * identifier to sendCarCommand. Opening a closed trunk is gated on the gearbox reading and, when
 * allowed, is handed to an ActivateRowRunnable on the main handler instead of being toggled here.
 */
package app.launcher;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.launcher.CoreService;
import com.xy.launcher.manager.BYDGearboxDeviceManager;

public final class CarControlClickListener implements View.OnClickListener {

    public final PiPManager controller;
    public final String[] keys;
    /**
     * Owned by the caller; only entry index is read and written here, so rows that share one array
     * each keep their own slot.
     */
    public final boolean[] states;
    public final int index;
    public final LinearLayout layout;
    public final ImageView icon;
    public final TextView label;
    /**
     * Only forwarded to the tint helper and to ActivateRowRunnable; it never stops the toggle
     * itself.
     */
    public final boolean enabled;

    public CarControlClickListener(int index, ImageView icon, LinearLayout layout, TextView label, PiPManager controller, boolean enabled, String[] keys, boolean[] states) {
        this.controller = controller;
        this.keys = keys;
        this.states = states;
        this.index = index;
        this.layout = layout;
        this.icon = icon;
        this.label = label;
        this.enabled = enabled;
    }

    @Override
    public final void onClick(View view) {
        final int index = this.index;
        final LinearLayout layout = this.layout;
        final ImageView imageView = this.icon;
        final TextView textView = this.label;
        final boolean enabled = this.enabled;
        final PiPManager controller = this.controller;
        // Throws NullPointerException here when no controller was supplied, before any state is
        // changed.
        controller.getClass();
        final String[] keys = this.keys;
        final boolean[] states = this.states;
        // Only a trunk that is currently closed (states[index] false) takes this path; closing an
        // open trunk falls through to the plain toggle below.
        if ("trunk".equals(keys[0])) {
            if (!states[index]) {
                int currentGear;
                try {
                    // A missing gearbox manager or a failing read both yield -1, which counts as
                    // "gear unknown" and does not block the action.
                    BYDGearboxDeviceManager manager = CoreService.gearboxManager;
                    currentGear = manager != null ? manager.getCurrentGear() : -1;
                } catch (Exception e) {
                    currentGear = -1;
                }
                // Blocks only on a positive gear other than 1: gear 3 shows the shift-to-P toast
                // and returns, while 1, 0 or -1 continue.
                if (currentGear != 1 && currentGear > 0) {
                    Toast.makeText(controller.appContext, "请先挂入P档再操作后备箱", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The state, icon and text are not changed on this path; the runnable gets the
                // same views and arrays and runs later on the main thread.
                ActivateRowRunnable task = new ActivateRowRunnable(index, imageView, layout, textView, controller, enabled, keys, states);
                controller.mainHandler.post(new DispatchRunnable(29, controller, task));
                return;
            }
        }
        // Toggles in place so the next tap reads the new value; for example, false becomes true
        // and the on icon keys[3] is chosen.
        final boolean newState = !states[index];
        states[index] = newState;
        layout.setActivated(newState);
        
        final int iconResId = controller.getDrawableResId(newState ? keys[3] : keys[2]);
        // A resource id of 0 means the name was not found, so the current image is kept rather
        // than cleared.
        if (iconResId != 0) {
            imageView.setImageResource(iconResId);
        }
        
        String statusText;
        // Energy feedback shows "larger" or "standard", screen-off shows no text, windows and the
        // trunk show opened or closed, and every other control shows on or off.
        if ("energy_feedback".equals(keys[0])) {
            statusText = newState ? "较大" : "标准";
        } else if ("screen_off".equals(keys[0])) {
            statusText = "";
        } else if ("window_lf".equals(keys[0]) || "window_rf".equals(keys[0]) ||
                "window_lr".equals(keys[0]) || "window_rr".equals(keys[0]) || "trunk".equals(keys[0])) {
            statusText = newState ? "已打开" : "已关闭";
        } else {
            statusText = newState ? "已开启" : "已关闭";
        }
        textView.setText(statusText);
        
        PiPManager.applyControlButtonTint(layout, newState, enabled, true);
        // The command goes out after the UI is updated, with the new state that was just stored.
        controller.sendCarCommand(keys[0], keys[4], newState);
    }
}
