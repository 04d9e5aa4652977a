/*
 * Holds integer ids for animation resources. The fields are non-final statics, so each use reads
 * the current value rather than an inlined constant.
 */
package app.launcher;

/**
 * Animation resource ids.
 */
public abstract class AnimRes {
    public static int fade_in = 2130771996;
    public static int fade_out = 2130771997;
    public static int fade_out_short = 2130771998;
    public static int no_anim = 2130772015;
    public static int slide_down_exit = 2130772016;
    public static int slide_up_enter = 2130772017;
    public static int zoom_enter = 2130772018;
    public static int zoom_exit = 2130772019;
}
