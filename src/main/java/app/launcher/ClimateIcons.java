package app.launcher;

import android.graphics.PorterDuff;
import android.widget.ImageButton;

/** The nav bar's climate icons by level, and the tint of its on/off climate buttons. */
public final class ClimateIcons {
    /** Air-flow mode icons by mode 0..7; mode 0 has a light and a dark variant chosen by the binding. */
    public static final int[] windModeIcons = {
            DrawableIds.ac_bar_wind_mode_0, DrawableIds.ac_bar_wind_mode_1, DrawableIds.ac_bar_wind_mode_2,
            DrawableIds.ac_bar_wind_mode_3, DrawableIds.ac_bar_wind_mode_4, DrawableIds.ac_bar_wind_mode_5,
            DrawableIds.ac_bar_wind_mode_6, DrawableIds.ac_bar_wind_mode_7};

    /** Fan level icons by level 0..7; level 0 has a light and a dark variant chosen by the binding. */
    public static final int[] windLevelIcons = {
            DrawableIds.ac_bar_wind_level_0_off, DrawableIds.ac_bar_wind_level_1_on, DrawableIds.ac_bar_wind_level_2_on,
            DrawableIds.ac_bar_wind_level_3_on, DrawableIds.ac_bar_wind_level_4_on, DrawableIds.ac_bar_wind_level_5_on,
            DrawableIds.ac_bar_wind_level_6_on, DrawableIds.ac_bar_wind_level_7_on};

    private ClimateIcons() {
    }

    /** An active button takes the accent colour; an inactive one the theme's icon tint, or none. */
    public static void applyStateTint(ImageButton button, boolean active) {
        boolean light = ThemeColors.useThemeTint(button.getContext());
        if (active) {
            button.setColorFilter(ThemeColors.accentColor(light), PorterDuff.Mode.SRC_IN);
        } else if (light) {
            button.setColorFilter(ThemeColors.tintColor(true), PorterDuff.Mode.SRC_IN);
        } else {
            button.clearColorFilter();
        }
    }
}
