/*
 * Feeds a paging RecyclerView of wallpaper images and videos from a list of paths, repeating the
 * list 100 times so paging seems endless; each position maps back to an item by position modulo
 * list size. Images are decoded on a single background thread into an LRU cache keyed by path and
 * a per-index array. onPageSelected trims that array to the current page and its neighbours and
 * publishes the visible bitmap to static fields other code reads, retrying on delays while a
 * decode is unfinished. Video pages show a poster ImageView under a transparent TextureView, and
 * setVideoPlaying starts or pauses their MediaPlayer. Detaching from the RecyclerView marks the
 * adapter released and shuts the executor down.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xy.launcher.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_VIDEO = 1;
    /**
     * Multiplier applied to the list size in getItemCount; positions past the list wrap around
     * with modulo.
     */
    private static final int INFINITE_COUNT = 100;

    /** LRU cache 上限（KB）：最大内存的 1/8，限制在 8192~24576 之间 */
    public static final int MAX_CACHE_SIZE = Math.min(
            Math.max((int) (Runtime.getRuntime().maxMemory() / 1024 / 8), 8192), 24_576);

    /**
     * A "file:" prefix marks a filesystem path; any other path is opened as an app asset by
     * openInputStream.
     */
    public final List<String> items;
    public final Context appContext;
    /**
     * A single worker thread, so decode and poster tasks run one at a time in the order they were
     * submitted.
     */
    public final ExecutorService loadExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(2));
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only in onDetachedFromRecyclerView and never reset.
     */
    public boolean released = false;

    /** LRU 缓存：key = 图片路径, value = 解码后的 Bitmap */
    public final BitmapLruCache bitmapCache = new BitmapLruCache(MAX_CACHE_SIZE);

    /** 当前可见页 index（由 onPageSelected 设置） */
    public int currentIndex = -1;

    // ── 当前壁纸状态静态快照 ──
    public static volatile Bitmap currentBitmap = null;
    /**
     * Whether the selected page is a video; onPageSelected posts changeListener only when this
     * value flips.
     */
    public static volatile boolean videoActive = false;

    /** 壁纸 bitmap 或视频状态变化时的通知 runnable（null=不通知） */
    public static volatile Runnable changeListener = null;

    /** adapter 的 WeakReference，供静态方法访问当前实例 */
    public static volatile WeakReference<WallpaperAdapter> adapterRef;

    /** True while the dynamic (video) wallpaper setting is on; read from launcher_prefs when the list loads. */
    public static volatile boolean dynamicWallpaper = false;

    /** True while a video wallpaper page is playing. */
    public static volatile boolean isPlaying = false;

    /** While true, the shared wallpaper blur is kept hidden. */
    public static volatile boolean blurSuspended = false;

    /** When true, the bars take their style from the wallpaper colours instead of a contrast check. */
    public static volatile boolean useWallpaperColors = false;

    /** 当前选中页的路径 */
    public static volatile String currentPath = null;

    /** 壁纸变更通知：diff 判断后设置新值并通知 listener */
    public static void publishBitmap(Bitmap b) {
        // Compares by identity: publishing the same Bitmap object again neither stores nor
        // notifies. A null is stored but never triggers the listener.
        if (b == currentBitmap) return;
        currentBitmap = b;
        if (b != null && changeListener != null)
            changeListener.run();
    }

    /** 判断 bitmap 是否可安全用于 UI 读取（非 recycled、长边不小于 720） */
    public static boolean isDisplayable(@androidx.annotation.Nullable Bitmap bmp) {
        // For example, a 1280x720 bitmap passes because its long side is 1280, while a 640x480
        // bitmap fails.
        return bmp != null && !bmp.isRecycled() && Math.max(bmp.getWidth(), bmp.getHeight()) >= 720;
    }

    /** 视频封面的备用 bitmap */
    public static volatile Bitmap fallbackBitmap = null;

    /** 占位 bitmap：currentBitmap 不可用时使用 */
    public static volatile Bitmap blackBitmap = null;

    /** 按索引保存的已解码 Bitmap，仅保留当前页及相邻页 */
    public volatile Bitmap[] bitmaps;

    /**
     * The array always has at least one slot, so an empty list still gets a non-null array. Each
     * new adapter replaces adapterRef, so the static helpers see the newest instance.
     */
    public WallpaperAdapter(MainActivity activity, List<String> items) {
        this.appContext = activity.getApplicationContext();
        this.items = items;
        this.bitmaps = new Bitmap[Math.max(items.size(), 1)];
        WallpaperAdapter.adapterRef = new WeakReference<>(this);
    }

    /** 控制视频页播放：play=true 时启动或恢复播放，否则暂停 */
    public static void setVideoPlaying(RecyclerView.ViewHolder holder, boolean play) {
        // Holders that are not VideoViewHolder are ignored in both directions.
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder vh = (VideoViewHolder) holder;
            if (play && vh.videoPath != null) {
                // Strips the five-character prefix, so "file:/sdcard/a.mp4" becomes
                // "/sdcard/a.mp4".
                String realPath = vh.videoPath.startsWith("file:") ? vh.videoPath.substring(5) : vh.videoPath;
                MediaPlayer player = vh.player;
                // With no player, playback is set up from scratch; an existing player is only
                // resumed further down.
                if (player == null) {
                    TextureView tv = vh.textureView;
                    vh.releasePlayer();
                    try {
                        // If the surface is not ready yet, the listener starts playback once it
                        // becomes available, and this call returns without playing.
                        if (!tv.isAvailable()) {
                            // surface 尚未就绪：等待回调后再开始播放
                            tv.setSurfaceTextureListener(new TextureSurfaceListener(vh, realPath));
                            return;
                        }
                        SurfaceTexture st = tv.getSurfaceTexture();
                        if (st != null) {
                            // Each buffer side is capped on its own, so a 1920x1080 view gets
                            // 960x540 and an 800x480 view keeps 800x480. A zero size, as before
                            // layout, skips the call.
                            int w = Math.min(tv.getWidth(), 960);
                            int h = Math.min(tv.getHeight(), 540);
                            if (w > 0 && h > 0) st.setDefaultBufferSize(w, h);
                        }
                        vh.startVideo(realPath);
                    } catch (Exception e) {
                        FileLogger.warn("WallpaperAdapter", "Video playback failed: " + realPath, e);
                        vh.releasePlayer();
                    }
                    return;
                }
                try {
                    // start is called only when the player is not already playing; exceptions from
                    // the player's state are ignored.
                    if (!player.isPlaying()) vh.player.start();
                } catch (Exception ignored) {}
            } else {
                MediaPlayer player = vh.player;
                if (player != null) {
                    try {
                        if (player.isPlaying()) vh.player.pause();
                    } catch (Exception ignored) {}
                }
            }
        }
    }

    /** 检查指定位置是否为视频页 */
    public boolean isVideoAt(int position) {
        // Returns false for an empty list or a negative position. Otherwise the position wraps, so
        // position 205 in a 3-item list checks item 1.
        if (items.isEmpty() || position < 0)
            return false;
        return isVideoPath(items.get(position % items.size()));
    }

    /**
     * Records the selected page, updates the static path and video state, drops decoded bitmaps
     * far from the page and publishes its bitmap now or on later retries.
     */
    public void onPageSelected(int index) {
        currentIndex = index;
        if (items != null && !items.isEmpty() && index >= 0) currentPath = items.get(index % items.size());
        boolean isVideo = isVideoAt(index);
        boolean prev = videoActive;
        videoActive = isVideo;
        // The listener is posted rather than run, so it executes on the main thread after this
        // method returns.
        if (prev != isVideo && changeListener != null)
            mainHandler.post(changeListener);

        // 只保留当前页及左右相邻页的已解码索引
        if (bitmaps != null && !items.isEmpty()) {
            int size = items.size();
            // With three or fewer items, every slot is the current page or a neighbour, so nothing
            // is cleared.
            if (size > 3) {
                int ci = index % size;
                // With 10 items, index 25 gives ci 5 and keeps slots 4 and 6. Index 30 gives ci 0,
                // so prev1 wraps to 9 and next1 is 1.
                int prev1 = (ci - 1 + size) % size;
                int next1 = (ci + 1) % size;
                for (int i = 0; i < bitmaps.length; i++) {
                    if (i == ci || i == prev1 || i == next1) continue;
                    bitmaps[i] = null; // 远端 slot：直接清数组，无需查 bitmapCache
                }
            }
        }

        // 命中缓存直接发布，否则多次延迟重试
        Bitmap cached = getCachedBitmap(index);
        if (cached != null) {
            publishBitmap(cached);
        } else {
            // 尚未解码完成：在 200/600/1200/2000ms 时重试
            DeferredAction retry = new DeferredAction(this, index, 5);
            mainHandler.postDelayed(retry, 200);
            mainHandler.postDelayed(retry, 600);
            mainHandler.postDelayed(retry, 1200);
            mainHandler.postDelayed(retry, 2000);
        }

    }

    /**
     * The path-keyed cache wins. The index array is the fallback, and a recycled entry there is
     * cleared and counted as a miss.
     */
    public Bitmap getCachedBitmap(int position) {
        if (items.isEmpty()) return null;
        int index = position % items.size();
        String path = items.get(index);
        Bitmap b = bitmapCache.get(path);
        if (b != null) return b;
        // 缓存未命中时回退到按索引保存的数组
        if (bitmaps != null && index < bitmaps.length) {
            b = bitmaps[index];
            if (b != null && b.isRecycled()) {
                bitmaps[index] = null;
                b = null;
            }
        }
        return b;
    }


    @Override
    public int getItemCount() {
        if (items.isEmpty()) return 0;
        int n = items.size();
        // Multiplies only when the result cannot overflow: lists larger than 21,474,836 items are
        // returned unrepeated, since 21,474,836 × 100 still fits in an int.
        return n > Integer.MAX_VALUE / INFINITE_COUNT ? n : n * INFINITE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list reports the image type for every position.
        if (items.isEmpty()) return TYPE_IMAGE;
        return isVideoPath(items.get(position % items.size())) ? TYPE_VIDEO : TYPE_IMAGE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_VIDEO) {
            // FrameLayout(poster + textureView) 结构：
            // - poster 铺满容器，CENTER_CROP 填充
            // - TextureView 叠加在 poster 之上，初始透明
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            container.setBackgroundColor(0xFF101216);

            // poster：静态缩略图做加载占位，CENTER_CROP 填充
            ImageView poster = new ImageView(parent.getContext());
            poster.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
            poster.setBackgroundColor(0xFF101216);
            poster.setTag("video_poster");
            container.addView(poster);

            TextureView tv = new TextureView(parent.getContext());
            tv.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            tv.setOpaque(false);
            // Starts at alpha 0, and onBindViewHolder snapshots a frame only when alpha is above
            // 0, taking that as a sign a frame has been shown.
            tv.setAlpha(0f);
            container.addView(tv);
            return new VideoViewHolder(container, tv);
        }
        ImageView iv = new ImageView(parent.getContext());
        iv.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new IconViewHolder(iv);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Wraps the position into the list, so position 107 with 5 items binds item 2.
        String path = items.get(items.isEmpty() ? 0 : position % items.size());

        if (holder instanceof VideoViewHolder) {
            VideoViewHolder vh = (VideoViewHolder) holder;
            ImageView poster = (ImageView) vh.itemView.findViewWithTag("video_poster");

            // 捕获即将被替换的 TextureView 最后一帧（在 releasePlayer 之前）
            Bitmap frameSnapshot = null;
            // The last frame is captured before releasePlayer below, while the reused TextureView
            // may still hold the previous video's image.
            try {
                TextureView prevTv = vh.textureView;
                if (prevTv != null && prevTv.isAvailable() && prevTv.getAlpha() > 0f) {
                    frameSnapshot = captureScaledBitmap(prevTv, 640);
                }
            } catch (Exception ignored) {}

            // 先填充 poster：bitmapCache → 末帧 → fallbackBitmap → currentBitmap
            if (poster != null) {
                poster.setBackgroundColor(0xFF101216);
                Bitmap cached = bitmapCache.get(path);
                if (cached == null || cached.isRecycled())
                    cached = frameSnapshot; // 捕获的视频末帧优先于静态缩略图
                if (cached == null || cached.isRecycled())
                    cached = fallbackBitmap;
                if (cached == null || cached.isRecycled()) {
                    Bitmap cb = currentBitmap;
                    if (isDisplayable(cb)) cached = cb;
                }
                if (cached != null && !cached.isRecycled())
                    poster.setImageBitmap(cached);
                poster.setVisibility(View.VISIBLE);
            }

            // 停止旧播放器，记录新路径
            vh.releasePlayer();
            vh.videoPath = path;
            // This second fill repeats the chain above and adds a final fallback: any displayable
            // bitmap from the index array.
            if (poster != null) {
                // 每次绑定视频项重置灰底，避免上一帧视频缩略图残影
                poster.setBackgroundColor(0xFF101216);
                poster.setVisibility(View.VISIBLE);
                Bitmap cached = bitmapCache.get(path);
                if (cached == null || cached.isRecycled())
                    cached = frameSnapshot; // 捕获的视频末帧优先于静态缩略图
                if (cached == null || cached.isRecycled())
                    cached = fallbackBitmap;
                if (cached == null || cached.isRecycled()) {
                    Bitmap cb = currentBitmap;
                    if (isDisplayable(cb)) cached = cb;
                }
                // 最后兜底：从按索引保存的数组找可显示的 bitmap
                if ((cached == null || cached.isRecycled()) && bitmaps != null) {
                    // Takes the first displayable entry in index order, which need not belong to
                    // this position.
                    for (Bitmap b : bitmaps) {
                        if (isDisplayable(b)) { cached = b; break; }
                    }
                }
                if (cached != null && !cached.isRecycled())
                    poster.setImageBitmap(cached);
                // 后台线程加载封面
                final String realPath = path.startsWith("file:") ? path.substring(5) : path;
                final ImageView finalPoster = poster;
                final VideoViewHolder finalVH = vh;
                // The poster load is queued on the single worker thread, behind any image decodes
                // submitted earlier.
                loadExecutor.execute(new BackgroundTask3(this, realPath, path, finalPoster, finalVH, 0));
            }
        } else if (holder instanceof IconViewHolder) {
            IconViewHolder h = (IconViewHolder) holder;
            ImageView iv = h.icon;
            iv.setTag(path);

            Bitmap cached = bitmapCache.get(path);
            if (cached != null) {
                iv.setImageBitmap(cached);
                // 仅当此图片就是当前可见页时才发布，防 RecyclerView 预加载缓存污染静态变量。
                int pos = h.getBindingAdapterPosition();
                // Publishes only when the bound position maps to the current page. With 10 items,
                // currentIndex 23 and pos 24 give 3 against 4, so a prefetched neighbour is
                // skipped. When pos or currentIndex is negative, the bitmap is still published.
                if (pos >= 0 && currentIndex >= 0) {
                    int ci = items.isEmpty() ? 0 : currentIndex % items.size();
                    int di = items.isEmpty() ? 0 : pos % items.size();
                    if (di != ci) {
                        return; // 预加载页，不发布静态变量
                    }
                }
                // 缓存命中：发布为当前壁纸
                publishBitmap(cached);
            } else {
                // 占位：优先复用上一张壁纸 (currentBitmap)，其次 blackBitmap，都不可用时用纯黑色。
                Bitmap b = currentBitmap;
                // The placeholder reuses the last wallpaper, then blackBitmap, then a plain black
                // colour resource.
                if (b == null || b.isRecycled()) {
                    b = blackBitmap;
                }
                if (b != null && !b.isRecycled()) {
                    iv.setImageBitmap(b);
                } else {
                    iv.setImageResource(android.R.color.black);
                }
                // The screen size in pixels becomes the decode target, from which
                // decodeSampledBitmap picks a power-of-two sample size.
                int w = iv.getContext().getResources().getDisplayMetrics().widthPixels;
                int hh = iv.getContext().getResources().getDisplayMetrics().heightPixels;
                final String key = path;
                final ImageView finalIv = iv;
                loadExecutor.execute(new WallpaperLoadTask(this, key, w, hh, finalIv));
            }
        }
    }

    /** 从 TextureView 捕获当前最新帧，等比例缩小到指定最大宽度，返回新 Bitmap。 */
    private static Bitmap captureScaledBitmap(TextureView tv, int maxWidth) {
        if (tv == null || !tv.isAvailable()) return null;
        int w = tv.getWidth(), h = tv.getHeight();
        if (w <= 0 || h <= 0) return null;
        // A 1920x1080 view with maxWidth 640 gives tw 640 and th round(1080/1920 × 640) = 360. A
        // view narrower than maxWidth keeps its own width.
        int tw = Math.min(w, Math.max(1, maxWidth));
        int th = Math.round((float) h / w * tw);
        return tv.getBitmap(tw, Math.max(1, th));
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Releases the player when a video holder is recycled, so a view sitting in the recycled
        // pool keeps no player.
        if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).releasePlayer();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // shutdownNow interrupts the running task and drops queued ones. An executor cannot be
        // restarted, so this adapter loads nothing further after detaching.
        released = true;
        loadExecutor.shutdownNow();
    }

    // 判断路径是否为视频
    public static boolean isVideoPath(String path) {
        // toLowerCase uses the default locale; only paths ending in .mp4 or .webm, in any case,
        // count as video.
        String lower = path.toLowerCase();
        return lower.endsWith(".mp4") || lower.endsWith(".webm");
    }

    /** 判断 path 是否为当前正在显示的壁纸 */
    public static boolean isCurrentPath(String path) {
        WallpaperAdapter a = adapterRef != null ? adapterRef.get() : null;
        if (a == null || path == null) return false;
        if (a.items == null || a.items.isEmpty() || a.currentIndex < 0) return false;
        // With 4 items and currentIndex 9, this compares the path against item 1.
        int idx = a.currentIndex % a.items.size();
        return path.equals(a.items.get(idx));
    }

    public InputStream openInputStream(String realPath, boolean isFilePath) throws IOException {
        // A "file:" path that FileInputStream cannot open, for example because access is denied,
        // is retried through openCatStream. Paths without the prefix are read as assets.
        if (isFilePath) {
            try {
                File f = new File(realPath);
                return new FileInputStream(f);
            } catch (Exception ignore) {
                return openCatStream(realPath);
            }
        } else {
            return appContext.getAssets().open(realPath);
        }
    }

    /** The bytes of a file read through a cat process; closing the stream ends the process. */
    public static InputStream openCatStream(String path) throws IOException {
        // Passes the path as a separate argument to cat with no shell in between, so spaces or
        // shell characters in the path are not interpreted.
        final Process p = Runtime.getRuntime().exec(new String[]{"cat", path});
        return new FilterInputStream(p.getInputStream()) {
            @Override
            public void close() throws IOException {
                try {
                    super.close();
                } finally {
                    // The process is destroyed in finally, so it ends even if closing the pipe
                    // throws.
                    p.destroy();
                }
            }
        };
    }

    /**
     * Decodes in two passes, each on a freshly opened stream: one reads only the image bounds, the
     * other decodes pixels with the chosen sample size.
     */
    public Bitmap decodeSampledBitmap(int reqWidth, int reqHeight, String path) throws IOException {
        boolean isFilePath = path.startsWith("file:");
        String realPath = isFilePath ? path.substring(5) : path;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream stream1 = openInputStream(realPath, isFilePath)) {
            BitmapFactory.decodeStream(stream1, null, options);
        }

        int inSampleSize = 1;
        // Example with reqWidth 1080 and reqHeight 1920 on a 3000x4000 image: the halves are 1500
        // and 2000. Sample 1 passes (2000 ≥ 1920 and 1500 ≥ 1080) and doubles to 2. At 2, 1000 <
        // 1920 stops the loop, giving about 1500x2000.
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            final int halfH = options.outHeight / 2;
            final int halfW = options.outWidth / 2;
            while ((halfH / inSampleSize) >= reqHeight && (halfW / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;

        // The stream is opened again because the bounds pass has already consumed the first one.
        try (InputStream stream2 = openInputStream(realPath, isFilePath)) {
            return BitmapFactory.decodeStream(stream2, null, options);
        }
    }

}
