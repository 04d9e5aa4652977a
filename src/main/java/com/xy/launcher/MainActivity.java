/*
 * Runs a launcher home screen that shows wallpapers in a ViewPager2 and a draggable clock with the
 * date, and turns two- and three-finger gestures into overlay, app-picker, wind and temperature
 * actions on the NavBarService singleton. A static weak reference lets the service and other code
 * reach the live activity without keeping it alive. onCreate sets the window background, layout
 * and permissions, starts the wallpaper list load on its own thread, then shows the usage notice
 * or goes straight to finishUsageNotice, which leads to the overlay permission and background
 * init. Blurred wallpaper bitmaps reach applyBlurBackground, either from bindPageBitmap directly
 * or from BlurTask jobs that updateBarBlurBackgrounds queues on the single bitmap executor.
 * applyBlurBackground passes them to the service's bar blur and colour choice and schedules the
 * widget update, with blurLock, blurGeneration and the queued fields shared between the main
 * thread and that executor.
 */
package com.xy.launcher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.launcher.Api29WindowHelper;
import app.launcher.BitmapLoadTask;
import app.launcher.BootStartupScheduler;
import app.launcher.ClockRestoreTask;
import app.launcher.ClockDragListener;
import app.launcher.ConfirmClickListener;
import app.launcher.DialogActionListener;
import app.launcher.DispatchRunnable3;
import app.launcher.ErrorLogger;
import app.launcher.FileLogger;
import app.launcher.LayoutResources;
import app.launcher.MainActivityTask;
import app.launcher.NamedThreadFactory;
import app.launcher.NavBarBlurRunnable;
import app.launcher.NavBarTask;
import app.launcher.NavBarTask3;
import app.launcher.NavBarTaskRunner;
import app.launcher.PageChangeCallback;
import app.launcher.PeriodicTask;
import app.launcher.ViewIds;
import app.launcher.ServiceTicker;
import app.launcher.MultiCallbackAdapter;
import app.launcher.VideoViewHolder;
import app.launcher.WallpaperAdapter;
import app.launcher.WindowApiHelper;
import app.launcher.BlurTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Most of the helper tasks, listeners and callbacks created here receive this activity, and its
 * fields are public, so they read and change the same state directly.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Volatile so a thread other than the main one sees the newest value; onDestroy clears it only
     * while it still points at the instance being destroyed, so a newer instance keeps its entry.
     */
    public static volatile WeakReference<MainActivity> activityRef;

    public static MainActivity getInstance() {
        // The volatile field is read once into a local, so a clear between the null check and
        // get() cannot cause a NullPointerException.
        WeakReference<MainActivity> ref = activityRef;
        return ref != null ? ref.get() : null;
    }

    /**
     * Hands the home screen's widget-bar container to the nav-bar service's bar once both are up:
     * called when the home screen is created (again for a recreated one) and when the service
     * builds its bar.
     */
    public static void attachWidgetBar() {
        // Either the activity or the service can come up first, so both call this and the call is
        // simply skipped until the other side is ready.
        MainActivity activity = getInstance();
        NavBarService svc = NavBarService.instance;
        // Requires a live, not destroyed activity and a service whose widget bar manager exists;
        // otherwise nothing happens and a later call does the hand-over.
        if (activity != null && !activity.destroyed && svc != null && svc.widgetBarManager != null) {
            svc.widgetBarManager.setContainer(activity.findViewById(ViewIds.widget_bar_container));
        }
    }

    /**
     * Bound to the main looper, so work posted from the loader or blur threads runs on the UI
     * thread; onDestroy removes everything still queued on it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread at minimum priority, so BlurTask jobs run one at a time in submission
     * order; onDestroy calls shutdownNow on it, after which any further execute call is rejected
     * with RejectedExecutionException.
     */
    public final ExecutorService bitmapExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(Thread.MIN_PRIORITY));

    public ProgressBar startupProgressBar;
    public ImageView startupWallpaperPreview;
    /**
     * Removed from the main handler by cancelPendingUpdates.
     */
    public final MainActivityTask startupTask = new MainActivityTask(this, 1);
    /**
     * Volatile and set as the first step of onDestroy, so bindPageBitmap, attachWidgetBar,
     * applyBlurBackground and requestBlurUpdate stop early once teardown has begun, even when
     * called from another thread.
     */
    public volatile boolean destroyed = false;
    /**
     * Set by startBgInit just before the BgInit thread starts; while it is true, further
     * startBgInit calls only log and return.
     */
    public volatile boolean bgInitRunning = false; // prevents duplicate background init
    // ViewPager2 wallpaper switching
    public ViewPager2 wallpaperPager;
    public PageChangeCallback pageChangeCallback;
    /** Page-selected work posted by pageChangeCallback and not yet run. */
    public Runnable pendingSelectTask;
    /** The pager's own touch slop, read once before it is raised; -1 until then. */
    public int originalTouchSlop = -1;
    public int currentIndex = -1;
    // Three-finger wind/temperature adjustment
    public boolean threeFingerActive = false;
    /**
     * Average position of the first three pointers, taken when the gesture starts and again after
     * every wind or temperature step.
     */
    public float touchStartX, touchStartY;
    public View windIndicator, tempIndicator;
    public TextView windValueText, tempValueText;
    public ProgressBar windProgress, tempProgress;
    /**
     * Removed from the handler and cleared by cancelPendingUpdates.
     */
    public Runnable pendingRunnable;
    /**
     * These hide tasks are removed and posted again 1500 ms later on every step, so a bubble
     * disappears 1.5 s after the last step and not after the first.
     */
    public final MainActivityTask windHideTask = new MainActivityTask(this, 2);
    public final MainActivityTask tempHideTask = new MainActivityTask(this, 3);
    /**
     * Records that this class itself turned pager input off, so the release paths turn it back on
     * only when it was this class that disabled it.
     */
    public boolean viewPagerInputDisabled = false;
    // Two-finger vertical swipe gesture
    public boolean twoFingerActive = false;
    public float twoFingerStartY;
    /**
     * Once true, further moves of the same two-finger slide pass through, which limits the slide
     * to one action.
     */
    public boolean twoFingerConsumed = false;

    /**
     * Incremented on every updateBarBlurBackgrounds call and handed to the BlurTask it creates.
     */
    public volatile int blurGeneration = 0;
    /**
     * Appears here only in the log line of updateBarBlurBackgrounds.
     */
    public volatile int retryCount = 0;
    /**
     * Reset to null by cancelPendingUpdates.
     */
    public volatile Bitmap cachedBlurBitmap = null;

    public volatile int sessionCounter = 0;
    public volatile int sessionEpoch = 0;
    /**
     * Guards blurInFlight, queuedBlurBitmap and queuedWidgetUpdate, which the main thread and the
     * executor both read and write.
     */
    public final Object blurLock = new Object();
    public boolean blurInFlight = false;
    /** Explicit blur bitmap queued while another one is in flight; processed when it completes */
    public Bitmap queuedBlurBitmap = null;
    /**
     * OR-ed together across coalesced requests, so a widget update asked for by a dropped bitmap
     * is still done for the one that replaces it.
     */
    public boolean queuedWidgetUpdate = false;
    /** Clock widget and date text */
    public View clockWidget;
    public TextView dateView;

    /**
     * 缓存的 BitmapDrawable：避免每次 onResume() 都创建新实例。
     * 当 WallpaperAdapter.currentBitmap 指向同一张图片时直接复用。
     */
    public BitmapDrawable cachedBackground = null;
    public volatile long lastUpdateTime = 0;
    /**
     * Set together with pendingBlurBitmap in applyBlurBackground and cleared together with it in
     * cancelPendingUpdates.
     */
    public boolean pendingWidgetUpdate = false;
    /** Delayed widget update task (cancellable) */
    public MainActivityTask delayedUpdateTask;
    /** Bitmap for the pending widget update */
    public Bitmap pendingBlurBitmap = null;
    /**
     * Holds the WallpaperAdapter.videoActive value of the last bitmap applied while the service
     * existed; null until then, so the first such bitmap always counts as a mode change.
     */
    public Boolean lastDarkMode = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window initial background: use current wallpaper first
        android.graphics.Bitmap initBmp = WallpaperAdapter.currentBitmap;
        // A recycled bitmap cannot be drawn, so it falls back to the opaque dark grey colour, the
        // same as when no wallpaper has been shown yet.
        if (initBmp != null && !initBmp.isRecycled()) {
            getWindow().setBackgroundDrawable(new android.graphics.drawable.BitmapDrawable(getResources(), initBmp));
        } else {
            getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0xFF1A1A1A));
        }
        // Disable launch animation
        overridePendingTransition(0, 0);

        // Lock screen orientation at startup
        setRequestedOrientation(app.launcher.OrientationUtil.getForcedOrientation(this));
        // Set before setContentView and attachWidgetBar, because attachWidgetBar looks the
        // activity up through getInstance.
        activityRef = new WeakReference<>(this);

        // ====== Disable system notification panel as early as possible ======
        // When an OEM status bar is enabled, do not disable the system notification panel
        {
            SharedPreferences sp = getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE);
            // Either OEM status bar flag being on leaves the system notification panel alone.
            boolean realStatus = sp.getBoolean("oem_statusbar_enabled", false)
                    || sp.getBoolean("oem_real_statusbar_enabled", false);
            if (!realStatus) {
                try {
                    // The status bar service and its disable(int) method are only reachable by
                    // reflection here; any Throwable, including a missing method or a refused
                    // call, is logged and startup continues.
                    Object sb = getSystemService("statusbar");
                    if (sb != null) {
                        java.lang.reflect.Method disable = sb.getClass().getMethod("disable", int.class);
                        // DISABLE_EXPAND | DISABLE_NOTIFICATION_ICONS | DISABLE_NOTIFICATION_ALERTS |
                        // DISABLE_NOTIFICATION_TICKER | DISABLE_SYSTEM_INFO | DISABLE_CLOCK
                        disable.invoke(sb, 0x009F0000);
                    }
                } catch (Throwable t) {
                    ErrorLogger.logThrowable(t, new StringBuilder("disableSystemNotificationPanelEarly failed: "), TAG);
                }
            }
        }

        applyImmersiveFlags();

        // Register wallpaper change listener
        WallpaperAdapter.changeListener = new MainActivityTask(this, 4);

        // Every findViewById below depends on this layout being set first.
        setContentView(LayoutResources.activity_main);
        attachWidgetBar();
        int sdk = Build.VERSION.SDK_INT;

        // Posting to the decor view runs task 5 on the main thread after onCreate has returned,
        // not inside it.
        getWindow().getDecorView().post(new MainActivityTask(this, 5));

        startupProgressBar = findViewById(ViewIds.progress);

        // Hide progress bar by default
        startupProgressBar.setVisibility(View.GONE);

        // Startup wallpaper preview overlay
        startupWallpaperPreview = findViewById(ViewIds.startup_wallpaper_preview);

        // ====== ViewPager2 wallpaper view ======
        wallpaperPager = findViewById(ViewIds.wallpaper_pager);

        // ====== Clock widget ======
        clockWidget = findViewById(ViewIds.clock_widget);

        dateView = findViewById(ViewIds.main_date);
        updateDateText();
        mainHandler.post(new PeriodicTask(0, this));

        // Restore clock position (wait for layout to complete before applying saved offset)
        SharedPreferences clockPrefs = getSharedPreferences("launcher_prefs", MODE_PRIVATE);
        // -1 is the default when nothing is saved; both values must be non-negative, so a saved
        // position of exactly 0 is still restored.
        final float sx = clockPrefs.getFloat("clock_x", -1f);
        final float sy = clockPrefs.getFloat("clock_y", -1f);
        if (sx >= 0 && sy >= 0) {
            clockWidget.post(new ClockRestoreTask(this, sx, sy));
        }

        clockWidget.setOnTouchListener(new ClockDragListener(this));
        applyClockTextSize();

        {
            SharedPreferences tsp = getSharedPreferences("launcher_prefs", MODE_PRIVATE);
            // Default visible - if user hasn't explicitly hidden it, show the clock
            boolean clockVisible = tsp.getBoolean("clock_visible", true);
            if (clockWidget != null) {
                clockWidget.setVisibility(clockVisible ? View.VISIBLE : View.GONE);
            }
        }

        // ====== Three-finger wind/temperature indicator ======
        windIndicator = findViewById(ViewIds.wind_indicator);
        tempIndicator = findViewById(ViewIds.temp_indicator);
        windValueText = findViewById(ViewIds.tv_wind_value);
        tempValueText = findViewById(ViewIds.tv_temp_value);
        windProgress = findViewById(ViewIds.pb_wind);
        tempProgress = findViewById(ViewIds.pb_temp);
        // Check MANAGE_EXTERNAL_STORAGE or READ_EXTERNAL_STORAGE permission for file access
        if (sdk >= Build.VERSION_CODES.R) {
            // From Android 11 on, file access needs the all-files permission; the settings screen
            // for this package is opened and onCreate carries on without waiting for the result.
            if (!Environment.isExternalStorageManager()) {
                try {
                    Intent storageIntent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                    storageIntent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(storageIntent);
                } catch (Exception e) {
                    try {
                        // If the per-package screen cannot be opened, the general all-files list
                        // is tried; if that fails too, the failure is only logged.
                        startActivity(new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"));
                    } catch (Exception e2) {
                        FileLogger.error("MainActivity", "Cannot open MANAGE_EXTERNAL_STORAGE settings", e2);
                    }
                }
            }
        } else if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE")
                != PackageManager.PERMISSION_GRANTED) {
            // Below Android 11 the runtime read and write permissions are requested under request
            // code 1002.
            requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1002);
        }
        // Background initialization: load wallpaper list
        new Thread(new MainActivityTask(this, 9), "WallpaperLoad").start();

        // First-time launch: show full usage notice before enabling the overlay.
        boolean noticeShown = false;
        SharedPreferences noticePrefs = getSharedPreferences("launcher_prefs", MODE_PRIVATE);
        // A stored acknowledgement skips the dialog and leads straight to finishUsageNotice below;
        // otherwise continuing is left to the dialog's buttons.
        if (noticePrefs.getBoolean("first_time_notice_shown", false)) {
            noticeShown = true;
        } else {
            boolean isDarkUsage = app.launcher.ThemeColors.isLightMode(this);
            // isDarkUsage holds the isLightMode result: true selects the light dialog theme and
            // the darker button colours below.
            int dialogTheme = isDarkUsage ? android.R.style.Theme_DeviceDefault_Light_Dialog_Alert
                    : android.R.style.Theme_DeviceDefault_Dialog_Alert;
            AlertDialog.Builder usageBuilder = new AlertDialog.Builder(this, dialogTheme);
            usageBuilder.setTitle("使用须知");
            usageBuilder.setMessage("云帆相关教程及发布请关注微信公众号【云帆】获取；本软件目前免费使用，所有功能均为个人依据自己及部分用户的使用场景所实现，需要adb权限，本软件使用因不同车机效果不一致，请见谅。");
            usageBuilder.setCancelable(false);
            // The dialog cannot be dismissed by back or an outside tap, so one of the two buttons
            // is the only way out.
            usageBuilder.setPositiveButton("知悉", new ConfirmClickListener(noticePrefs, 1, this));
            usageBuilder.setNegativeButton("取消", new DialogActionListener(0, this));
            AlertDialog usageDialog = usageBuilder.create();
            usageDialog.show();
            int posColor = isDarkUsage ? 0xFF1976D2 : 0xFF4FC3F7;
            int negColor = isDarkUsage ? 0xFF666666 : 0xFFAAAAAA;
            // getButton returns null until the dialog has been shown, which is why the colours are
            // set after show().
            usageDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(posColor);
            usageDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(negColor);
        }
        if (noticeShown) {
            finishUsageNotice();
        }
    }

    /**
     * ViewPager2 page change: apply the page's cached bitmap directly,
     * otherwise load it in the background and deliver it to the callback.
     */
    public static void bindPageBitmap(MainActivity activity, WallpaperAdapter adapter, int position) {
        // activity itself is not null-checked, so callers must pass a live instance.
        if (adapter == null || position < 0 || activity.destroyed) return;

        // Try cache first (synchronous), if hit use directly
        android.graphics.Bitmap cached = adapter.getCachedBitmap(position);
        // A cache hit is applied at once, on the calling thread, with the widget update requested.
        if (cached != null && !cached.isRecycled()) {
            activity.applyBlurBackground(cached, true);
        } else if (adapter.isVideoAt(position)) {
            // A null bitmap passes through applyBlurBackground without changing anything, so a
            // video page leaves the current blur in place.
            activity.applyBlurBackground(null, false);
        } else {
            int[] screenSize = activity.getScreenSize();
            // Mode 4 callback that receives the bitmap once it has been loaded for this page.
            MultiCallbackAdapter callback = new MultiCallbackAdapter(4, activity);
            // The empty-list check also keeps the modulo below from dividing by zero; a released
            // adapter loads nothing.
            if (!adapter.items.isEmpty() && position >= 0 && !adapter.released) {
                // Pager positions wrap onto the list: position 7 with 5 items gives list index 2.
                int actualIndex = position % adapter.items.size();
                String path = adapter.items.get(actualIndex);
                boolean isVideo2 = app.launcher.WallpaperAdapter.isVideoPath(path);
                if (!isVideo2) {
                    // Check cache
                    android.graphics.Bitmap cache = adapter.getCachedBitmap(position);
                    // This second lookup can hit a bitmap cached since the first check; delivery
                    // then goes through the adapter's handler, so the callback runs later on that
                    // handler's thread rather than inside this call.
                    if (cache != null && !cache.isRecycled()) {
                        adapter.mainHandler.post(new DispatchRunnable3(callback, position,
                                cache, 4));
                    } else {
                        // Clamped to at least 1 so the loader never gets a zero request size.
                        int reqW = Math.max(1, screenSize[0]);
                        int reqH = Math.max(1, screenSize[1]);
                        // Both the list index (to read the file) and the pager position (to key
                        // the result) are passed to the loader.
                        adapter.loadExecutor.execute(new BitmapLoadTask(adapter, path, reqW, reqH, actualIndex, position, callback));
                    }
                }
            }
        }
    }

    public static float averageTouchX(MotionEvent ev) {
        // Uses at most the first three pointers; an event always has at least one pointer, so
        // count is never zero. Pointers at x = 100, 200 and 300 give 200, and a fourth finger is
        // ignored.
        int count = Math.min(ev.getPointerCount(), 3);
        float sum = 0;
        for (int i = 0; i < count; i++) sum += ev.getX(i);
        return sum / count;
    }

    public static float averageTouchY(MotionEvent ev) {
        int count = Math.min(ev.getPointerCount(), 3);
        float sum = 0;
        for (int i = 0; i < count; i++) sum += ev.getY(i);
        return sum / count;
    }

    /**
     * Deletes the files directly inside the given directory.
     */
    public static void clearDirectory(File dir) {
        // listFiles returns null when dir is not a directory or cannot be read, in which case
        // nothing is deleted.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // The delete result is ignored, and a subdirectory that is not empty stays because
                // File.delete cannot remove it.
                file.delete();
            }
        }
    }

    public static boolean isPointInRect(float x, float y, int left, int top, int right, int bottom) {
        // All four edges count as inside.
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /**
     * Lists the wallpaper folder through a shell "ls"; falls back to "find" when that returns nothing.
     */
    public static ArrayList<String> listFilesViaShell() {
        ArrayList<String> files = new ArrayList<>();
        try {
            // ls prints bare names, so each is prefixed with the folder below; stderr is collected
            // only for the log.
            Process process = Runtime.getRuntime().exec(new String[]{"ls", "/sdcard/launcher/wallpapers"});
            BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
            BufferedReader err = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String line;
            while ((line = out.readLine()) != null) {
                String name = line.trim();
                if (!name.isEmpty()) {
                    files.add("/sdcard/launcher/wallpapers/" + name);
                }
            }
            out.close();
            StringBuilder errors = new StringBuilder();
            while ((line = err.readLine()) != null) {
                errors.append(line);
                errors.append(" ");
            }
            err.close();
            // The exit code is logged but not checked; whatever names were printed are kept.
            int exitCode = process.waitFor();
            FileLogger.info(TAG, "listFilesViaShell /sdcard/launcher/wallpapers -> " + files.size()
                    + " files, exit=" + exitCode
                    + (errors.length() > 0 ? " err=" + errors : "")
                    + " result=" + files);
        } catch (Exception e) {
            ErrorLogger.logException(e, new StringBuilder("listFilesViaShell failed: "), TAG);
        }
        // The find fallback runs only when ls produced nothing, whether because the folder was
        // empty, ls failed or an exception was thrown; find prints full paths, which are added
        // unchanged.
        if (files.isEmpty()) {
            try {
                Process process = Runtime.getRuntime().exec(new String[]{"sh", "-c",
                        "find /sdcard/launcher/wallpapers -maxdepth 1 -type f"});
                BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = out.readLine()) != null) {
                    String path = line.trim();
                    if (!path.isEmpty()) {
                        files.add(path);
                    }
                }
                out.close();
                process.waitFor();
                FileLogger.info(TAG, "listFilesViaShell find fallback -> " + files.size() + " files: " + files);
                // When both commands fail the list comes back empty, never null.
                return files;
            } catch (Exception e) {
                ErrorLogger.logException(e, new StringBuilder("listFilesViaShell find fallback failed: "), TAG);
            }
        }
        return files;
    }

    /**
     * 三指手势、双指手势优先拦截，ViewPager2 图片切换次之。
     * - 三指横向滑动：调风速，纵向滑动：调温度
     * - 双指下滑：切换悬浮层，上滑：打开应用选择
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Gesture tracking lives in the fields above and survives between events; which branch
        // runs depends on the pointer count and masked action of each event.
        int pointerCount = ev.getPointerCount();
        int action = ev.getActionMasked();

        // ====== Three-finger swipe gesture ======
        if (action == MotionEvent.ACTION_POINTER_DOWN && pointerCount == 3) {
            // PiP showing: do not intercept three-finger gesture
            NavBarService svc = NavBarService.instance;
            // While the PiP window is showing, a third finger goes through normal dispatch and no
            // three-finger gesture starts.
            if (svc != null && svc.pipManager != null && svc.pipManager.showing) {
                return super.dispatchTouchEvent(ev);
            }
            // A third finger ends any two-finger gesture in progress and starts the three-finger
            // one from the average of the three pointers.
            twoFingerActive = false;
            twoFingerConsumed = false;
            threeFingerActive = true;
            touchStartX = averageTouchX(ev);
            touchStartY = averageTouchY(ev);
            // Three-finger takes priority, disable ViewPager2 slide
            if (wallpaperPager != null && !viewPagerInputDisabled) {
                viewPagerInputDisabled = true;
                wallpaperPager.setUserInputEnabled(false);
                // Cancel preceding finger events so ViewPager2 drops the current drag
                MotionEvent cancelEvent = MotionEvent.obtain(ev);
                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                // The cancel copy goes through normal dispatch only, so the children see their
                // touch stream end.
                super.dispatchTouchEvent(cancelEvent);
                // MotionEvent.obtain returns a pooled copy owned by this code, so it is recycled
                // after use.
                cancelEvent.recycle();
            }
            // Consuming the POINTER_DOWN keeps the third finger away from the children.
            return true;
        }
        // While active, every event with three or more pointers is consumed here and never reaches
        // the pager or other views.
        if (threeFingerActive && pointerCount >= 3) {
            if (action == MotionEvent.ACTION_MOVE) {
                // Deltas run from the last step point, and the 40 threshold is in raw pixels.
                // Average X moving from 100 to 150 while Y moves 10 gives deltaX 50, above both 40
                // and 10, so the wind goes up by one.
                float deltaX = averageTouchX(ev) - touchStartX;
                float deltaY = averageTouchY(ev) - touchStartY;
                // Horizontal three-finger: adjust wind speed; Vertical three-finger: adjust temperature
                if (Math.abs(deltaX) > 40 && Math.abs(deltaX) > Math.abs(deltaY)) {
                    NavBarService svc = NavBarService.instance;
                    if (svc != null) {
                        // The service changes the wind by one step in the swipe direction and
                        // returns the new level, which the text and progress bar show.
                        int newWind = svc.adjustWind(deltaX > 0 ? 1 : -1);
                        // Clear temperature bubble first to avoid double display
                        View curTemp = tempIndicator;
                        MainActivityTask tempHide = tempHideTask;
                        mainHandler.removeCallbacks(tempHide);
                        if (curTemp != null) {
                            curTemp.animate().cancel();
                            curTemp.setAlpha(0f);
                            curTemp.setVisibility(View.GONE);
                        }
                        mainHandler.removeCallbacks(windHideTask);
                        if (windIndicator != null) {
                            windValueText.setText(String.valueOf(newWind));
                            windProgress.setProgress(newWind);
                            windIndicator.animate().cancel();
                            windIndicator.setAlpha(1f);
                            windIndicator.setVisibility(View.VISIBLE);
                            mainHandler.postDelayed(windHideTask, 1500);
                        }
                    }
                } else if (Math.abs(deltaY) > 40 && Math.abs(deltaY) > Math.abs(deltaX)) {
                    NavBarService svc = NavBarService.instance;
                    if (svc != null) {
                        // Moving up (negative deltaY) raises the temperature by one step and
                        // moving down lowers it; the new value is returned.
                        int newTemp = svc.adjustTemp(1, deltaY < 0 ? 1 : -1);
                        // Clear wind bubble first to avoid double display
                        View curWind = windIndicator;
                        MainActivityTask windHide = windHideTask;
                        mainHandler.removeCallbacks(windHide);
                        if (curWind != null) {
                            curWind.animate().cancel();
                            curWind.setAlpha(0f);
                            curWind.setVisibility(View.GONE);
                        }
                        mainHandler.removeCallbacks(tempHideTask);
                        if (tempIndicator != null) {
                            tempValueText.setText(newTemp + "°");
                            // The bar starts at 17 degrees, so 22 degrees shows as progress 5.
                            tempProgress.setProgress(newTemp - 17);
                            tempIndicator.animate().cancel();
                            tempIndicator.setAlpha(1f);
                            tempIndicator.setVisibility(View.VISIBLE);
                            mainHandler.postDelayed(tempHideTask, 1500);
                        }
                    }
                } else {
                    // Below threshold: keep the start point so small moves accumulate
                    return true;
                }
                // The start point moves only after a step, so every further step needs another 40
                // pixels from here.
                touchStartX = averageTouchX(ev);
                touchStartY = averageTouchY(ev);
                return true;
            }
            // Three-finger UP or CANCEL: release gesture state
            if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // When fingers <= 3 at event time, a finger of the three has lifted:
                // reset three-finger gesture
                if (pointerCount <= 3) {
                    // With fingers lifting one by one, the first POINTER_UP carrying three
                    // pointers ends the gesture; later events fall through to the code below,
                    // where the final ACTION_UP turns pager input back on.
                    threeFingerActive = false;
                }
                // Only restore ViewPager when all fingers are lifted
                if (pointerCount <= 1 && viewPagerInputDisabled && wallpaperPager != null) {
                    viewPagerInputDisabled = false;
                    wallpaperPager.setUserInputEnabled(true);
                }
                // Lift events are consumed so the children do not see half of the gesture.
                return true;
            }
            // Any other action while three or more pointers are down, such as a fourth finger
            // landing, is consumed too.
            return true;
        }

        // ====== Two-finger swipe gesture: trigger once per slide ======
        if (action == MotionEvent.ACTION_POINTER_DOWN && pointerCount == 2) {
            // Check if two fingers are on clock widget - clock has its own drag, don't intercept
            boolean touchOnClock = false;
            // The clock's location is on screen, so raw screen coordinates of both fingers are
            // compared with it.
            if (clockWidget != null && clockWidget.getVisibility() == View.VISIBLE && ev.getPointerCount() >= 2) {
                int[] clockLoc = new int[2];
                clockWidget.getLocationOnScreen(clockLoc);
                int areaLeft = clockLoc[0];
                int areaTop = clockLoc[1];
                int areaRight = areaLeft + clockWidget.getWidth();
                int areaBottom = areaTop + clockWidget.getHeight();
                float rawX0 = WindowApiHelper.getFirstPointerRawX(ev);
                float rawY0 = WindowApiHelper.getFirstPointerRawY(ev);
                float rawX1 = WindowApiHelper.getSecondPointerRawX(ev);
                float rawY1 = WindowApiHelper.getSecondPointerRawY(ev);
                float midRawX = (rawX0 + rawX1) / 2f;
                float midRawY = (rawY0 + rawY1) / 2f;
                // The touch counts as on the clock when either finger or their midpoint lies
                // inside its bounds.
                if (isPointInRect(rawX0, rawY0, areaLeft, areaTop, areaRight, areaBottom)
                        || isPointInRect(rawX1, rawY1, areaLeft, areaTop, areaRight, areaBottom)
                        || isPointInRect(midRawX, midRawY, areaLeft, areaTop, areaRight, areaBottom)) {
                    touchOnClock = true;
                }
            }
            if (touchOnClock) {
                // Clock has its own two-finger drag logic, reset state machine
                twoFingerActive = false;
                twoFingerConsumed = false;
                // Passing the event on lets the clock's own touch listener handle the two fingers.
                return super.dispatchTouchEvent(ev);
            }
            // Check if PiP panel is open: middle point in right-side panel area -> don't intercept
            boolean touchOnPiP = false;
            try {
                // Only the midpoint of the two fingers is tested against the PiP right panel; a
                // panel with no size yet is skipped, and any Throwable here counts as not on the
                // panel.
                View overlayView = findViewById(ViewIds.pip_right_panel);
                if (overlayView != null && overlayView.getVisibility() == View.VISIBLE) {
                    int panelWidth = overlayView.getWidth();
                    int panelHeight = overlayView.getHeight();
                    if (panelWidth > 0 && panelHeight > 0) {
                        int[] panelLoc = new int[2];
                        overlayView.getLocationOnScreen(panelLoc);
                        float rawMidX = (WindowApiHelper.getFirstPointerRawX(ev) + WindowApiHelper.getSecondPointerRawX(ev)) / 2f;
                        float rawMidY = (WindowApiHelper.getFirstPointerRawY(ev) + WindowApiHelper.getSecondPointerRawY(ev)) / 2f;
                        if (rawMidX >= panelLoc[0] && rawMidX <= panelLoc[0] + panelWidth &&
                            rawMidY >= panelLoc[1] && rawMidY <= panelLoc[1] + panelHeight) {
                            touchOnPiP = true;
                        }
                    }
                }
            } catch (Throwable ignored) {}
            if (touchOnPiP) {
                twoFingerActive = false;
                twoFingerConsumed = false;
                return super.dispatchTouchEvent(ev);
            }
            twoFingerActive = true;
            twoFingerConsumed = false;
            // The start point is the vertical midpoint in view coordinates; only vertical movement
            // matters for this gesture.
            float py0 = ev.getY(0);
            float py1 = ev.getY(1);
            twoFingerStartY = (py0 + py1) / 2f;
            // Disable ViewPager2 slide while two-finger gesture to prevent conflict
            if (wallpaperPager != null && !viewPagerInputDisabled) {
                viewPagerInputDisabled = true;
                wallpaperPager.setUserInputEnabled(false);
            }
        }
        // The two-finger POINTER_DOWN above is not consumed and still reaches the children; only a
        // MOVE with exactly two pointers before the first action is checked here.
        if (twoFingerActive && !twoFingerConsumed && pointerCount == 2 && action == MotionEvent.ACTION_MOVE) {
            float pm0 = ev.getY(0);
            float pm1 = ev.getY(1);
            float midY = (pm0 + pm1) / 2f;
            float dy = midY - twoFingerStartY;
            // 60 dp converted to pixels: at density 2.0 the midpoint must travel more than 120
            // pixels.
            float threshold = 60 * getResources().getDisplayMetrics().density;
            if (dy > threshold) {
                // Two-finger swipe down -> restore hidden PiP or toggle overlay, mark consumed to prevent re-trigger
                twoFingerConsumed = true;
                NavBarService svc = NavBarService.instance;
                if (svc != null) {
                    // A PiP window that is showing but temporarily hidden is brought back first;
                    // in every other case a downward swipe toggles the overlay.
                    if (svc.pipManager != null && svc.pipManager.showing && svc.pipManager.isTemporarilyHidden()) {
                        // Currently hidden -> restore
                        if (svc.pipManager != null && svc.pipManager.isTemporarilyHidden()) {
                            svc.pipManager.setTemporarilyHidden(false);
                            // pendingEventTime is also reset to 0 when the hidden PiP is restored.
                            svc.pendingEventTime = 0;
                        }
                    } else {
                        svc.toggleOverlay();
                    }
                }
                // Only the move that fires the action is consumed; later moves of the same slide
                // pass through because twoFingerConsumed is now true.
                return true;
            } else if (dy < -threshold) {
                // Two-finger swipe up -> open app picker, mark consumed to prevent re-trigger
                twoFingerConsumed = true;
                NavBarService svc = NavBarService.instance;
                if (svc != null) svc.openAppPicker();
                return true;
            }
        }
        // ====== All fingers lifted or cancelled: reset gesture state ======
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (viewPagerInputDisabled && wallpaperPager != null) {
                viewPagerInputDisabled = false;
                wallpaperPager.setUserInputEnabled(true);
            }
            threeFingerActive = false;
            twoFingerActive = false;
            twoFingerConsumed = false;
        }

        // ====== Other events pass through ======
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // 复用缓存的 BitmapDrawable：当 currentBitmap 未变化时不创建新对象
        android.graphics.Bitmap bmp = WallpaperAdapter.currentBitmap;
        // The window background is replaced only when the wallpaper bitmap is a different
        // instance; a missing or recycled bitmap leaves the background unchanged.
        if (bmp != null && !bmp.isRecycled()) {
            // 检查缓存是否仍然有效（bitmap 引用未变）
            if (cachedBackground == null
                    || cachedBackground.getBitmap() != bmp) {
                cachedBackground = new android.graphics.drawable.BitmapDrawable(getResources(), bmp);
                getWindow().setBackgroundDrawable(cachedBackground);
            }
        }
        if (!destroyed) {
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            // 0x700 is the three layout flags set by applyImmersiveFlags (0x100, 0x200 and 0x400);
            // the flags are applied again only when at least one of them is missing.
            if ((flags & 0x700) != 0x700) applyImmersiveFlags();
        }
        // Task 0 is posted on every resume.
        mainHandler.post(new MainActivityTask(this, 0));

        // Ensure UI is shown when entering APP
        NavBarService svc = NavBarService.instance;
        if (svc != null) {
            // The progress bar is hidden here only when the service instance exists.
            svc.refreshOverlay();
            // Hide progress bar after entering APP
            startupProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // The new intent is not stored with setIntent, so getIntent keeps returning the intent the
        // activity was started with.
        super.onNewIntent(intent);
    }

    /**
     * Pause the video players of the pages currently attached to the pager
     */
    @Override
    public final void onStop() {
        super.onStop();
        if (wallpaperPager != null) {
            try {
                // ViewPager2 keeps its RecyclerView in a private field, reached here by
                // reflection; if that fails, the Exception is swallowed and no player is paused.
                Field rfield = ViewPager2.class.getDeclaredField("mRecyclerView");
                rfield.setAccessible(true);
                RecyclerView rv = (RecyclerView) rfield.get(wallpaperPager);
                RecyclerView.Adapter<?> adapter = wallpaperPager.getAdapter();
                if (adapter instanceof WallpaperAdapter && rv != null) {
                    int count = rv.getChildCount();
                    // Only pages currently attached to the RecyclerView are visited, and each
                    // player's pause error is ignored on its own so the other pages are still
                    // handled.
                    for (int i = 0; i < count; i++) {
                        View child = rv.getChildAt(i);
                        RecyclerView.ViewHolder holder = rv.getChildViewHolder(child);
                        if (holder instanceof VideoViewHolder) {
                            VideoViewHolder vvh = (VideoViewHolder) holder;
                            if (vvh.player != null) {
                                try { if (vvh.player.isPlaying()) vvh.player.pause(); } catch (Exception ignored) {}
                            }
                        }
                    }
                }
            } catch (Exception ignored) {}
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !destroyed) {
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            // Same check as in onResume, done only when the window gains focus.
            if ((flags & 0x700) != 0x700) applyImmersiveFlags();
        }
    }

    /**
     * Full-screen layout flags - called in onCreate / onResume / onWindowFocusChanged
     * Lays the window out behind transparent status and navigation bars
     */
    public final void applyImmersiveFlags() {
        int sdk = Build.VERSION.SDK_INT;
        android.view.Window win = getWindow();
        // System bar colours take effect only with this flag set and the translucent flags
        // cleared, which is why those three steps come before the colour calls.
        win.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        win.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        win.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        win.setStatusBarColor(0x00000000);
        win.setNavigationBarColor(0x00000000);
        if (sdk >= Build.VERSION_CODES.Q) {
            Api29WindowHelper.setLightStatusBars(win);
            Api29WindowHelper.setLightNavigationBars(win);
        }
        if (sdk >= Build.VERSION_CODES.R) {
            app.launcher.WindowInsetsHelper.setLayoutNoLimits(win);
        }
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // setSystemUiVisibility replaces the whole value instead of adding bits; these three flags
        // are what onResume and onWindowFocusChanged test for with the 0x700 mask.
        win.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Clock text size adaptation
     */
    public final void applyClockTextSize() {
        if (clockWidget == null) return;
        app.launcher.OrientationUtil.isLandscape(this, false);
        TextClock mainClock = findViewById(ViewIds.main_clock);
        if (mainClock != null) {
            // Fixed sizes, 72 sp for the clock and 18 sp for the date, applied again on every
            // configuration change.
            mainClock.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 72);
        }
        if (dateView != null) {
            dateView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 18);
        }
    }

    public final void updateDateText() {
        Calendar cal = Calendar.getInstance();
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        // Calendar.MONTH starts at 0, so 1 is added to show the month as people count it.
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 lands on the matching entry of
        // the Sunday-first array.
        int weekIdx = cal.get(Calendar.DAY_OF_WEEK) - 1;
        // The text is month, day, two spaces, then the weekday; if dateView is null the string is
        // built and dropped.
        String dateStr = month + "月" + day + "日  " + weekDays[weekIdx];
        if (dateView != null) {
            dateView.setText(dateStr);
        }
    }

    public final void requestOverlayAndStart() {
        // Without overlay permission the settings screen is opened with request code 1001, and
        // onActivityResult calls this method again, so the screen reopens on each return until the
        // permission is granted.
        if (!Settings.canDrawOverlays(this)) {
            Intent overlayIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(overlayIntent, 1001);
            return;
        }
        // Background init and the ServiceTicker posted after 100 ms run only when the service is
        // not already running; the progress bar is hidden in both cases.
        if (!NavBarService.isRunning()) {
            startupProgressBar.setVisibility(View.GONE);
            startBgInit();
            mainHandler.postDelayed(new ServiceTicker(this, 2), 100);
        } else {
            startupProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            // The result code is ignored; the permission is checked again by calling
            // requestOverlayAndStart.
            requestOverlayAndStart();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the clock and date text sizes are reapplied on a configuration change.
        applyClockTextSize();
    }

    @Override
    public final void onDestroy() {
        // Set before any cleanup so that tasks still arriving from other threads return early.
        destroyed = true;
        // Clear Activity reference
        WeakReference<MainActivity> ref = activityRef;
        if (ref != null && ref.get() == this) {
            activityRef = null;
        }
        // Clear wallpaper change listener, prevent memory leak
        WallpaperAdapter.changeListener = null;
        // Clear all Handler callbacks and messages, prevent memory leak
        mainHandler.removeCallbacksAndMessages(null);
        // Remove ViewPager2 page change callback
        if (wallpaperPager != null && pageChangeCallback != null) {
            // The callback is unregistered and dropped so the pager no longer reaches this
            // activity through it.
            wallpaperPager.unregisterOnPageChangeCallback(pageChangeCallback);
            pageChangeCallback = null;
        }
        // Shutdown thread pool
        bitmapExecutor.shutdownNow();
        // Before this call, the main handler was cleared of every callback and message, including
        // the hide and widget tasks, and shutdownNow interrupted any running BlurTask.
        super.onDestroy();
    }

    /**
     * Finish the startup usage notice: proceed with overlay permission and background init.
     * Called after user acknowledges the notice (or when the notice was already shown previously).
     */
    public final void finishUsageNotice() {
        // Proceed with overlay permission and start service
        requestOverlayAndStart();

        // The boot startup is scheduled on the main handler with a label naming this call site.
        BootStartupScheduler.scheduleBootStartup(this, mainHandler, "MainActivity.afterUsageNotice");

        NavBarService svc = NavBarService.instance;
        // Service task 5 is posted only when the service exists, has a handler and is not stopped.
        if (svc != null && svc.handler != null && !svc.stopped) {
            svc.handler.post(new NavBarTask3(svc, 5));
        }
    }

    /**
     * Check whether the startup usage notice has already been acknowledged by the user.
     * @param ctx Context
     * @return true if notice was shown before, false otherwise
     */
    public static boolean isFirstTimeNoticeShown(Context ctx) {
        // A null context counts as not acknowledged, which keeps startBgInit deferred.
        if (ctx == null) return false;
        // Reads through the application context, so any context of this app gives the same answer.
        SharedPreferences sp = ctx.getApplicationContext()
                .getSharedPreferences("launcher_prefs", MODE_PRIVATE);
        return sp.getBoolean("first_time_notice_shown", false);
    }

    public static boolean isVideoFile(String path) {
        // The check ignores case but path must not be null; only .mp4 and .webm count as video.
        String lower = path.toLowerCase();
        return lower.endsWith(".mp4") || lower.endsWith(".webm");
    }

    /**
     * Check if file path has a supported image or video extension
     */
    public static boolean isImageOrVideoFile(String path) {
        String lower = path.toLowerCase();
        // Four still-image extensions, then the video extensions through isVideoFile.
        boolean isStatic = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                || lower.endsWith(".png") || lower.endsWith(".webp");
        if (isStatic) return true;
        if (isVideoFile(path)) return true;
        return false;
    }

    /**
     * Decode a wallpaper as preview image, sampled down towards the screen size.
     * path format: same as WallpaperAdapter (assets file name or "file:/path").
     */
    public final Bitmap decodeWallpaperPreview(String path) {
        if (path == null) return null;
        try {
            // Video paths get their preview from the first frame instead of a still-image decode.
            if (isVideoFile(path)) {
                return decodeVideoFrame(path);
            }
            boolean isAbsolute = path.startsWith("file:");
            // The "file:" prefix is five characters; without it the path is an asset name.
            String actualPath = isAbsolute ? path.substring(5) : path;
            int[] screenSize = getScreenSize();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size; the stream is opened twice because the
            // size probe uses up the first one.
            options.inJustDecodeBounds = true;
            try (InputStream probe = openWallpaperStream(actualPath, isAbsolute)) {
                BitmapFactory.decodeStream(probe, null, options);
            }
            int targetW = screenSize[0];
            int targetH = screenSize[1];
            int sampleSize = 1;
            if (targetW > 0 && targetH > 0 && options.outWidth > 0 && options.outHeight > 0) {
                // The sample size doubles only while the halved image still covers the screen. A
                // 4000x3000 image on a 1920x1080 screen: 2 gives 2000x1500, still large enough; 4
                // would give 750 rows, below 1080, so 2 is used and the bitmap is never smaller
                // than the screen.
                while (options.outHeight / (sampleSize * 2) >= targetH
                    && options.outWidth / (sampleSize * 2) >= targetW) {
                    sampleSize *= 2;
                }
            }
            // When the screen or image size is unknown, sampleSize stays 1 and the full image is
            // decoded.
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            try (InputStream stream = openWallpaperStream(actualPath, isAbsolute)) {
                return BitmapFactory.decodeStream(stream, null, options);
            }
        } catch (Throwable t) {
            // Any Throwable, including running out of memory while decoding, is logged with the
            // path and gives null.
            ErrorLogger.logThrowable(t, new StringBuilder("decodeWallpaperPreview failed: ").append(path).append(" "), TAG);
            return null;
        }
    }

    /**
     * Decode the first video frame as preview image, scaled down to at most 1280 px on the longest side.
     * videoPath format: same as WallpaperAdapter (assets file name or "file:/path").
     */
    public final Bitmap decodeVideoFrame(String videoPath) {
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            // Absolute paths go to the retriever without the "file:" prefix; assets go in through
            // a file descriptor with offset and length.
            if (videoPath.startsWith("file:")) {
                retriever.setDataSource(videoPath.substring(5));
            } else {
                // The asset descriptor is closed right after setDataSource, in finally, whether or
                // not that call succeeded.
                android.content.res.AssetFileDescriptor afd = getAssets().openFd(videoPath);
                try {
                    retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                } finally {
                    afd.close();
                }
            }
            // The frame nearest time 0 is taken; null when the retriever cannot produce one.
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame != null && !frame.isRecycled()) {
                int maxPreviewSide = 1280;
                int width = frame.getWidth();
                int height = frame.getHeight();
                int longestSide = Math.max(width, height);
                if (longestSide > maxPreviewSide) {
                    // The longest side is scaled to 1280 and the other side keeps the ratio:
                    // 1920x1080 becomes 1280x720.
                    float scale = maxPreviewSide / (float) longestSide;
                    int targetW = Math.max(1, Math.round(width * scale));
                    int targetH = Math.max(1, Math.round(height * scale));
                    try {
                        Bitmap scaled = Bitmap.createScaledBitmap(frame, targetW, targetH, true);
                        // The original is recycled only when createScaledBitmap returned a new
                        // bitmap; if scaling throws, the unscaled frame is returned.
                        if (scaled != frame) {
                            frame.recycle();
                        }
                        frame = scaled;
                    } catch (Throwable ignored) {
                    }
                }
            }
            return frame;
        } catch (Throwable t) {
            FileLogger.warn("MainActivity", "decodeVideoPreview failed: " + videoPath + " " + t.getMessage());
            return null;
        } finally {
            try {
                // The retriever is released on every path, including after an error.
                retriever.release();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Opens a wallpaper from a file path or from the assets
     */
    public final InputStream openWallpaperStream(String actualPath, boolean isFilePath) throws IOException {
        if (isFilePath) {
            try {
                // If the file cannot be opened directly, for example without read permission, it
                // is read through the adapter's shell cat stream; the caller closes the returned
                // stream.
                return new java.io.FileInputStream(new java.io.File(actualPath));
            } catch (Exception e) {
                // Fallback: read the file through a shell cat
                return WallpaperAdapter.openCatStream(actualPath);
            }
        } else {
            // Asset names are opened from the app's assets.
            return getAssets().open(actualPath);
        }
    }

    private static final String TAG = "MainActivity";

    public final void applyBlurBackground(Bitmap blurred, boolean updateWidget) {
        // Any call after onDestroy is a no-op.
        if (destroyed) {
          return;
        }
        // While a video wallpaper is active, ignore empty results
        if (WallpaperAdapter.videoActive && (blurred == null || blurred.isRecycled())) {
            // In video mode a null or recycled bitmap would otherwise clear the blur, so it is
            // dropped; outside video mode such a bitmap also does nothing, because the block below
            // needs a usable bitmap.
            return;
        }
        if (blurred != null && !blurred.isRecycled()) {
            NavBarService svc = NavBarService.instance;
            if (svc != null) {
                // Video mode arbitration
                boolean isDarkMode = WallpaperAdapter.videoActive;
                // isDarkMode is just the videoActive value; a switch between video and still
                // wallpapers resets the service's blur state.
                boolean modeChanged = (lastDarkMode == null || lastDarkMode != isDarkMode);
                lastDarkMode = isDarkMode;
                if (isDarkMode) {
                    if (modeChanged) {
                        svc.resetBlurState();
                        svc.lastWallpaperKey = null;
                    }
                    final Bitmap videoBlur = blurred;
                    if (!videoBlur.isRecycled() && WallpaperAdapter.videoActive) {
                        // Without a current path the key is "dynamic"; the colour is worked out
                        // again only for a new key, no cached value, or a cached value the service
                        // no longer matches.
                        String wallpaperKey = WallpaperAdapter.currentPath != null ? WallpaperAdapter.currentPath : "dynamic";
                        if (!wallpaperKey.equals(svc.lastWallpaperKey) || svc.cachedDarkMode == null
                                || !svc.matchesDarkMode(svc.cachedDarkMode)) {
                            svc.lastWallpaperKey = wallpaperKey;
                            boolean isDark;
                            try {
                                int w = videoBlur.getWidth();
                                int h = videoBlur.getHeight();
                                int screenH = Math.max(1, svc.getResources().getDisplayMetrics().heightPixels);
                                int barH = Math.max(1, svc.getBarHeight());
                                // Samples only the top band whose height is the bar height scaled
                                // to the bitmap, at least 4 rows and at most the whole bitmap.
                                int regionH = Math.max(4, barH * h / screenH);
                                regionH = Math.min(regionH, h);
                                long rSum = 0, gSum = 0, bSum = 0;
                                int count = 0;
                                // The grid step aims at about 360 samples. For a 480x270 bitmap on
                                // a 1080-pixel screen with an 80-pixel bar, the band is 20 rows,
                                // the step is 5, and 96 by 4 = 384 pixels are read.
                                int step = (int) Math.sqrt((double) w * regionH / 360.0);
                                step = Math.max(1, step);
                                for (int y = 0; y < regionH; y += step) {
                                    for (int x = 0; x < w; x += step) {
                                        int px = videoBlur.getPixel(x, y);
                                        rSum += Color.red(px);
                                        gSum += Color.green(px);
                                        bSum += Color.blue(px);
                                        count++;
                                    }
                                }
                                if (count > 0) {
                                    double rAvg = (double) rSum / count;
                                    double gAvg = (double) gSum / count;
                                    double bAvg = (double) bSum / count;
                                    // Weighted luminance of the average colour, with the 0.299,
                                    // 0.587 and 0.114 weights for red, green and blue.
                                    double lum = 0.299 * rAvg + 0.587 * gAvg + 0.114 * bAvg;
                                    // isDark becomes true when the band's weighted average is
                                    // above 128 out of 255.
                                    isDark = lum > 128.0;
                                } else {
                                    // With no samples, or on any error, the last cached value is
                                    // kept, or true when there is none.
                                    isDark = svc.cachedDarkMode != null
                                    ? svc.cachedDarkMode : true;
                                }
                            } catch (Throwable e) {
                                isDark = svc.cachedDarkMode != null
                                ? svc.cachedDarkMode : true;
                            }
                            Boolean prev = svc.cachedDarkMode;
                            svc.cachedDarkMode = isDark;
                            // Bar task 8 is posted only when the value changed or the service does
                            // not match it yet.
                            if (prev == null || prev != isDark || !svc.matchesDarkMode(isDark)) {
                                svc.handler.post(new NavBarTaskRunner(svc, 8));
                            }
                        }
                    }
                } else {
                    // A still wallpaper clears the key, blur and colour state, then hands the
                    // bitmap to the service's bar blur on its own handler.
                    svc.lastWallpaperKey = null;
                    svc.resetBlurState();
                    svc.resetColorState();
                    svc.handler.post(new NavBarBlurRunnable(svc, blurred, 0));
                }
            }
            // The widget update below does not depend on the service: it runs even when the
            // service instance is null.
            if (!updateWidget) return;

            // Replace any pending widget update with a fresh one
            pendingBlurBitmap = blurred;
            pendingWidgetUpdate = true;
            // Only the latest bitmap is kept; an earlier scheduled update is removed so it cannot
            // run with an older bitmap.
            if (delayedUpdateTask != null) {
                mainHandler.removeCallbacks(delayedUpdateTask);
            }
            delayedUpdateTask = new MainActivityTask(this, 8);
            // A delay of 0 still goes through the queue, so task 8 runs after the messages already
            // waiting on the main looper.
            mainHandler.postDelayed(delayedUpdateTask, 0);
        }
    }

    /**
     * Starts background initialization on a separate thread
     */
    public final void startBgInit() {
        // Defer until usage notice acknowledged
        if (!isFirstTimeNoticeShown(this)) {
            FileLogger.info(TAG, "BgInit deferred until usage notice acknowledged");
            return;
        }
        // Duplicate run prevention
        if (bgInitRunning) {
            FileLogger.info(TAG, "BgInit already running, skipping");
            return;
        }
        // Skip when BootReceiver is already initializing
        if (BootReceiver.accessibilityToggling.get()) {
            FileLogger.info(TAG, "BootReceiver is already initializing, skip MainActivity bgInit");
            return;
        }
        // The flag is set on the calling thread before the thread starts, so a call made right
        // after this one skips.
        bgInitRunning = true;
        // Task 6 runs on a new thread named "BgInit".
        new Thread(new MainActivityTask(this, 6), "BgInit").start();
    }

    /**
     * Service recovery attempt: re-show UI
     */
    public final boolean recoverService() throws InterruptedException {
        // Returns false at once when there is no service instance to show again.
        NavBarService svc = NavBarService.instance;
        if (svc == null) return false;
        FileLogger.info(TAG, "Service instance exists but isRunning=false, trying re-show");
        mainHandler.post(new NavBarTask(svc, 1));
        // Blocks the calling thread for 2 seconds; the re-show task runs on the main looper, so
        // this must be called off the main thread for it to run in time.
        Thread.sleep(2000);
        if (NavBarService.isRunning()) {
            FileLogger.info(TAG, "Service recovered by re-showing UI");
            return true;
        }
        FileLogger.warn(TAG, "Re-show didn't work, proceeding with ADB");
        return false;
    }

    /**
     * Runs the bar blur update on the background executor.
     * Explicit video-mode bitmaps are coalesced while one is still being processed.
     */
    public final void updateBarBlurBackgrounds(Bitmap explicitBlur, boolean updateWidget) {
        // Coalescing applies only to an explicit bitmap in video mode; every other call goes
        // straight to a new BlurTask.
        boolean hasExplicitBlur = (WallpaperAdapter.videoActive && explicitBlur != null);
        if (hasExplicitBlur) {
            synchronized (blurLock) {
                // While one explicit job runs, later bitmaps wait in a single slot: with A
                // running, B is queued, C then replaces B, and flushPendingBlur submits only C.
                if (blurInFlight) {
                    queuedBlurBitmap = explicitBlur;
                    queuedWidgetUpdate = queuedWidgetUpdate || updateWidget;
                    return;
                }
                blurInFlight = true;
            }
        }
        // Every call, coalesced or not, gets a fresh generation number for its BlurTask.
        final int myGeneration = ++blurGeneration;
        if (!hasExplicitBlur) {
            FileLogger.info(TAG, "updateBarBlurBackgrounds: gen=" + myGeneration
                    + " explicit=" + (explicitBlur != null)
                    + " updateWidget=" + updateWidget
                    + " lastDisplayed=" + (WallpaperAdapter.currentBitmap != null)
                    + " retryCount=" + retryCount);
        }
        bitmapExecutor.execute(new BlurTask(this, myGeneration, explicitBlur, updateWidget, hasExplicitBlur));
    }

    /** Asks for the bar and widget blur to be made again from the current wallpaper. */
    public final void requestBlurUpdate() {
        if (destroyed) return;
        // A null bitmap never takes the coalescing path, so this always submits a new BlurTask.
        updateBarBlurBackgrounds(null, true);
    }

    public final void flushPendingBlur() {
        Bitmap pending = null;
        boolean wantWidget = false;
        // blurInFlight is cleared even when nothing is queued, and a recycled queued bitmap is
        // dropped.
        synchronized (blurLock) {
            if (queuedBlurBitmap != null && !queuedBlurBitmap.isRecycled()) {
                pending = queuedBlurBitmap;
                wantWidget = queuedWidgetUpdate;
            }
            queuedBlurBitmap = null;
            queuedWidgetUpdate = false;
            blurInFlight = false;
        }
        // Resubmitting outside the lock lets updateBarBlurBackgrounds take the lock again and mark
        // the new job in flight.
        if (pending != null) {
            updateBarBlurBackgrounds(pending, wantWidget);
        }
    }

    /**
     * Cancel pending startup task, pending runnable and widget update task
     */
    public final void cancelPendingUpdates() {
        // Stops the startup task, the pending runnable and the delayed widget update;
        // pendingBlurBitmap and pendingWidgetUpdate are cleared only when a delayed update
        // existed.
        mainHandler.removeCallbacks(startupTask);
        if (pendingRunnable != null) {
            mainHandler.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
        if (delayedUpdateTask != null) {
            mainHandler.removeCallbacks(delayedUpdateTask);
            delayedUpdateTask = null;
            pendingBlurBitmap = null;
            pendingWidgetUpdate = false;
        }
        cachedBlurBitmap = null;
        // Task 10 is posted after the clearing, so it runs on the main thread once this call
        // returns.
        mainHandler.post(new MainActivityTask(this, 10));
    }

    public final int[] getScreenSize() {
        Point point = new Point();
        try {
            // getRealSize includes the system bar areas and follows the current orientation; any
            // failure leaves the point at 0.
            getWindowManager().getDefaultDisplay().getRealSize(point);
        } catch (Throwable ignored) {
        }
        // With a zero or failed size the display metrics are used instead; the result is always
        // {width, height}.
        if (point.x <= 0 || point.y <= 0) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            return new int[]{dm.widthPixels, dm.heightPixels};
        }
        return new int[]{point.x, point.y};
    }

    /**
     * Update active video player state in current ViewHolders
     */
    public final void updateHolderPlayState(WallpaperAdapter adapter, int current) {
        if (wallpaperPager == null) return;
        try {
            // The RecyclerView is reached by reflection as in onStop; any failure leaves every
            // player as it was.
            Field rfield = ViewPager2.class.getDeclaredField("mRecyclerView");
            rfield.setAccessible(true);
            RecyclerView rv = (RecyclerView) rfield.get(wallpaperPager);
            if (rv == null) return;
            for (int i = 0; i < rv.getChildCount(); i++) {
                View child = rv.getChildAt(i);
                RecyclerView.ViewHolder holder = rv.getChildViewHolder(child);
                // Adapter positions are compared with current, so current must be a pager
                // position, not a list index.
                int pos = holder.getAdapterPosition();
                boolean isCurrentVideo = pos == current;
                // Every attached holder is visited: the page at current is set to play and every
                // other page to not play.
                WallpaperAdapter.setVideoPlaying(holder, isCurrentVideo);
            }
        } catch (Exception ignored) {}
    }

}
