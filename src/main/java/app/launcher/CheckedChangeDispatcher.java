/*
 * Reacts to a compound button's checked change according to kind. For any non-zero kind it stores
 * the turn-signal camera flag, then either starts the camera panel or tears it down.
 */
package app.launcher;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

/**
 * Checked-change listener shared by a chip and the turn-signal camera switch.
 */
public final class CheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public CheckedChangeDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // kind 0 treats target as a Chip. Every other kind treats it as a TurnSignalCamera.
        switch (kind) {
            case 0:
                throw new UnsupportedOperationException("Chip's own checked-state lambda: library-internal");
            default:
                TurnSignalCamera panel = (TurnSignalCamera) target;
                TileInfo[] controls = WidgetBarManager.CONTROLS;
                // A null panel is ignored, so neither the field nor the preference changes.
                if (panel != null) {
                    panel.cameraEnabled = isChecked;
                    // apply() writes asynchronously, so code reading the flag right away should
                    // use the field set just above.
                    panel.prefs.edit().putBoolean("turn_signal_camera_enabled", isChecked).apply();
                    if (isChecked) {
                        // Enabling posts task kind 5 to the panel's render handler, so the start
                        // work runs there instead of inside this callback.
                        panel.ensureRenderHandler().post(new TurnSignalCameraTask(panel, 5));
                    } else {
                        // Disabling cancels any pending hide first, dismisses the overlay only if
                        // it is visible, then stops rendering.
                        panel.cancelHide();
                        if (panel.overlayVisible) {
                            panel.dismissOverlay();
                        }
                        panel.stopRendering();
                    }
                }
        }
    }
}
