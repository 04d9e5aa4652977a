/*
 * Static table of int identifiers for door, gear, trunk and click sounds. The values rise by one
 * in declaration order, and the fields are not final, so they can be reassigned at runtime.
 */
package app.launcher;

public abstract class SoundResources {
    public static int click_beep = 2131689472;
    public static int door_lf_open = 2131689473;
    public static int door_lr_open = 2131689474;
    public static int door_rf_open = 2131689475;
    public static int door_rr_open = 2131689476;
    public static int gear_d = 2131689477;
    public static int gear_d_short = 2131689478;
    public static int gear_n = 2131689479;
    public static int gear_n_short = 2131689480;
    public static int gear_p = 2131689481;
    public static int gear_p_short = 2131689482;
    public static int gear_r = 2131689483;
    public static int gear_r_short = 2131689484;
    public static int trunk_open = 2131689485;
}
