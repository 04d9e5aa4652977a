/*
 * Table of int view ids, one public static field per name. Code reads a field at the moment it
 * needs it; WidgetViewHolder, for example, passes btn_widget_delete to findViewById. The fields
 * are not final, so reassigning one changes only later lookups, not views already found. Names are
 * in alphabetical order and values rise with them, so no two fields share a value.
 */
package app.launcher;

public abstract class ViewIds {
    /**
     * The five app_ fields take consecutive values. The next field jumps by 15, and gaps like this
     * recur between the runs below.
     */
    public static int app_icon = 2131230794;
    public static int app_label = 2131230795;
    public static int app_loading = 2131230796;
    public static int app_name = 2131230797;
    public static int app_pager = 2131230798;
    /**
     * The btn_ run holds 49 consecutive values, from 2131230813 to 2131230861.
     */
    public static int btn_ac_power = 2131230813;
    public static int btn_all_apps = 2131230814;
    public static int btn_autostart_app = 2131230815;
    public static int btn_autostart_delay = 2131230816;
    public static int btn_autostart_return_home = 2131230817;
    public static int btn_back = 2131230818;
    public static int btn_car_model_image = 2131230819;
    public static int btn_close_launcher = 2131230820;
    public static int btn_close_panel = 2131230821;
    public static int btn_cycle_mode = 2131230822;
    public static int btn_defrost = 2131230823;
    public static int btn_driver_temp_down = 2131230824;
    public static int btn_driver_temp_up = 2131230825;
    public static int btn_edit_controls = 2131230826;
    public static int btn_edit_done = 2131230827;
    public static int btn_editor_done = 2131230828;
    public static int btn_fullscreen_apps = 2131230829;
    public static int btn_home = 2131230830;
    public static int btn_instrument_nav_info = 2131230831;
    public static int btn_instrument_nav_trigger = 2131230832;
    public static int btn_left_extra = 2131230833;
    public static int btn_music_fav = 2131230834;
    public static int btn_music_next = 2131230835;
    public static int btn_music_play = 2131230836;
    public static int btn_music_prev = 2131230837;
    public static int btn_nav_app4 = 2131230838;
    public static int btn_nav_camera = 2131230839;
    public static int btn_nav_company = 2131230840;
    public static int btn_nav_home = 2131230841;
    public static int btn_nav_media = 2131230842;
    public static int btn_nav_settings = 2131230843;
    public static int btn_navbar_editor_clear = 2131230844;
    public static int btn_navbar_editor_done = 2131230845;
    public static int btn_picker_close = 2131230846;
    public static int btn_qs_customize = 2131230847;
    public static int btn_refresh_license = 2131230848;
    public static int btn_refresh_wallpaper = 2131230849;
    public static int btn_request_launcher = 2131230850;
    public static int btn_right_extra = 2131230851;
    public static int btn_save_custom_music_pkg = 2131230852;
    public static int btn_statusbar_hidden_apps = 2131230853;
    public static int btn_turn_signal_window_adjust = 2131230854;
    public static int btn_vehicle_lock = 2131230855;
    public static int btn_vehicle_trunk = 2131230856;
    public static int btn_wallpaper_info = 2131230857;
    /**
     * WidgetViewHolder looks up this id in every holder it builds. The view carrying it must be an
     * ImageView, or the cast there throws ClassCastException.
     */
    public static int btn_widget_delete = 2131230858;
    public static int btn_wind_down = 2131230859;
    public static int btn_wind_mode = 2131230860;
    public static int btn_wind_up = 2131230861;
    /**
     * card_bg through cb_item_visible are six consecutive values, starting three past btn_wind_up.
     */
    public static int card_bg = 2131230864;
    public static int card_control = 2131230865;
    public static int card_energy_mode = 2131230866;
    public static int card_operation_mode = 2131230867;
    public static int card_road_surface_mode = 2131230868;
    public static int cb_item_visible = 2131230869;
    /**
     * Standalone value, eight past cb_item_visible.
     */
    public static int clock_widget = 2131230884;
    /**
     * Four consecutive content_ values.
     */
    public static int content_apps = 2131230892;
    public static int content_nav_apps = 2131230893;
    public static int content_service = 2131230894;
    public static int content_widgets = 2131230895;
    /**
     * Consecutive pair.
     */
    public static int editor_panel = 2131230936;
    public static int editor_title = 2131230937;
    public static int et_custom_music_pkg = 2131230944;
    /**
     * Standalone value.
     */
    public static int grid_apps = 2131230969;
    /**
     * The iv_ run holds 31 consecutive values, from 2131230991 to 2131231021.
     */
    public static int iv_album_art = 2131230991;
    public static int iv_app_icon = 2131230992;
    public static int iv_bluetooth = 2131230993;
    public static int iv_blur_bg = 2131230994;
    public static int iv_car_model_preview = 2131230995;
    public static int iv_check_overlay = 2131230996;
    public static int iv_control_icon = 2131230997;
    public static int iv_drag_handle = 2131230998;
    public static int iv_dvr = 2131230999;
    public static int iv_energy_mode_icon = 2131231000;
    public static int iv_item_check = 2131231001;
    public static int iv_item_icon = 2131231002;
    public static int iv_launcher_icon = 2131231003;
    public static int iv_launcher_status = 2131231004;
    public static int iv_location = 2131231005;
    public static int iv_music_equalizer = 2131231006;
    public static int iv_nav_blur_bg = 2131231007;
    public static int iv_network = 2131231008;
    public static int iv_notification = 2131231009;
    public static int iv_operation_mode_icon = 2131231010;
    public static int iv_picker_icon = 2131231011;
    public static int iv_reward_qrcode = 2131231012;
    public static int iv_road_surface_mode_icon = 2131231013;
    public static int iv_tyre_car = 2131231014;
    public static int iv_usb = 2131231015;
    public static int iv_vehicle_car = 2131231016;
    public static int iv_vehicle_lock = 2131231017;
    public static int iv_vehicle_model = 2131231018;
    public static int iv_vehicle_trunk = 2131231019;
    public static int iv_wind_level = 2131231020;
    public static int iv_wireless_charging = 2131231021;
    /**
     * Seven consecutive layout_ values.
     */
    public static int layout_click_sound_volume = 2131231026;
    public static int layout_dynamic_wallpaper_option = 2131231027;
    public static int layout_glass_blur_option = 2131231028;
    public static int layout_pip_option = 2131231029;
    public static int layout_temp_group = 2131231030;
    public static int layout_wind = 2131231031;
    public static int layout_wind_group = 2131231032;
    /**
     * Consecutive pair.
     */
    public static int main_clock = 2131231042;
    public static int main_date = 2131231043;
    /**
     * nav_about through navbar_editor_title are 20 consecutive values. Alphabetical order places
     * the nav_indicator_ and nav_menu_ fields between nav_basic and nav_swc, so neighbouring
     * values do not follow name prefixes.
     */
    public static int nav_about = 2131231102;
    public static int nav_basic = 2131231103;
    public static int nav_editor_container = 2131231104;
    public static int nav_indicator_about = 2131231105;
    public static int nav_indicator_basic = 2131231106;
    public static int nav_indicator_swc = 2131231107;
    public static int nav_indicator_system = 2131231108;
    public static int nav_indicator_theme = 2131231109;
    public static int nav_indicator_tts = 2131231110;
    public static int nav_indicator_turn_signal = 2131231111;
    public static int nav_indicator_widget = 2131231112;
    public static int nav_menu_container = 2131231113;
    public static int nav_swc = 2131231114;
    public static int nav_system = 2131231115;
    public static int nav_theme = 2131231116;
    public static int nav_tts = 2131231117;
    public static int nav_turn_signal = 2131231118;
    public static int nav_widget = 2131231119;
    public static int navbar_editor_panel = 2131231120;
    public static int navbar_editor_title = 2131231121;
    /**
     * Ten consecutive page_ values.
     */
    public static int page_about = 2131231157;
    public static int page_basic = 2131231158;
    public static int page_grid = 2131231159;
    public static int page_indicator_container = 2131231160;
    public static int page_swc = 2131231161;
    public static int page_system = 2131231162;
    public static int page_theme = 2131231163;
    public static int page_tts = 2131231164;
    public static int page_turn_signal = 2131231165;
    public static int page_widget = 2131231166;
    /**
     * Consecutive pb_ pair; the picker_ fields that follow are four consecutive values after a gap
     * of two.
     */
    public static int pb_temp = 2131231175;
    public static int pb_wind = 2131231176;
    public static int picker_apps_indicator = 2131231179;
    public static int picker_apps_pager = 2131231180;
    public static int picker_icon_bg = 2131231181;
    public static int picker_panel = 2131231182;
    /**
     * The pip_ run holds 42 consecutive values, from 2131231184 to 2131231225.
     */
    public static int pip_album_art = 2131231184;
    public static int pip_app_grid = 2131231185;
    public static int pip_app_icon = 2131231186;
    public static int pip_app_label = 2131231187;
    public static int pip_btn_divider_swap = 2131231188;
    public static int pip_btn_fav = 2131231189;
    public static int pip_btn_menu = 2131231190;
    public static int pip_btn_next = 2131231191;
    public static int pip_btn_play = 2131231192;
    public static int pip_btn_prev = 2131231193;
    public static int pip_container = 2131231194;
    public static int pip_control_grid = 2131231195;
    public static int pip_cover_icon = 2131231196;
    public static int pip_divider = 2131231197;
    public static int pip_divider_handle = 2131231198;
    public static int pip_dual_root = 2131231199;
    public static int pip_left_container = 2131231200;
    public static int pip_left_cover = 2131231201;
    public static int pip_left_panel = 2131231202;
    public static int pip_music_area = 2131231203;
    public static int pip_music_title = 2131231204;
    public static int pip_picker_title = 2131231205;
    public static int pip_right_cover = 2131231206;
    public static int pip_right_panel = 2131231207;
    public static int pip_sep_1 = 2131231208;
    public static int pip_sep_2 = 2131231209;
    public static int pip_sep_3 = 2131231210;
    public static int pip_trip_area = 2131231211;
    public static int pip_trip_divider = 2131231212;
    public static int pip_trip_energy = 2131231213;
    public static int pip_trip_energy_unit = 2131231214;
    public static int pip_trip_fuel = 2131231215;
    public static int pip_trip_label = 2131231216;
    public static int pip_trip_time = 2131231217;
    public static int pip_trip_unit = 2131231218;
    public static int pip_trip_value = 2131231219;
    public static int pip_tyre_area = 2131231220;
    public static int pip_tyre_car = 2131231221;
    public static int pip_tyre_fl = 2131231222;
    public static int pip_tyre_fr = 2131231223;
    public static int pip_tyre_rl = 2131231224;
    public static int pip_tyre_rr = 2131231225;
    /**
     * Standalone value.
     */
    public static int progress = 2131231230;
    /**
     * The qs_ fields and quick_settings_container together are 24 consecutive values, from
     * 2131231233 to 2131231256.
     */
    public static int qs_brightness_slider = 2131231233;
    public static int qs_brightness_value = 2131231234;
    public static int qs_dim_bg = 2131231235;
    public static int qs_grid_top = 2131231236;
    public static int qs_instrument_brightness_slider = 2131231237;
    public static int qs_instrument_brightness_value = 2131231238;
    public static int qs_nav_volume_slider = 2131231239;
    public static int qs_nav_volume_value = 2131231240;
    public static int qs_panel = 2131231241;
    public static int qs_root = 2131231242;
    public static int qs_slider_section = 2131231243;
    public static int qs_slider_wrapper = 2131231244;
    public static int qs_soc_icon = 2131231245;
    public static int qs_soc_section = 2131231246;
    public static int qs_soc_slider = 2131231247;
    public static int qs_soc_value = 2131231248;
    public static int qs_tile_icon = 2131231249;
    public static int qs_tile_icon_bg = 2131231250;
    public static int qs_tile_indicator = 2131231251;
    public static int qs_tile_label = 2131231252;
    public static int qs_tile_wrapper = 2131231253;
    public static int qs_volume_slider = 2131231254;
    public static int qs_volume_value = 2131231255;
    public static int quick_settings_container = 2131231256;
    /**
     * Five consecutive rv_ values.
     */
    public static int rv_editor_items = 2131231268;
    public static int rv_nav_apps = 2131231269;
    public static int rv_picker = 2131231270;
    public static int rv_vehicle_controls = 2131231271;
    public static int rv_widgets = 2131231272;
    /**
     * Four consecutive seekbar_ values, followed by pairs and small runs with gaps between them.
     */
    public static int seekbar_click_sound_volume = 2131231293;
    public static int seekbar_control = 2131231294;
    public static int seekbar_tts_volume = 2131231295;
    public static int seekbar_turn_signal_speed_threshold = 2131231296;
    public static int settings_content_container = 2131231300;
    public static int settings_main_container = 2131231301;
    public static int slot_bg = 2131231309;
    public static int slot_frame = 2131231310;
    public static int slot_icon = 2131231311;
    public static int slot_label = 2131231312;
    public static int slot_selected_border = 2131231313;
    /**
     * Consecutive spinner_ pair; startup_wallpaper_preview stands alone after it.
     */
    public static int spinner_map_app = 2131231320;
    public static int spinner_music_app = 2131231321;
    public static int startup_wallpaper_preview = 2131231335;
    /**
     * The sw_, swc_ and switch_ fields together are 21 consecutive values, from 2131231342 to
     * 2131231362.
     */
    public static int sw_autostart_return_home = 2131231342;
    public static int sw_click_sound = 2131231343;
    public static int sw_turn_signal_camera = 2131231344;
    public static int sw_turn_signal_speed_limit = 2131231345;
    public static int swc_keys_container = 2131231346;
    public static int swc_settings_container = 2131231347;
    public static int switch_clock = 2131231348;
    public static int switch_disable_anim = 2131231349;
    public static int switch_door_prompt_enabled = 2131231350;
    public static int switch_dynamic_wallpaper = 2131231351;
    public static int switch_force_landscape = 2131231352;
    public static int switch_gear_prompt_enabled = 2131231353;
    public static int switch_glass_blur = 2131231354;
    public static int switch_instrument_music = 2131231355;
    public static int switch_instrument_nav = 2131231356;
    public static int switch_oem_navbar = 2131231357;
    public static int switch_oem_real_statusbar = 2131231358;
    public static int switch_oem_statusbar = 2131231359;
    public static int switch_pip_enabled = 2131231360;
    public static int switch_swc_360 = 2131231361;
    public static int switch_swc_enable = 2131231362;
    /**
     * Four consecutive tab_ values.
     */
    public static int tab_apps = 2131231364;
    public static int tab_nav_apps = 2131231365;
    public static int tab_service = 2131231366;
    public static int tab_widgets = 2131231367;
    /**
     * The tag_ fields are not one run: 2131231372 to 2131231375 are consecutive, then come
     * 2131231379 and 2131231385.
     */
    public static int tag_blur_crop_drawable = 2131231372;
    public static int tag_nav_func = 2131231373;
    public static int tag_nav_group_proxy = 2131231374;
    public static int tag_nav_group_touch_x = 2131231375;
    public static int tag_qs_panel_glass_bg = 2131231379;
    public static int tag_vehicle_panel_glass_bg = 2131231385;
    /**
     * Standalone value.
     */
    public static int temp_indicator = 2131231387;
    /**
     * The tv_ run holds 116 consecutive values, from 2131231421 to 2131231536, the longest run in
     * the table.
     */
    public static int tv_about_desc = 2131231421;
    public static int tv_about_trial = 2131231422;
    public static int tv_about_version = 2131231423;
    public static int tv_anim_label = 2131231424;
    public static int tv_app_label = 2131231425;
    public static int tv_app_name = 2131231426;
    public static int tv_autostart_app_label = 2131231427;
    public static int tv_autostart_app_value = 2131231428;
    public static int tv_autostart_delay_label = 2131231429;
    public static int tv_autostart_delay_value = 2131231430;
    public static int tv_autostart_return_home_label = 2131231431;
    public static int tv_battery = 2131231432;
    public static int tv_car_model_label = 2131231433;
    public static int tv_car_model_title = 2131231434;
    public static int tv_click_sound_label = 2131231435;
    public static int tv_click_sound_volume_label = 2131231436;
    public static int tv_click_sound_volume_value = 2131231437;
    public static int tv_clock = 2131231438;
    public static int tv_clock_label = 2131231439;
    public static int tv_consumption = 2131231440;
    public static int tv_control_label = 2131231441;
    public static int tv_custom_music_pkg_label = 2131231442;
    public static int tv_door_prompt_enabled_label = 2131231443;
    public static int tv_driver_temp = 2131231444;
    public static int tv_dynamic_wallpaper_label = 2131231445;
    public static int tv_editor_hint = 2131231446;
    public static int tv_elec_range = 2131231447;
    public static int tv_energy_mode_title = 2131231448;
    public static int tv_energy_mode_value = 2131231449;
    public static int tv_env_altitude = 2131231450;
    public static int tv_env_pm25 = 2131231451;
    public static int tv_ev_mileage = 2131231452;
    public static int tv_ext_charging = 2131231453;
    public static int tv_fuel_level = 2131231454;
    public static int tv_fuel_range = 2131231455;
    public static int tv_fullscreen_apps_label = 2131231456;
    public static int tv_gear_prompt_enabled_label = 2131231457;
    public static int tv_glass_blur_label = 2131231458;
    public static int tv_hev_mileage = 2131231459;
    public static int tv_instrument_label = 2131231460;
    public static int tv_instrument_music_label = 2131231461;
    public static int tv_item_name = 2131231462;
    public static int tv_landscape_label = 2131231463;
    public static int tv_launcher_label = 2131231464;
    public static int tv_map_select_label = 2131231465;
    public static int tv_mileage = 2131231466;
    public static int tv_music_now_playing = 2131231467;
    public static int tv_music_select_label = 2131231468;
    public static int tv_music_title = 2131231469;
    public static int tv_nav_about = 2131231470;
    public static int tv_nav_basic = 2131231471;
    public static int tv_nav_swc = 2131231472;
    public static int tv_nav_system = 2131231473;
    public static int tv_nav_theme = 2131231474;
    public static int tv_nav_tts = 2131231475;
    public static int tv_nav_turn_signal = 2131231476;
    public static int tv_nav_widget = 2131231477;
    public static int tv_oem_control_label = 2131231478;
    public static int tv_oem_navbar_label = 2131231479;
    public static int tv_oem_statusbar_label = 2131231480;
    public static int tv_operation_mode_title = 2131231481;
    public static int tv_operation_mode_value = 2131231482;
    public static int tv_page_about_title = 2131231483;
    public static int tv_page_basic_title = 2131231484;
    public static int tv_page_swc_title = 2131231485;
    public static int tv_page_system_title = 2131231486;
    public static int tv_page_theme_title = 2131231487;
    public static int tv_page_tts_title = 2131231488;
    public static int tv_page_turn_signal_title = 2131231489;
    public static int tv_page_widget_title = 2131231490;
    public static int tv_panel_title = 2131231491;
    public static int tv_picker_status = 2131231492;
    public static int tv_picker_title = 2131231493;
    public static int tv_pip_label = 2131231494;
    public static int tv_pip_title = 2131231495;
    public static int tv_range = 2131231496;
    public static int tv_reward_text = 2131231497;
    public static int tv_road_surface_mode_title = 2131231498;
    public static int tv_road_surface_mode_value = 2131231499;
    public static int tv_settings_title = 2131231500;
    public static int tv_slider_value = 2131231501;
    public static int tv_statusbar_hidden_apps_label = 2131231502;
    public static int tv_swc_360_label = 2131231503;
    public static int tv_swc_desc = 2131231504;
    public static int tv_swc_enable_label = 2131231505;
    public static int tv_temp_title = 2131231506;
    public static int tv_temp_value = 2131231507;
    public static int tv_total_elec = 2131231508;
    public static int tv_total_fuel = 2131231509;
    public static int tv_trip_elec_unit = 2131231510;
    public static int tv_trip_fuel = 2131231511;
    public static int tv_trip_label = 2131231512;
    public static int tv_trip_sub1 = 2131231513;
    public static int tv_trip_sub2 = 2131231514;
    public static int tv_trip_switch = 2131231515;
    public static int tv_trip_unit = 2131231516;
    public static int tv_trip_value = 2131231517;
    public static int tv_tts_desc = 2131231518;
    public static int tv_tts_volume_label = 2131231519;
    public static int tv_tts_volume_value = 2131231520;
    public static int tv_turn_signal_camera_label = 2131231521;
    public static int tv_turn_signal_desc = 2131231522;
    public static int tv_turn_signal_speed_limit_label = 2131231523;
    public static int tv_turn_signal_speed_threshold_label = 2131231524;
    public static int tv_turn_signal_speed_threshold_value = 2131231525;
    public static int tv_turn_signal_window_adjust_label = 2131231526;
    public static int tv_tyre_fl = 2131231527;
    public static int tv_tyre_fr = 2131231528;
    public static int tv_tyre_rl = 2131231529;
    public static int tv_tyre_rr = 2131231530;
    public static int tv_vehicle_lock = 2131231531;
    public static int tv_vehicle_trunk = 2131231532;
    public static int tv_wallpaper_label = 2131231533;
    public static int tv_wallpaper_title = 2131231534;
    public static int tv_wind_title = 2131231535;
    public static int tv_wind_value = 2131231536;
    /**
     * The v_ and vehicle_ fields are six consecutive values.
     */
    public static int v_blur_tint = 2131231542;
    public static int v_nav_blur_tint = 2131231543;
    public static int vehicle_content = 2131231544;
    public static int vehicle_control_container = 2131231545;
    public static int vehicle_mode_cards = 2131231546;
    public static int vehicle_panel_root = 2131231547;
    /**
     * The last four fields are consecutive, ending at 2131231558, the largest value in the table.
     */
    public static int wallpaper_pager = 2131231555;
    public static int widget_bar_container = 2131231556;
    public static int widget_picker_container = 2131231557;
    public static int wind_indicator = 2131231558;
}
