/*
 * Holds integer layout resource ids as public static fields that other classes read, for example
 * quick_settings_panel, which QuickSettingsTask3 passes to LayoutInflater.inflate when it prepares
 * the quick settings panel.
 */
package app.launcher;

/**
 * The class is abstract and has no instance members, so it cannot be instantiated and serves only
 * as a holder for the static ids.
 */
public abstract class LayoutResources {
    /**
     * None of these fields is final, so they are not compile-time constants. Each read fetches the
     * current value, and an assignment anywhere changes it for every later reader.
     */
    public static int activity_app_launcher = 2131427356;
    public static int activity_main = 2131427357;
    public static int dialog_app_picker = 2131427374;
    public static int dialog_item_editor = 2131427375;
    public static int dialog_navbar_editor = 2131427376;
    public static int dialog_settings = 2131427377;
    public static int dialog_widget_picker = 2131427378;
    public static int item_app = 2131427381;
    public static int item_app_grid = 2131427382;
    public static int item_app_page = 2131427383;
    public static int item_app_picker = 2131427384;
    public static int item_editor_grid = 2131427385;
    public static int item_editor_radio_row = 2131427386;
    public static int item_editor_row = 2131427387;
    public static int item_navbar_slot = 2131427388;
    public static int item_vehicle_control = 2131427389;
    public static int item_vehicle_control_slider = 2131427390;
    public static int item_widget_picker = 2131427391;
    public static int nav_bar = 2131427443;
    public static int overlay_temp_indicator = 2131427450;
    public static int overlay_wind_indicator = 2131427451;
    public static int pip_app_picker = 2131427452;
    public static int pip_app_picker_item = 2131427453;
    public static int pip_dual_display = 2131427454;
    public static int qs_tile_item = 2131427455;
    /**
     * Inflated through a ContextThemeWrapper using Theme_NavDemo, so the views can resolve
     * attributes from that theme.
     */
    public static int quick_settings_panel = 2131427456;
    public static int status_bar = 2131427460;
    public static int vehicle_control_panel = 2131427462;
    public static int widget_bar = 2131427463;
    public static int widget_card_add = 2131427464;
    public static int widget_card_app = 2131427465;
    public static int widget_card_environment = 2131427466;
    public static int widget_card_launcher = 2131427467;
    public static int widget_card_map = 2131427468;
    public static int widget_card_music = 2131427469;
    public static int widget_card_settings = 2131427470;
    public static int widget_card_trip = 2131427471;
    public static int widget_card_tyre = 2131427472;
    public static int widget_card_vehicle = 2131427473;
}
