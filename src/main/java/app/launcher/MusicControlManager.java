/*
 * Picks one active media session, listens to it and turns its metadata and playback state into
 * updates for the nav bar through callback, the widget bar and the image overlay. refreshSessions
 * queries the sessions, and attachBestController chooses one and registers controllerCallback on
 * the main handler. updateFromMetadata filters out repeats, tracks favourite state and keeps the
 * last real title. It then sends art either straight to the main thread or through the
 * single-thread executor via replaceArtTask. pollCurrentState is driven from outside, drops dead
 * sessions and falls back to refreshSessions. Nothing is reported while callback is null.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Handler;
import android.os.Looper;

import com.xy.launcher.MusicNotificationListener;
import com.xy.launcher.NavBarService;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Tracks the active MediaSession, its metadata, album art and playback state
 * for NavBarService.
 */
public final class MusicControlManager {

    public final Context appContext;
    public final ComponentName listenerComponent;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so art jobs run one at a time in submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(6));

    public NavBarServiceCallback callback;
    public MediaSessionManager sessionManager;
    public final SessionsChangedForwarder sessionsChangedListener;
    public volatile boolean running = false;
    public volatile boolean sessionListenerRegistered = false; // false 时 refreshSessions 重试注册
    public MediaController controller;
    public final ControllerCallback controllerCallback = new ControllerCallback(this);
    /**
     * The most recently submitted art job; replaceArtTask cancels it before submitting the next.
     */
    public volatile Future pendingArtTask;
    /**
     * Time of the last session re-query, used to throttle refreshSessions from pollCurrentState to
     * once per 3 seconds.
     */
    public long lastPollTime = 0;
    /**
     * Counts successful polls so that metadata is re-read on every third one.
     */
    public int pollCounter = 0;

    /**
     * Last playing state reported by pollCurrentState, so setPlaying is called only on a change
     * while the state is readable.
     */
    public boolean playing = false;
    /**
     * Consecutive polls that returned a null PlaybackState. It is reset to 0 on a readable state
     * and on every new attach.
     */
    public int nullStateCount = 0;

    public MusicControlManager(NavBarService service) {
        this.appContext = service.getApplicationContext();
        this.listenerComponent = new ComponentName(service, MusicNotificationListener.class);
        this.sessionsChangedListener = new SessionsChangedForwarder(this);
    }

    /**
     * A title containing any of these, compared case-insensitively, is treated as a placeholder
     * rather than a real song name.
     */
    public static final String[] TITLE_KEYWORDS = { "正在播放", "网易云音乐", "cloudmusic", "音乐播放中" };
    /**
     * The last title and artist that were not placeholders, reused when a placeholder or empty
     * title arrives.
     */
    public String lastTitle = "", lastArtist = "";

    /**
     * The last metadata accepted by updateFromMetadata. An identical title and artist within 800
     * ms is ignored.
     */
    public String dedupTitle = "", dedupArtist = "";
    public long dedupTime = 0;
    public boolean dedupHasArt = false;
    /**
     * A one-entry cache of the last bitmap fetched over HTTP, keyed by its URL.
     */
    public String lastArtUrl = "";
    public Bitmap cachedNetArt = null;
    public int flagCount = 0;
    public final MusicControlTask refreshTask = new MusicControlTask(this, 1);
    public int unusedCount = 0;
    /**
     * The last favourite state pushed out, so listeners hear only changes.
     */
    public boolean favorited = false;

    /**
     * Used only when no preferred package is configured. A session from any of these packages is
     * chosen over the first session in the list.
     */
    public static final String[] MUSIC_PACKAGES = {
        "com.netease.cloudmusic.iot",
        "com.netease.cloudmusic.auto",
        "com.netease.cloudmusic",
        "com.kugou.android.auto",
        "com.kugou.android",
        "com.tencent.qqmusiccar",
        "com.tencent.qqmusic",
        "cn.kuwo.player.auto",
        "cn.kuwo.player",
        "com.luna.music.car",
        "com.byd.mediacenter",
    };

    /**
     * Upper bound, in pixels, for either side of album art that is passed on without rescaling.
     */
    private static final int MAX_ART_DIM = 256;

    /**
     * Keeps the aspect ratio while fitting both sides within 256 pixels. Example: 1024x512 gives a
     * ratio of min(0.25, 0.5) = 0.25, so the result is 256x128. It returns the input unchanged
     * when it already fits or when scaling throws.
     */
    public static Bitmap scaleToFit(Bitmap bitmap) {
        if (bitmap == null) return null;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (w <= MAX_ART_DIM && h <= MAX_ART_DIM) return bitmap;
        float ratio = Math.min((float) MAX_ART_DIM / w, (float) MAX_ART_DIM / h);
        int nw = Math.round(w * ratio), nh = Math.round(h * ratio);
        try {
            return Bitmap.createScaledBitmap(bitmap, nw, nh, true);
        } catch (Exception e) {
            return bitmap;
        }
    }

    /**
     * Tries the album art, art and display icon bitmaps in that order, then the description's icon
     * bitmap, then its icon URI. The URI path can block on network I/O inside loadBitmapFromUri.
     * The controller is read once into a local so a concurrent detach cannot null it mid-call.
     */
    public final Bitmap loadAlbumArt() {
        MediaController ctrl = controller;
        if (ctrl == null) return null;
        try {
            android.media.MediaMetadata meta = ctrl.getMetadata();
            if (meta == null) return null;

            Bitmap art = meta.getBitmap(android.media.MediaMetadata.METADATA_KEY_ALBUM_ART);
            if (art != null) return art;

            art = meta.getBitmap(android.media.MediaMetadata.METADATA_KEY_ART);
            if (art != null) return art;

            art = meta.getBitmap(android.media.MediaMetadata.METADATA_KEY_DISPLAY_ICON);
            if (art != null) return art;

            android.media.MediaDescription desc = meta.getDescription();
            if (desc != null) {
                if (desc.getIconBitmap() != null) {
                    FileLogger.info("MusicCtrlMgr", "Got album art from MediaDescription iconBitmap");
                    return desc.getIconBitmap();
                }
                if (desc.getIconUri() != null) {
                    art = loadBitmapFromUri(desc.getIconUri().toString());
                    if (art != null) {
                        FileLogger.info("MusicCtrlMgr", "Got album art from MediaDescription iconUri");
                        return art;
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.error(e, new StringBuilder("loadAlbumArtFromMediaSession failed: "), "MusicCtrlMgr");
        }
        return null;
    }

    /**
     * cancel(true) interrupts a job that is already running. loadBitmapFromUri checks the
     * interrupt flag before starting a download.
     */
    public final void replaceArtTask(Runnable runnable) {
        Future pending = pendingArtTask;
        if (pending != null) pending.cancel(true);
        pendingArtTask = executor.submit(runnable);
    }

    /**
     * Unregister failures are ignored. playing is cleared even when no controller was attached.
     */
    public final void detachController() {
        if (controller != null) {
            try {
                controller.unregisterCallback(controllerCallback);
            } catch (Exception e) {
            }
            controller = null;
        }
        playing = false;
    }

    public final void updateFromMetadata(android.media.MediaMetadata meta) {
        if (callback == null) return;

        String title = meta.getString(android.media.MediaMetadata.METADATA_KEY_TITLE);
        String artist = meta.getString(android.media.MediaMetadata.METADATA_KEY_ARTIST);
        // Falls back to the album artist when the track artist is missing.
        if (artist == null) artist = meta.getString(android.media.MediaMetadata.METADATA_KEY_ALBUM_ARTIST);

        // Art counts as present for a non-null bitmap under any of the three keys or a non-empty
        // album-art or art URI. The display icon URI is not counted here.
        boolean hasArt = meta.getBitmap(android.media.MediaMetadata.METADATA_KEY_ALBUM_ART) != null
                || meta.getBitmap(android.media.MediaMetadata.METADATA_KEY_ART) != null
                || meta.getBitmap(android.media.MediaMetadata.METADATA_KEY_DISPLAY_ICON) != null
                || (meta.getString(android.media.MediaMetadata.METADATA_KEY_ALBUM_ART_URI) != null
                    && !meta.getString(android.media.MediaMetadata.METADATA_KEY_ALBUM_ART_URI).isEmpty())
                || (meta.getString(android.media.MediaMetadata.METADATA_KEY_ART_URI) != null
                    && !meta.getString(android.media.MediaMetadata.METADATA_KEY_ART_URI).isEmpty());

        String t = title != null ? title : "";
        String a = artist != null ? artist : "";
        long now = System.currentTimeMillis();

        // Skips a repeat of the same title and artist within 800 ms unless the new one brings art
        // the accepted one lacked. Example: no art at t=0, then art at t=300, is accepted.
        if (t.equals(dedupTitle) && a.equals(dedupArtist) && (now - dedupTime) < 800 && (dedupHasArt || !hasArt)) {
            return;
        }
        dedupTitle = t;
        dedupArtist = a;
        dedupTime = now;
        dedupHasArt = hasArt;

        // 检测收藏状态 — 只在变化时通知
        boolean isFav = false;
        try {
            // Heart and thumb ratings map directly. Any other style counts as a favourite at 4
            // stars or 80 percent and up.
            android.media.Rating rating = meta.getRating(android.media.MediaMetadata.METADATA_KEY_USER_RATING);
            if (rating != null && rating.isRated()) {
                if (rating.getRatingStyle() == android.media.Rating.RATING_HEART) {
                    isFav = rating.hasHeart();
                } else if (rating.getRatingStyle() == android.media.Rating.RATING_THUMB_UP_DOWN) {
                    isFav = rating.isThumbUp();
                } else {
                    isFav = rating.getStarRating() >= 4.0f || rating.getPercentRating() >= 80f;
                }
            }
            // The general rating key is consulted only when no user rating exists at all, and only
            // its heart or thumb styles are read.
            if (!isFav && rating == null) {
                rating = meta.getRating(android.media.MediaMetadata.METADATA_KEY_RATING);
                if (rating != null && rating.isRated()) {
                    if (rating.getRatingStyle() == android.media.Rating.RATING_HEART) {
                        isFav = rating.hasHeart();
                    } else if (rating.getRatingStyle() == android.media.Rating.RATING_THUMB_UP_DOWN) {
                        isFav = rating.isThumbUp();
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        if (isFav != favorited) {
            favorited = isFav;
            // 通知 NavBarService 收藏状态已变
            NavBarServiceCallback cb = callback;
            if (cb != null) {
                NavBarService service = cb.service;
                WidgetBarManager widgetBar = service.widgetBarManager;
                if (widgetBar != null) {
                    widgetBar.setMusicPlaying(isFav);
                }
                ImageDeliverer overlay = service.imageDeliverer;
                if (overlay != null) {
                    overlay.owner.handler.post(new MusicPlaybackUpdater(overlay, isFav, 0));
                }
            }
        }

        // 标题为空或为占位文字时沿用上一次的标题/歌手
        boolean isDefault = true;
        // isDefault starts true, so a null or empty title is handled like a placeholder. Example:
        // "CloudMusic playing" lowercases to contain "cloudmusic" and is replaced by lastTitle.
        if (title != null && !title.isEmpty()) {
            isDefault = false;
            String lower = title.toLowerCase();
            for (String k : TITLE_KEYWORDS) {
                if (lower.contains(k.toLowerCase())) { isDefault = true; break; }
            }
        }
        if (isDefault) {
            title = lastTitle;
            // The artist is replaced only when the incoming one is missing or empty.
            if (artist == null || artist.isEmpty()) artist = lastArtist;
        } else {
            if (title != null && !title.isEmpty()) lastTitle = title;
            if (artist != null && !artist.isEmpty()) lastArtist = artist;
        }

        // Uses the same bitmap order as loadAlbumArt.
        Bitmap art = meta.getBitmap(android.media.MediaMetadata.METADATA_KEY_ALBUM_ART);
        if (art == null) art = meta.getBitmap(android.media.MediaMetadata.METADATA_KEY_ART);
        if (art == null) art = meta.getBitmap(android.media.MediaMetadata.METADATA_KEY_DISPLAY_ICON);

        if (art == null) {
            String artUri = meta.getString(android.media.MediaMetadata.METADATA_KEY_ALBUM_ART_URI);
            if (artUri == null) artUri = meta.getString(android.media.MediaMetadata.METADATA_KEY_ART_URI);
            if (artUri == null) artUri = meta.getString(android.media.MediaMetadata.METADATA_KEY_DISPLAY_ICON_URI);
            // With only a URI, the main thread first gets ArtUpdateTask kind 0 for the text. The
            // URI is then loaded on the executor, and the return prevents the no-art branch below
            // from also running.
            if (artUri != null && !artUri.isEmpty()) {
                final String finalTitle = title != null ? title : "";
                final String finalArtist = artist != null ? artist : "";
                mainHandler.post(new ArtUpdateTask(this, finalTitle, finalArtist, 0));
                replaceArtTask(new DispatchRunnable2(this, artUri, finalTitle, finalArtist, 2));
                return;
            }
        }

        if (art != null) {
            final String finalTitle = title != null ? title : "";
            final String finalArtist = artist != null ? artist : "";
            // Bitmaps wider or taller than 256 pixels go to the executor after ArtUpdateTask kind
            // 3 is posted. Smaller ones are remembered in lastSmallArt and posted straight to the
            // main thread.
            if (art.getWidth() > MAX_ART_DIM || art.getHeight() > MAX_ART_DIM) {
                mainHandler.post(new ArtUpdateTask(this, finalTitle, finalArtist, 3));
                replaceArtTask(new ImageLoadTask2(art, this, finalTitle, finalArtist));
            } else {
                lastSmallArt = art;
                mainHandler.post(new ImageLoadTask2(this, finalTitle, finalArtist, art, 0));
            }
        } else {
            final String finalTitle = title != null ? title : "";
            final String finalArtist = artist != null ? artist : "";
            // No art and no URI: kind 1 is posted on the main thread and kind 2 is queued on the
            // executor.
            mainHandler.post(new ArtUpdateTask(this, finalTitle, finalArtist, 1));
            replaceArtTask(new ArtUpdateTask(this, finalTitle, finalArtist, 2));
        }
    }

    public final void refreshMetadata() {
        if (controller != null && callback != null) {
            android.media.MediaMetadata meta = controller.getMetadata();
            if (meta != null) {
                // Clearing the repeat filter, especially setting dedupTime to 0, ensures the
                // following updateFromMetadata call is never skipped as a repeat.
                dedupTitle = "";
                dedupArtist = "";
                dedupTime = 0;
                updateFromMetadata(meta);
            }
        }
    }

    public final boolean isPlaying() {
        if (controller == null) return false;
        PlaybackState ps = controller.getPlaybackState();
        // Only STATE_PLAYING counts, so paused or buffering states report false.
        return ps != null && ps.getState() == PlaybackState.STATE_PLAYING;
    }

    public final void launchMusicApp() {
        String pkg = WidgetBarManager.getMusicPackage(appContext);
        if (pkg == null || pkg.isEmpty()) return;
        try {
            PackageManager pm = appContext.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(pkg);
            if (intent != null) {
                // Required because the activity is started from the application context rather
                // than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appContext.startActivity(intent);
                FileLogger.info("MusicCtrlMgr", "Launched music app: " + pkg);
            }
        } catch (Exception e) {
            ErrorLogger.error(e, new StringBuilder("Failed to launch music app ").append(pkg).append(": "), "MusicCtrlMgr");
        }
    }

    public Runnable pendingRunnable;

    public final Bitmap loadBitmapFromUri(String uriStr) {
        if ((uriStr.startsWith("http://") || uriStr.startsWith("https://")) && uriStr.equals(lastArtUrl) && cachedNetArt != null) {
            return cachedNetArt;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A sample size of 2 halves each side, so the decoded image holds a quarter of the pixels.
        opts.inSampleSize = 2;
        try {
            android.net.Uri uri = android.net.Uri.parse(uriStr);
            java.io.InputStream is = appContext.getContentResolver().openInputStream(uri);
            if (is != null) {
                Bitmap bmp = BitmapFactory.decodeStream(is, null, opts);
                is.close();
                if (bmp != null) return bmp;
            }
        } catch (Exception e) {
            ErrorLogger.error(e, new StringBuilder("loadBitmapFromUri ContentResolver failed: "), "MusicCtrlMgr");
        }
        if (uriStr.startsWith("http://") || uriStr.startsWith("https://")) {
            // Lets a cancelled art job skip the download.
            if (Thread.currentThread().isInterrupted()) return null;
            java.net.HttpURLConnection conn = null;
            try {
                conn = (java.net.HttpURLConnection) new java.net.URL(uriStr).openConnection();
                conn.setConnectTimeout(2000);
                conn.setReadTimeout(2000);
                conn.setDoInput(true);
                conn.connect();
                java.io.InputStream is = conn.getInputStream();
                Bitmap bmp = BitmapFactory.decodeStream(is, null, opts);
                is.close();
                conn.disconnect();
                if (bmp != null) {
                    lastArtUrl = uriStr;
                    cachedNetArt = bmp;
                    return bmp;
                }
            } catch (Exception e) {
                ErrorLogger.error(e, new StringBuilder("loadBitmapFromUri HTTP failed: "), "MusicCtrlMgr");
            } finally {
                if (conn != null) conn.disconnect();
            }
        }
        if (uriStr.startsWith("file://")) {
            try {
                Bitmap bmp = BitmapFactory.decodeFile(uriStr.substring(7), opts);
                if (bmp != null) return bmp;
            } catch (Exception e) {
                ErrorLogger.error(e, new StringBuilder("loadBitmapFromUri file failed: "), "MusicCtrlMgr");
            }
        }
        return null;
    }

    public final void attachBestController(List<MediaController> controllers) {
        // An empty list means no session to follow, so the current one is dropped and playback is
        // reset.
        if (controllers == null || controllers.isEmpty()) {
            detachController();
            if (callback != null) callback.resetPlayback();
            return;
        }

        // Playback state of every session is read once (result unused)
        for (MediaController mc : controllers) {
            mc.getPlaybackState();
        }

        String preferred = WidgetBarManager.getMusicPackage(appContext);
        MediaController best = null;

        // With a preferred package set, only its session is acceptable. If it has none, any
        // attached controller is dropped and nothing else is chosen.
        if (preferred != null && !preferred.isEmpty()) {
            for (MediaController mc : controllers) {
                if (preferred.equals(mc.getPackageName())) {
                    best = mc;
                    break;
                }
            }
            if (best == null) {
                // Preferred package has no active session: drop the current controller
                if (controller != null) {
                    detachController();
                    if (callback != null) callback.resetPlayback();
                }
                return;
            }
        }
        if (best == null) {
            // No preferred package set — use first controller, or the last known music app
            best = controllers.get(0);
            // The inner break leaves only the package loop, so the last controller in list order
            // with a listed package wins.
            for (MediaController mc : controllers) {
                String pkg = mc.getPackageName();
                for (String knownPkg : MUSIC_PACKAGES) {
                    if (knownPkg.equals(pkg)) {
                        best = mc;
                        break;
                    }
                }
            }
        }

        // Prefer the first playing controller that matches the preferred package
        for (MediaController mc : controllers) {
            PlaybackState ps = mc.getPlaybackState();
            if (ps != null && ps.getState() == PlaybackState.STATE_PLAYING) {
                if (preferred == null || preferred.isEmpty() || preferred.equals(mc.getPackageName())) {
                    best = mc;
                    break;
                }
            }
        }

        // Same session already attached
        if (controller != null && controller.getSessionToken().equals(best.getSessionToken())) {
            return;
        }

        // The old callback is unregistered before the new controller is stored.
        detachController();
        controller = best;
        nullStateCount = 0;
        controller.registerCallback(controllerCallback, mainHandler);
        FileLogger.info("MusicCtrlMgr", "Attached to: " + controller.getPackageName());
        // Current metadata and state are pushed immediately rather than waiting for the first
        // callback event.
        android.media.MediaMetadata meta = controller.getMetadata();
        if (meta != null) updateFromMetadata(meta);
        PlaybackState ps = controller.getPlaybackState();
        if (ps != null && callback != null) {
            callback.setPlaying(ps.getState() == PlaybackState.STATE_PLAYING);
        }
    }

    /**
     * Polls the attached controller's playback state; when no controller is attached
     * or polling failed, re-queries the sessions at most every 3 seconds.
     */
    public final void pollCurrentState() {
        if (callback == null) return;
        if (controller != null) {
            try {
                PlaybackState ps = controller.getPlaybackState();
                if (ps != null) {
                    boolean playing = ps.getState() == PlaybackState.STATE_PLAYING;
                    // Only changes in playing state are reported.
                    if (playing != this.playing) {
                        this.playing = playing;
                        callback.setPlaying(playing);
                    }
                    nullStateCount = 0;
                } else {
                    // Every null state reports not-playing. Example: three null polls in a row
                    // bring the count to 3 and detach the session.
                    nullStateCount++;
                    this.playing = false;
                    callback.setPlaying(false);
                    if (nullStateCount >= 3) {
                        // 连续3次获取不到播放状态，判定 session 已死
                        FileLogger.warn("MusicCtrlMgr", "pollCurrentState: persistent null state, session likely dead");
                        detachController();
                        callback.resetPlayback();

                    }
                }
                // Runs after every poll that did not throw. controller is checked again because
                // the null-state branch above may have detached it.
                if (++pollCounter >= 3) {
                    pollCounter = 0;
                    if (controller != null) {
                        android.media.MediaMetadata meta = controller.getMetadata();
                        if (meta != null) updateFromMetadata(meta);
                    }
                }
                // A poll that did not throw skips the session re-query, even if it detached the
                // session. The re-query then happens on the next call.
                return;
            } catch (IllegalStateException e) {
                // session 已死，走下面的回退逻辑
                FileLogger.warn("MusicCtrlMgr", "pollCurrentState: session dead (IllegalState): " + e.getMessage());
                detachController();
                callback.resetPlayback();

            } catch (Exception e) {
                FileLogger.warn("MusicCtrlMgr", "pollCurrentState via MediaSession failed: " + e.getMessage());
                detachController();
                callback.resetPlayback();

            }
        }

        // 最多每 3 秒重新查询一次 session
        long now = System.currentTimeMillis();
        // The first call always passes because lastPollTime starts at 0.
        if (now - lastPollTime > 3000) {
            lastPollTime = now;
            refreshSessions();
        }
    }

    /**
     * Re-query active sessions from MediaSessionManager.
     */
    public final void refreshSessions() {
        if (sessionManager == null) return;

        // 未注册时重试注册 listener
        if (!sessionListenerRegistered) {
            // Registration is retried on each refresh until it succeeds. A SecurityException
            // leaves the flag false.
            try {
                sessionManager.addOnActiveSessionsChangedListener(
                        sessionsChangedListener, listenerComponent, mainHandler);
                sessionListenerRegistered = true;
                FileLogger.info("MusicCtrlMgr", "Session listener registered on retry");
            } catch (SecurityException e) {
                e.getMessage();
            }
        }

        List<MediaController> list = null;
        try {
            // Tries the listener component first, then a null component, then a manager fetched
            // afresh from the context with the same two queries.
            list = sessionManager.getActiveSessions(listenerComponent);
        } catch (SecurityException e) {
            // 未获得通知监听权限
        }
        if (list == null || list.isEmpty()) {
            try {
                list = sessionManager.getActiveSessions(null);
            } catch (SecurityException e) {
                // 同上
            }
        }
        if (list == null || list.isEmpty()) {
            // 尝试通过 Context 获取
            try {
                MediaSessionManager msm = (MediaSessionManager) appContext.getSystemService(Context.MEDIA_SESSION_SERVICE);
                if (msm != null) {
                    list = msm.getActiveSessions(listenerComponent);
                    if (list == null || list.isEmpty()) {
                        list = msm.getActiveSessions(null);
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
        // An empty or failed query leaves any current controller attached, unlike passing an empty
        // list to attachBestController.
        if (list != null && !list.isEmpty()) {
            attachBestController(list);
        }
    }

    /**
     * The last bitmap small enough to be posted to the main thread directly.
     */
    public Bitmap lastSmallArt;
}
