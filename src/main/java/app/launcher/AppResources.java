/*
 * Static resource identifiers for animation and theme styles, read by name elsewhere; the fields
 * are not final.
 */
package app.launcher;

public abstract class AppResources {
    public static int AppFadeAnimation = 2131820555;
    public static int AppLauncherAnimation = 2131820556;
    public static int Theme_AppLauncher = 2131821091;
    public static int Theme_NavDemo = 2131821172;
    public static int Theme_Wallpaper = 2131821173;
}
