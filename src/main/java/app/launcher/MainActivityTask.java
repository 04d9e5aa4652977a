package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;

import com.xy.launcher.BootReceiver;
import com.xy.launcher.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The home screen's steps, chosen by kind.
 * <p>
 * 0: refresh the bar and widget blur (onResume)
 * 1: startup done: fade out the startup wallpaper preview and the progress bar
 * 2: hide the wind indicator
 * 3: hide the temperature indicator
 * 4: the wallpaper bitmap or video state changed (WallpaperAdapter.changeListener)
 * 5: after the first layout of the window
 * 6: background init (own thread): bring up the nav bar service
 * 8: the delayed widget update with the pending blur bitmap
 * 9: wallpaper load (own thread): list the wallpaper folder and set up the pager
 * 10: blur again from scratch after the pending updates were cancelled
 * 12: the pager is set up: end the startup state
 * 13: wallpaper refresh (own thread): list the folder again and rebuild the pager
 * 16: after a wallpaper refresh: blur again from the new wallpaper
 * </p>
 */
public final class MainActivityTask implements Runnable {

    /** The folder the wallpapers are read from, as the shell lister names it. */
    public static final String WALLPAPER_DIR = "launcher/wallpapers";

    public final MainActivity activity;
    public final int kind;

    public MainActivityTask(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity activity = this.activity;
        switch (kind) {
            case 0:
            case 10:
                if (activity.destroyed) return;
                activity.updateBarBlurBackgrounds(null, true);
                return;
            case 1: {
                View preview = activity.startupWallpaperPreview;
                if (preview != null && preview.getVisibility() == View.VISIBLE) {
                    preview.animate().alpha(0f).setDuration(300L).withEndAction(new ViewRunnable(8, preview)).start();
                }
                if (activity.startupProgressBar != null) activity.startupProgressBar.setVisibility(View.GONE);
                return;
            }
            case 2:
                hideIndicator(activity.windIndicator);
                return;
            case 3:
                hideIndicator(activity.tempIndicator);
                return;
            case 4: {
                if (activity.destroyed) return;
                // The wallpaper can be published from a loader thread; the window is changed on
                // the main thread only.
                if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
                    activity.mainHandler.post(this);
                    return;
                }
                Bitmap bmp = WallpaperAdapter.currentBitmap;
                if (bmp != null && !bmp.isRecycled()
                        && (activity.cachedBackground == null || activity.cachedBackground.getBitmap() != bmp)) {
                    activity.cachedBackground = new BitmapDrawable(activity.getResources(), bmp);
                    activity.getWindow().setBackgroundDrawable(activity.cachedBackground);
                }
                activity.updateBarBlurBackgrounds(null, true);
                // The first wallpaper is up, so the startup preview can go.
                if (activity.startupWallpaperPreview != null
                        && activity.startupWallpaperPreview.getVisibility() == View.VISIBLE) {
                    activity.mainHandler.removeCallbacks(activity.startupTask);
                    activity.mainHandler.postDelayed(activity.startupTask, 200L);
                }
                return;
            }
            case 5:
                if (activity.destroyed) return;
                // The screen size is known only after the first layout.
                activity.applyClockTextSize();
                activity.updateBarBlurBackgrounds(null, true);
                return;
            case 6:
                try {
                    if (com.xy.launcher.NavBarService.isRunning()) return;
                    if (activity.recoverService()) return;
                    // Only one thread toggles the accessibility service at a time; the restart
                    // task releases the flag when it is done.
                    if (BootReceiver.accessibilityToggling.compareAndSet(false, true)) {
                        new ScreenOnRestartTask(activity.getApplicationContext(), 1).run();
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    ErrorLogger.logException(e, new StringBuilder("BgInit failed: "), "MainActivity");
                } finally {
                    activity.bgInitRunning = false;
                }
                return;
            case 8: {
                Bitmap pending = activity.pendingBlurBitmap;
                activity.pendingBlurBitmap = null;
                activity.pendingWidgetUpdate = false;
                activity.delayedUpdateTask = null;
                if (activity.destroyed || pending == null || pending.isRecycled()) return;
                activity.updateBarBlurBackgrounds(pending, true);
                return;
            }
            case 9:
            case 13:
                loadWallpapers(activity, kind == 9);
                return;
            case 12:
                if (activity.destroyed) return;
                activity.mainHandler.removeCallbacks(activity.startupTask);
                activity.mainHandler.post(activity.startupTask);
                activity.updateBarBlurBackgrounds(null, true);
                return;
            default:
                // 16
                if (activity.destroyed) return;
                activity.cachedBlurBitmap = null;
                activity.updateBarBlurBackgrounds(null, true);
                return;
        }
    }

    public static void hideIndicator(View indicator) {
        if (indicator == null) return;
        indicator.animate().cancel();
        indicator.animate().alpha(0f).setDuration(250L).withEndAction(new ViewRunnable(8, indicator)).start();
    }

    /**
     * Lists the wallpaper folder (images, and videos too while the dynamic wallpaper setting is
     * on), sorted by path, and hands the list to the pager on the main thread. On first load the
     * saved page's image is decoded first and shown as the startup preview.
     */
    public static void loadWallpapers(MainActivity activity, boolean firstLoad) {
        SharedPreferences prefs = activity.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE);
        boolean dynamic = prefs.getBoolean("dynamic_wallpaper_enabled", false);
        WallpaperAdapter.dynamicWallpaper = dynamic;
        ArrayList<String> paths = new ArrayList<>();
        File dir = new File(Environment.getExternalStorageDirectory(), WALLPAPER_DIR);
        File[] files = dir.listFiles(new MediaFileFilter(firstLoad ? 0 : 1));
        if (files != null) {
            for (File f : files) paths.add(f.getAbsolutePath());
        } else {
            // Not readable through the file API: list it through the shell instead.
            for (String p : MainActivity.listFilesViaShell()) {
                if (MainActivity.isImageOrVideoFile(p)) paths.add(p);
            }
        }
        Collections.sort(paths);
        ArrayList<String> items = new ArrayList<>();
        for (String p : paths) {
            if (!dynamic && MainActivity.isVideoFile(p)) continue;
            items.add("file:" + p);
        }
        if (items.isEmpty()) {
            FileLogger.warn("MainActivity", "No wallpapers in " + dir.getAbsolutePath());
        } else {
            FileLogger.info("MainActivity", "Wallpapers: " + items.size() + " in " + dir.getAbsolutePath());
        }
        int start = prefs.getInt("wallpaper_pos", 0);
        if (start < 0 || start >= items.size()) start = 0;
        if (activity.destroyed) return;
        if (firstLoad && !items.isEmpty()) {
            Bitmap preview = activity.decodeWallpaperPreview(items.get(start));
            if (preview != null) activity.mainHandler.post(new DispatchRunnable(6, activity, preview));
        }
        activity.mainHandler.post(new DispatchRunnable3(activity, start, items, 1));
        if (items.isEmpty()) {
            // Nothing will be published, so the startup state ends here.
            activity.mainHandler.post(activity.startupTask);
        }
    }
}
