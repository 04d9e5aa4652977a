/*
 * Turns one wallpaper bitmap into the bar blur bitmaps for a MainActivity and posts them to its
 * main handler, unless a newer blurGeneration has replaced the task. It reads and writes state on
 * the activity (retryCount, cachedBlurBitmap, sessionCounter, sessionEpoch, lastUpdateTime) and
 * the static WallpaperAdapter.blackBitmap, so every run sees what earlier runs stored there.
 * Preview mode swaps each real blur for a bilinear downscale, skips the status bar, and rebuilds
 * the tiny background at most once per 1800 ms. In preview mode activity.flushPendingBlur runs on
 * every exit, including early returns and failures.
 */
package app.launcher;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.xy.launcher.MainActivity;
import com.xy.launcher.NavBarService;

/**
 * Builds the nav bar, status bar and background blur bitmaps from the wallpaper, then posts them
 * to the main handler in a NavBarBlurUpdate.
 */
public final class BlurTask implements Runnable {
    public final MainActivity activity;
    /**
     * Compared with activity.blurGeneration when the task runs; any mismatch makes the run a
     * no-op.
     */
    public final int generation;
    /**
     * May be null or recycled, in which case WallpaperAdapter.currentBitmap is used instead; a
     * non-null value also turns off the unchanged-source skip further down.
     */
    public final Bitmap bitmap;
    public final boolean blurBottom;
    public final boolean preview;

    public BlurTask(MainActivity activity, int generation, Bitmap bitmap, boolean blurBottom, boolean preview) {
        this.activity = activity;
        this.generation = generation;
        this.bitmap = bitmap;
        this.blurBottom = blurBottom;
        this.preview = preview;
    }

    @Override
    public void run() {
        MainActivity activity = this.activity;
        int generation = this.generation;
        Bitmap bitmap = this.bitmap;
        boolean blurBottom = this.blurBottom;
        boolean preview = this.preview;

        try {
            if (generation != activity.blurGeneration) {
                return;
            }
            Bitmap source = (bitmap != null && !bitmap.isRecycled()) ? bitmap : WallpaperAdapter.currentBitmap;
            if (source == null || source.isRecycled()) {
                // Bitmap 尚未加载，稍后重试（最多 5 次）
                if (activity.retryCount < 5) {
                    activity.retryCount++;
                    // retryCount is reset only once a usable source is found, so the cap counts
                    // consecutive misses; after five, no more retries are posted from here until a
                    // later run succeeds.
                    activity.mainHandler.postDelayed(new MainActivityRunnable(activity, blurBottom, 0), 500);
                }
                return;
            }
            activity.retryCount = 0;
            int[] screenSize = activity.getScreenSize();
            int screenW = screenSize[0];
            int screenH = screenSize[1];

            // bitmap 相同 + 屏幕尺寸相同时跳过重绘
            if (bitmap == null && source == activity.cachedBlurBitmap
                    && !source.isRecycled()
                    && screenW == activity.sessionCounter && screenH == activity.sessionEpoch) {
                return;
            }
            // Record the source and screen size for the skip check above; sessionCounter holds the
            // width and sessionEpoch the height.
            activity.cachedBlurBitmap = source;
            activity.sessionCounter = screenW;
            activity.sessionEpoch = screenH;

            if (!preview) {
                int bw = source.getWidth();
                int bh = source.getHeight();
            }

            // Nav bar area — BlurUtil
            int navBarHeight = 0;
            // The height comes from the platform dimen resource and stays 0 if it is missing; a
            // positive NavBarService override takes precedence over both.
            int navResId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (navResId > 0) {
                navBarHeight = activity.getResources().getDimensionPixelSize(navResId);
            }
            NavBarService nbs = NavBarService.instance;
            if (nbs != null && nbs.navBarHeightOverride > 0) {
                navBarHeight = nbs.navBarHeightOverride;
            }
            // Top row of the nav bar strip; for example, a 1080 px tall screen with a 96 px bar
            // gives 984.
            int bottomStart = screenH - navBarHeight;
            Bitmap navBlurBitmap;
            if (preview) {
                navBlurBitmap = DrawableFactory.cropScaleBitmap(source, screenW, screenH, bottomStart, navBarHeight);
            } else {
                navBlurBitmap = DrawableFactory.cropBlurBitmap(source, screenW, screenH, bottomStart, navBarHeight);
            }

            // Status bar area — BlurUtil (not in preview mode)
            int statusBarHeight = 0;
            int sbResId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (sbResId > 0) {
                statusBarHeight = activity.getResources().getDimensionPixelSize(sbResId);
            }
            Bitmap statusBarBlurBitmap = null;
            // With no status bar dimen the height stays 0, and statusBarBlurBitmap is posted as
            // null.
            if (!preview && statusBarHeight > 0) {
                statusBarBlurBitmap = DrawableFactory.cropBlurBitmap(source, screenW, screenH, 0, statusBarHeight);
            }

            boolean dark = ThemeColors.isLightMode(activity);

            // Tiny blurred background
            Bitmap tinyBlur;
            if (preview) {
                // 预览模式：用缩小的位图代替模糊，最多每 1800ms 更新一次
                long now = SystemClock.uptimeMillis();
                Bitmap cached = WallpaperAdapter.blackBitmap;
                // The width and height are divided by 18, with floors of 18x10: a 1920x1080 source
                // becomes 106x60, and a 200x100 source becomes 18x10. lastUpdateTime advances only
                // when scaling succeeds, so a failure is retried on the next run.
                if (cached == null || cached.isRecycled() || (now - activity.lastUpdateTime) >= 1800) {
                    Bitmap scaled = null;
                    try {
                        scaled = Bitmap.createScaledBitmap(source,
                            Math.max(source.getWidth() / 18, 18),
                            Math.max(source.getHeight() / 18, 10), true);
                    } catch (Exception ignored) {}
                    if (scaled != null && !scaled.isRecycled()) {
                        WallpaperAdapter.blackBitmap = scaled;
                        activity.lastUpdateTime = now;
                    }
                }
                // This can be a bitmap up to 1800 ms old, or null if no scale has succeeded yet.
                tinyBlur = WallpaperAdapter.blackBitmap;
            } else {
                tinyBlur = DrawableFactory.blurTiny(source);
                // Outside preview the tiny blur is rebuilt on every run and replaces the shared
                // cache that later preview runs reuse.
                WallpaperAdapter.blackBitmap = tinyBlur;
            }

            // Visible blur — only when blurBottom is set
            Bitmap blurBitmap = null;
            if (blurBottom) {
                if (preview) {
                    // Preview: cheap downscale instead of a real blur
                    try {
                        // The width and height are divided by 14, with floors of 20x12, so
                        // 1920x1080 becomes 137x77.
                        blurBitmap = Bitmap.createScaledBitmap(source,
                            Math.max(source.getWidth() / 14, 20),
                            Math.max(source.getHeight() / 14, 12), true);
                    } catch (Exception ignored) {}
                } else {
                    blurBitmap = DrawableFactory.blurSmall(source);
                }

                // In preview mode tinyBlur can itself be null, so blurBitmap may still be null
                // after this fallback.
                if (blurBitmap == null) {
                    // Blur failed — fall back to tiny bitmap for visible blur too
                    blurBitmap = tinyBlur;
                }
            }

            // 直接用 instance 静态字段引用判断
            NavBarService svc = NavBarService.instance;

            if (!preview) {
                FileLogger.info("MainActivity", "updateBarBlurBackgrounds: svc=" + (svc != null) + " navBlur=" + (navBlurBitmap != null));
            }

            // blurBitmap is null whenever blurBottom is false; the update also carries this task's
            // generation and preview flag.
            activity.mainHandler.post(new NavBarBlurUpdate(activity, preview, generation, blurBottom, blurBitmap, navBlurBitmap, statusBarBlurBitmap));
        } catch (Exception e) {
            // Any failure is only logged, and no update is posted for this run.
            FileLogger.warn("MainActivity", "updateBarBlurBackgrounds failed", e);
        } finally {
            if (preview) activity.flushPendingBlur();
        }
    }

}
