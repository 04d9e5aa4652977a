/*
 * Holds drawable resource IDs as public static int fields in an abstract class that is never
 * instantiated, read wherever a view picks an image; NavBarIconUpdater, for instance, chooses
 * among statusbar_wifi, statusbar_data_signal_level_4 and the two statusbar_bluetooth entries. The
 * fields are not final, so they are not compile-time constants: each use reads the field at run
 * time, they cannot serve as switch case labels, and assigning one changes the image that every
 * later reader gets. Names are sorted alphabetically, and the values rise in the same order.
 */
package app.launcher;

/**
 * Drawable 资源 ID
 */
public abstract class DrawableIds {
    /**
     * The ac_bar entries and ac_icon_bg_active form one unbroken run of values, 2131165303 through
     * 2131165324, one per line in declaration order.
     */
    public static int ac_bar_front_defrost = 2131165303;
    public static int ac_bar_power0 = 2131165304;
    public static int ac_bar_power1 = 2131165305;
    /**
     * Wind levels are separate fields, with level 0 as an off image plus a dark variant and levels
     * 1 to 7 as on images, so code holding a level number must map it to a field itself; level 3,
     * for example, resolves to ac_bar_wind_level_3_on, 2131165310.
     */
    public static int ac_bar_wind_level_0_off = 2131165306;
    public static int ac_bar_wind_level_0_off_dark = 2131165307;
    public static int ac_bar_wind_level_1_on = 2131165308;
    public static int ac_bar_wind_level_2_on = 2131165309;
    public static int ac_bar_wind_level_3_on = 2131165310;
    public static int ac_bar_wind_level_4_on = 2131165311;
    public static int ac_bar_wind_level_5_on = 2131165312;
    public static int ac_bar_wind_level_6_on = 2131165313;
    public static int ac_bar_wind_level_7_on = 2131165314;
    /**
     * Mode 0 is 2131165315, but its dark variant takes 2131165316 before mode 1 at 2131165317, so
     * adding a mode number to the mode 0 value lands one short; mode 1 would hit the dark image,
     * so each mode must be read from its own field.
     */
    public static int ac_bar_wind_mode_0 = 2131165315;
    public static int ac_bar_wind_mode_0_dark = 2131165316;
    public static int ac_bar_wind_mode_1 = 2131165317;
    public static int ac_bar_wind_mode_2 = 2131165318;
    public static int ac_bar_wind_mode_3 = 2131165319;
    public static int ac_bar_wind_mode_4 = 2131165320;
    public static int ac_bar_wind_mode_5 = 2131165321;
    public static int ac_bar_wind_mode_6 = 2131165322;
    public static int ac_bar_wind_mode_7 = 2131165323;
    public static int ac_icon_bg_active = 2131165324;
    /**
     * The two ripple entries differ only by the light suffix, so a caller that switches themes has
     * to read both fields.
     */
    public static int btn_nav_ripple = 2131165331;
    public static int btn_nav_ripple_light = 2131165332;
    /**
     * The control entries form a single run from 2131165337 to 2131165385; toggles appear as pairs
     * with suffix 0 and 1 (cycle, moonroof, sunshade, trunck, window_all and the four window
     * corners), and the seat entries as numbered sets.
     */
    public static int control_ac_cycle0 = 2131165337;
    public static int control_ac_cycle1 = 2131165338;
    public static int control_ac_hcs = 2131165339;
    public static int control_ac_power = 2131165340;
    public static int control_child_lock_left = 2131165341;
    public static int control_child_lock_right = 2131165342;
    public static int control_daylight1 = 2131165343;
    public static int control_daylight2 = 2131165344;
    public static int control_energy_recycle = 2131165345;
    public static int control_engine_voice_off = 2131165346;
    public static int control_engine_voice_on = 2131165347;
    public static int control_inside_light1 = 2131165348;
    public static int control_inside_light2 = 2131165349;
    public static int control_moonroof0 = 2131165350;
    public static int control_moonroof1 = 2131165351;
    /**
     * The seat entries come in four sets of three, seat_cool, seat_cool_r, seat_vent and
     * seat_vent_r, each numbered 1 to 3, which gives twelve consecutive values from 2131165352 to
     * 2131165363.
     */
    public static int control_seat_cool1 = 2131165352;
    public static int control_seat_cool2 = 2131165353;
    public static int control_seat_cool3 = 2131165354;
    public static int control_seat_cool_r1 = 2131165355;
    public static int control_seat_cool_r2 = 2131165356;
    public static int control_seat_cool_r3 = 2131165357;
    public static int control_seat_vent1 = 2131165358;
    public static int control_seat_vent2 = 2131165359;
    public static int control_seat_vent3 = 2131165360;
    public static int control_seat_vent_r1 = 2131165361;
    public static int control_seat_vent_r2 = 2131165362;
    public static int control_seat_vent_r3 = 2131165363;
    public static int control_slope_descent = 2131165364;
    public static int control_soc_set1 = 2131165365;
    public static int control_soc_set2 = 2131165366;
    public static int control_sunshade0 = 2131165367;
    public static int control_sunshade1 = 2131165368;
    public static int control_trunck0 = 2131165369;
    public static int control_trunck1 = 2131165370;
    public static int control_window_air = 2131165371;
    public static int control_window_all0 = 2131165372;
    public static int control_window_all1 = 2131165373;
    public static int control_window_all_close = 2131165374;
    public static int control_window_all_open = 2131165375;
    /**
     * The four window corners lf, lr, rf and rr each have a 0 field and a 1 field, which gives
     * eight consecutive values from 2131165376 to 2131165383.
     */
    public static int control_window_lf0 = 2131165376;
    public static int control_window_lf1 = 2131165377;
    public static int control_window_lr0 = 2131165378;
    public static int control_window_lr1 = 2131165379;
    public static int control_window_rf0 = 2131165380;
    public static int control_window_rf1 = 2131165381;
    public static int control_window_rr0 = 2131165382;
    public static int control_window_rr1 = 2131165383;
    public static int control_window_vent = 2131165384;
    public static int control_wirecharge = 2131165385;
    public static int dock_app_add = 2131165391;
    public static int ic_drag_handle = 2131165401;
    public static int ic_flat_launcher = 2131165402;
    public static int ic_mode_drive_car = 2131165407;
    public static int ic_mode_energy_lightning = 2131165408;
    public static int ic_mode_road_mountain = 2131165409;
    public static int ic_music_favorite = 2131165414;
    public static int ic_music_favorite_filled = 2131165415;
    public static int ic_pip_menu_dots = 2131165416;
    /**
     * The ic_qs entries run consecutively, in alphabetical order, from 2131165417 for
     * ic_qs_auto_rotate to 2131165435 for ic_qs_volume.
     */
    public static int ic_qs_auto_rotate = 2131165417;
    public static int ic_qs_avh = 2131165418;
    public static int ic_qs_brightness = 2131165419;
    public static int ic_qs_clean_mode = 2131165420;
    public static int ic_qs_dashboard = 2131165421;
    public static int ic_qs_door_state = 2131165422;
    public static int ic_qs_esp = 2131165423;
    public static int ic_qs_hma = 2131165424;
    public static int ic_qs_interior_light = 2131165425;
    public static int ic_qs_lane_departure = 2131165426;
    public static int ic_qs_mute = 2131165427;
    public static int ic_qs_nav_volume = 2131165428;
    public static int ic_qs_reverse_radar = 2131165429;
    public static int ic_qs_screen_off = 2131165430;
    public static int ic_qs_screenshot = 2131165431;
    public static int ic_qs_theme_auto = 2131165432;
    public static int ic_qs_tja = 2131165433;
    public static int ic_qs_traffic_sign = 2131165434;
    public static int ic_qs_volume = 2131165435;
    public static int ic_reward_qrcode = 2131165436;
    public static int ic_settings = 2131165438;
    public static int ic_statusbar_music = 2131165439;
    public static int ic_swap_arrows = 2131165440;
    public static int ic_trunk = 2131165441;
    public static int ic_wallpaper_info = 2131165442;
    public static int ic_widget_add = 2131165443;
    public static int ic_widget_delete = 2131165444;
    public static int ic_widget_done = 2131165445;
    public static int ic_wind_down = 2131165446;
    public static int ic_wind_up = 2131165447;
    /**
     * The nav entries span 2131165506 to 2131165514 and include both a dark and a light
     * selected-item image, so the selected look depends on which field a reader picks for the
     * theme.
     */
    public static int nav_apps = 2131165506;
    public static int nav_back = 2131165507;
    public static int nav_car_settings = 2131165508;
    public static int nav_home = 2131165509;
    public static int nav_item_selected_dark = 2131165510;
    public static int nav_item_selected_light = 2131165511;
    public static int nav_recents = 2131165512;
    public static int nav_rotate_screen = 2131165513;
    public static int nav_split_screen = 2131165514;
    public static int overlay_bg = 2131165529;
    public static int pip_album_art_bg = 2131165530;
    /**
     * The pip backgrounds come in dark and light pairs (control button, left, music, right, trip
     * and tyre). Each pair sits on adjacent values with dark first, so choosing by theme means
     * reading one of two fields.
     */
    public static int pip_control_btn_bg_dark = 2131165531;
    public static int pip_control_btn_bg_light = 2131165532;
    public static int pip_divider_handle = 2131165533;
    public static int pip_left_bg_dark = 2131165534;
    public static int pip_left_bg_light = 2131165535;
    public static int pip_menu_bar = 2131165536;
    public static int pip_music_bg_dark = 2131165537;
    public static int pip_music_bg_light = 2131165538;
    public static int pip_right_bg_dark = 2131165539;
    public static int pip_right_bg_light = 2131165540;
    public static int pip_swap_btn_bg = 2131165541;
    public static int pip_trip_bg_dark = 2131165542;
    public static int pip_trip_bg_light = 2131165543;
    public static int pip_tyre_bg_dark = 2131165544;
    public static int pip_tyre_bg_light = 2131165545;
    public static int qs_custom_btn_bg = 2131165546;
    public static int qs_handle_bar = 2131165547;
    public static int qs_panel_bg = 2131165548;
    public static int qs_slider_bg = 2131165549;
    public static int qs_slider_thumb = 2131165550;
    public static int qs_slider_track = 2131165551;
    /**
     * qs_tile_bg_off and qs_tile_bg_on sit on adjacent values, 2131165552 and 2131165553.
     */
    public static int qs_tile_bg_off = 2131165552;
    public static int qs_tile_bg_on = 2131165553;
    public static int slot_selected_border = 2131165554;
    /**
     * NavBarIconUpdater reads statusbar_bluetooth1 when its bluetoothOn flag is set and
     * statusbar_bluetooth0 otherwise.
     */
    public static int statusbar_bluetooth0 = 2131165555;
    public static int statusbar_bluetooth1 = 2131165556;
    /**
     * This is the only data signal entry, so NavBarIconUpdater shows this same image whenever it
     * shows data without Wi-Fi.
     */
    public static int statusbar_data_signal_level_4 = 2131165557;
    public static int statusbar_driving_recorder_0 = 2131165558;
    public static int statusbar_driving_recorder_1 = 2131165559;
    public static int statusbar_location = 2131165560;
    public static int statusbar_notification = 2131165561;
    public static int statusbar_usb = 2131165562;
    /**
     * NavBarIconUpdater sets this image whenever its Wi-Fi flag is true, even when the data flag
     * is also set.
     */
    public static int statusbar_wifi = 2131165563;
    public static int statusbar_wireless_charging = 2131165564;
    public static int switch_thumb = 2131165565;
    public static int switch_track = 2131165566;
    public static int theme_option_bg = 2131165568;
    public static int vehicle_info_card_bg = 2131165571;
    public static int vehicle_model_placeholder = 2131165572;
    /**
     * The widget entries close the table as a consecutive run from 2131165573 to 2131165590. The
     * music buttons are separate play, pause and prev fields, and the music cover has both a
     * normal and a default image.
     */
    public static int widget_arrow_icon = 2131165573;
    public static int widget_automap_logo = 2131165574;
    public static int widget_bar_bg = 2131165575;
    public static int widget_byd_song = 2131165576;
    public static int widget_car_ty = 2131165577;
    public static int widget_car_ty_vertical = 2131165578;
    public static int widget_card_add_bg = 2131165579;
    public static int widget_card_bg = 2131165580;
    public static int widget_delete_bg = 2131165581;
    public static int widget_dock_app_add = 2131165582;
    public static int widget_ico_setting = 2131165583;
    public static int widget_music_btn_pause = 2131165584;
    public static int widget_music_btn_play = 2131165585;
    public static int widget_music_btn_prev = 2131165586;
    public static int widget_music_cover = 2131165587;
    public static int widget_music_cover_default = 2131165588;
    public static int widget_nav_btn_gongsi = 2131165589;
    public static int widget_nav_btn_home = 2131165590;
}
