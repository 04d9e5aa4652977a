/*
 * Saves settings switch changes and applies their side effects, choosing the preference key and
 * target by variant. Variant 0 writes turn_signal_speed_limit_enabled. Variant 1 writes
 * swc_custom_enabled and shows or hides a description layout. Any other variant writes
 * gear_prompt_enabled and updates the gear prompt sound and the widget bar.
 */
package app.launcher;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

public final class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final int variant;
    public final SharedPreferences prefs;
    public final Object target;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (this.variant) {
            case 0: {
                TurnSignalCamera panel = (TurnSignalCamera) this.target;
                SharedPreferences prefs = this.prefs;
                // When a panel is given, its field is updated and the value is written to the
                // panel's own prefs; the constructor's prefs are used only without a panel.
                if (panel != null) {
                    panel.speedLimitEnabled = isChecked;
                    panel.prefs.edit().putBoolean("turn_signal_speed_limit_enabled", isChecked).apply();
                    break;
                } else {
                    prefs.edit().putBoolean("turn_signal_speed_limit_enabled", isChecked).apply();
                    break;
                }
            }
            case 1:
                LinearLayout desc = (LinearLayout) this.target;
                prefs.edit().putBoolean("swc_custom_enabled", isChecked).apply();
                desc.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            default:
                WidgetBarManager wbm = (WidgetBarManager) this.target;
                prefs.edit().putBoolean("gear_prompt_enabled", isChecked).apply();
                // The saved value is pushed to the GearPromptSound singleton and to the widget bar
                // in the same call.
                GearPromptSound.getInstance().setEnabled(isChecked);
                wbm.syncGearPrompt(0, isChecked);
                break;
        }
    }

    public SettingsCheckListener(Object obj, SharedPreferences prefs, int i) {
        this.variant = i;
        this.target = obj;
        this.prefs = prefs;
    }

    /**
     * Fixes variant 1, so target is the description layout that that branch casts.
     */
    public SettingsCheckListener(SharedPreferences prefs, LinearLayout desc) {
        this.variant = 1;

        this.prefs = prefs;
        this.target = desc;
    }
}
