/*
 * Handles navigation-bar button clicks by launching map and music apps through the NavBarService.
 * Map clicks choose a launch path from the saved map-app preference. Home and company clicks hand
 * off to the service's preset navigation. Music clicks walk a chain of launch attempts, and each
 * step is reached only when the previous one started nothing. Most starts pass an animation bundle
 * built from the clicked view; the last-resort path launches through the music control manager's
 * own context without animation.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.session.MediaController;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.xy.launcher.NavBarService;

public final class NavBarClickHandler implements NavigationClickListener {
    public final NavBarService service;

    public NavBarClickHandler(NavBarService service) {
        this.service = service;
    }

    @Override
    public void onMapClick(View btn) {
        final NavBarService s = service;
        s.prepareNavigation();
        // The default package matches neither recognised value, so with nothing saved mapType is 0
        // and the click goes straight to launchFallbackNavi.
        String mapPkg = s.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).getString("map_app_package", "com.byd.automap");
        // mapType 1 and 2 stand for the two recognised navigation packages; any other stored
        // package gives 0.
        int mapType = "com.autonavi.amapauto".equals(mapPkg) ? 1 : ("com.baidu.naviauto".equals(mapPkg) ? 2 : 0);
        if (mapType == 2) {
            s.launchBaiduNavi(btn);
            return;
        }
        if (mapType == 1) {
            // A missing launch intent or a start that throws both fall through to
            // launchFallbackNavi, so the click is never left unhandled.
            try {
                Intent intent = s.getPackageManager().getLaunchIntentForPackage("com.autonavi.amapauto");
                if (intent != null) {
                    // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, so the app starts in its own
                    // task.
                    intent.addFlags(268435456);
                    s.startActivity(intent, s.buildAnimBundle(btn));
                    return;
                }
            } catch (Exception ignored) {
            }
        }
        s.launchFallbackNavi(btn);
    }

    @Override
    public void onMapCompanyClick(View btn) {
        // Home and company share navigateToPreset; only the preset key and its display label
        // differ.
        NavBarService.navigateToPreset(service, "company", "去公司", btn);
    }

    @Override
    public void onMapHomeClick(View btn) {
        NavBarService.navigateToPreset(service, "home", "回家", btn);
    }

    @Override
    public void onMusicClick(View anchorOrNull) {
        final NavBarService s = service;
        // The animation bundle is built once from the clicked view and reused for every animated
        // attempt below.
        final Bundle anim = s.buildAnimBundle(anchorOrNull);
        s.prepareNavigation();
        final PackageManager pm = s.getPackageManager();
        final String[] pkgs = new String[]{
            "com.netease.cloudmusic.iot",
            "com.netease.cloudmusic.auto",
            "com.netease.cloudmusic",
        };
        // The user's chosen music package is tried first, once with the animation and then plain
        // if the animated start throws; a null or empty choice skips straight to the fixed list.
        final String selectedPkg = WidgetBarManager.getMusicPackage(s);
        FileLogger.info("NavBarSvc", "launchMusicAppWithAnim: selectedPkg=" + selectedPkg);
        if (selectedPkg != null && !selectedPkg.isEmpty()) {
            final Intent launchIntent = pm.getLaunchIntentForPackage(selectedPkg);
            if (launchIntent != null) {
                launchIntent.addFlags(268435456);
                try {
                    s.startActivity(launchIntent, anim);
                    FileLogger.info("NavBarSvc", "launchMusicAppWithAnim: started selectedPkg=" + selectedPkg);
                    return;
                } catch (Exception ex2) {
                    ErrorLogger.logException(ex2, new StringBuilder("launchMusicAppWithAnim: start selectedPkg=").append(selectedPkg).append(" with anim failed: "), "NavBarSvc");
                }
                try {
                    s.startActivity(launchIntent);
                    FileLogger.info("NavBarSvc", "launchMusicAppWithAnim: started selectedPkg without anim");
                    return;
                } catch (Exception ex) {
                    FileLogger.warn("NavBarSvc", "launchMusicAppWithAnim: start selectedPkg without anim also failed: " + ex.getMessage());
                }
            } else {
                FileLogger.warn("NavBarSvc", "launchMusicAppWithAnim: no launch intent for selectedPkg=" + selectedPkg);
            }
        }
        // Fixed list in priority order. Packages without a launch intent are skipped, and each
        // found package gets an animated start, then a plain one, before the loop moves on.
        // Example: if only the third package is installed, the first two are skipped and the third
        // is started.
        for (String pkg : pkgs) {
            final Intent launchIntent = pm.getLaunchIntentForPackage(pkg);
            if (launchIntent == null) continue;
            launchIntent.addFlags(268435456);
            try {
                s.startActivity(launchIntent, anim);
                FileLogger.info("NavBarSvc", "launchMusicAppWithAnim: fallback started pkg=" + pkg);
                return;
            } catch (Exception ex) {
                ErrorLogger.logException(ex, new StringBuilder("launchMusicAppWithAnim: fallback start pkg=").append(pkg).append(" failed: "), "NavBarSvc");
                try {
                    s.startActivity(launchIntent);
                    return;
                } catch (Exception ignored) {
                }
            }
        }
        {
            // Last resort when nothing above started: the music control manager's own context
            // tries a wider list, without animation.
            if (s.musicControlManager != null) {
                FileLogger.info("NavBarSvc", "launchMusicAppWithAnim: all package launches failed, trying musicControlManager.launchMusicApp()");
                final MusicControlManager manager = s.musicControlManager;
                final String[] musicPkgs = new String[]{
                    "com.netease.cloudmusic.iot",
                    "com.netease.cloudmusic.auto",
                    "com.netease.cloudmusic",
                    "com.kugou.android.auto",
                    "com.kugou.android",
                };
                final Context context = manager.appContext;
                final PackageManager managerPm = context.getPackageManager();
                // Try the known music apps first, then the app of the active media session
                for (String musicPkg : musicPkgs) {
                    final Intent launchIntent = managerPm.getLaunchIntentForPackage(musicPkg);
                    if (launchIntent == null) continue;
                    launchIntent.addFlags(268435456);
                    try {
                        context.startActivity(launchIntent);
                        // After a successful start, a MusicControlTask of kind 3 is posted to run
                        // 2000 ms later on the manager's handler.
                        manager.mainHandler.postDelayed(new MusicControlTask(manager, 3), 2000L);
                        return;
                    } catch (Exception ignored) {
                    }
                }
                // The active media session's package is tried only when every listed package
                // failed. If this also fails, or there is no controller, the click ends without a
                // toast.
                final MediaController controller = manager.controller;
                if (controller != null) {
                    final Intent launchIntent = managerPm.getLaunchIntentForPackage(controller.getPackageName());
                    if (launchIntent != null) {
                        launchIntent.addFlags(268435456);
                        try {
                            context.startActivity(launchIntent);
                        } catch (Exception ignored) {
                        }
                    }
                }
            } else {
                FileLogger.warn("NavBarSvc", "launchMusicAppWithAnim: musicControlManager null, no way to launch");
                // The toast is posted to the main handler and asks the user to open a music app by
                // hand; any failure to show it is swallowed.
                s.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Toast.makeText(s, "请手动打开音乐APP", Toast.LENGTH_SHORT).show();
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        }
    }
}
