/*
 * Shows a camera picture in a floating overlay when a turn signal is active. The constructor reads
 * the overlay size, place and enable flags from launcher_prefs and starts a render HandlerThread.
 * Incoming NV21 frames are turned into 720×960 bitmaps, by the native converter when the static
 * probe succeeds and otherwise by a Java path with cached per-pixel lookup tables. View work runs
 * through mainHandler and surface and GL work through renderHandler, while frame buffers are
 * shared under frameLock and yuvLock. closeCamera stops the camera and drops the surfaces, GL
 * objects, bitmaps and tables.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.bydauto.panorama.BYDAutoPanoramaDevice;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.launcher.camera.NativeYuvConverter;

import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ShortBuffer;

public final class TurnSignalCamera {
    /**
     * Output frames are portrait: 720 pixels wide and 960 tall, 691200 pixels in all, which sizes
     * rgbBuffer, argbPixels and the bitmaps below.
     */
    private static final int FRAME_HEIGHT = 960;
    private static final int FRAME_WIDTH = 720;

    /**
     * Two output bitmaps used in turn by nextBitmap, so one can be filled while the other is still
     * on screen.
     */
    public Bitmap bitmapFirst;
    public Bitmap bitmapSecond;
    public volatile boolean cameraEnabled;
    public CameraHandle cameraHandle;
    public volatile boolean cameraOpen;
    public final Context context;
    public FrameLayout container;
    /**
     * Java-path lookup tables, one per side, each holding two ints per output pixel; both are only
     * valid for a frame of lookupWidth × lookupHeight.
     */
    public int[] lookupFront;
    public int[] lookupRear;
    public int lookupWidth;
    public int lookupHeight;
    public Surface previewSurface;
    public final SharedPreferences prefs;
    public GpuYuvRenderer frameRenderer;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static boolean nativeAvailable;
    public FrameLayout overlay;
    public volatile boolean overlayVisible;
    public volatile boolean previewActive;
    public Surface surface;
    public SurfaceTexture surfaceTexture;
    public TextureView textureView;
    public ImageView imageView;
    public boolean useSecondBitmap;
    private static final String TAG = "TurnSignalCamera";
    public final Object handlerLock = new Object();
    public HandlerThread renderThread;
    public Handler renderHandler;
    public EGLDisplay eglDisplay;
    public EGLContext eglContext;
    public EGLSurface eglSurface;
    /**
     * Reused conversion targets: rgb565Bitmap for the native path and argbBitmap for the Java
     * path; closeCamera clears them, together with latestFrame, under frameLock.
     */
    public Bitmap rgb565Bitmap;
    public Bitmap argbBitmap;
    public short[] rgbBuffer;
    public int[] argbPixels;
    public ShortBuffer rgbShortBuffer;
    public volatile boolean rendering;
    public final Object frameLock = new Object();
    public volatile Bitmap latestFrame;
    public final WindowManager windowManager;
    public int overlayWidth;
    public int overlayHeight;
    public int overlayX;
    public int overlayY;
    public boolean textureReady;
    public volatile boolean surfaceReady;
    public volatile int frameWidth;
    public volatile int frameHeight;
    public volatile boolean overlayDismissed;
    public volatile boolean overlayRevealed;
    public volatile int lastSignal;
    public final TurnSignalCameraTask hideRunnable;
    public final TurnSignalCameraTask dismissRunnable;
    public volatile long startTime;
    public volatile boolean streaming;
    public volatile boolean frontReady;
    public volatile boolean rearReady;
    public volatile long frameTimestamp;
    public volatile long lastSwapTime;
    /**
     * Two NV21 frame buffers guarded by yuvLock, together with yuvReady and
     * pendingWidth/pendingHeight.
     */
    public byte[] yuvData;
    public byte[] yuvDataAlt;
    public final Object yuvLock;
    public boolean yuvReady;
    public int sourceWidth;
    public int sourceHeight;
    public int frameCounter;
    /**
     * The rotation each lookup table was built for; -1 means no table, and since convertFrame only
     * uses 1 or 2 it always forces a rebuild.
     */
    public int frontRotation;
    public int rearRotation;
    /**
     * When true, closeCamera also drops cameraHandle; otherwise the handle is kept after its
     * camera object is closed.
     */
    public volatile boolean releaseCameraOnClose;
    public TurnSignalCameraTask pendingTask;
    public TurnSignalCameraTask initialTask;
    public int pendingWidth;
    public int pendingHeight;
    private static final int MIN_OVERLAY_SIZE_DP = 160;
    public int overlayAlpha;

    static {
        // Probes the native converter once per class load with a tiny 4×2 frame; any Throwable,
        // such as a missing library, selects the Java fallback for every instance.
        try {
            NativeYuvConverter.nv21ToRgb565Rotated(new byte[16], 4, 2, 0, 1, new short[1], 1, 1, 0);
            nativeAvailable = true;
            FileLogger.info(TAG, "Native YUV converter available");
        } catch (Throwable t) {
            nativeAvailable = false;
            FileLogger.warn(TAG, "Native YUV converter not available, using Java fallback");
        }
    }

    /**
     * Runs after the field initializers below, so the preference values read here replace the
     * defaults such as speedThreshold = 10.
     */
    public TurnSignalCamera(Context context, WindowManager windowManager) {
        this.overlayVisible = false;
        // -1 until a signal has been recorded.
        this.lastSignal = -1;
        this.surfaceReady = false;
        this.frameWidth = 0;
        this.frameHeight = 0;
        this.releaseCameraOnClose = false;
        this.overlayDismissed = false;
        this.overlayRevealed = false;
        // Both timed tasks are built once and reused, so removeCallbacks can cancel an earlier
        // posting of the same object.
        this.dismissRunnable = new TurnSignalCameraTask(this, 3);
        this.startTime = 0L;
        this.cameraOpen = false;
        this.streaming = false;
        this.frontReady = false;
        this.rearReady = false;
        this.frameTimestamp = 0L;
        this.lastSwapTime = 0L;
        this.yuvLock = new Object();
        this.yuvReady = false;
        this.frontRotation = -1;
        this.rearRotation = -1;
        this.hideRunnable = new TurnSignalCameraTask(this, 8);
        this.context = context;
        this.windowManager = windowManager;
        this.prefs = context.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE);
        this.cameraEnabled = this.prefs.getBoolean("turn_signal_camera_enabled", false);
        this.speedLimitEnabled = this.prefs.getBoolean("turn_signal_speed_limit_enabled", false);
        // The threshold is clamped to 0..120; a stored 150 becomes 120 and a stored -5 becomes 0.
        this.speedThreshold = Math.max(0, Math.min(120, this.prefs.getInt("turn_signal_speed_threshold", 10)));
        this.overlayWidth = this.prefs.getInt("turn_signal_overlay_w", 420);
        this.overlayHeight = this.prefs.getInt("turn_signal_overlay_h", 560);
        this.overlayX = this.prefs.getInt("turn_signal_overlay_x", 8);
        this.overlayY = this.prefs.getInt("turn_signal_overlay_y", 40);
        // Size fix-up runs before anything uses the stored overlay size.
        clampOverlaySize();
        // With the feature enabled, the render thread is started at once and the kind-5 task is
        // queued on it.
        if (this.cameraEnabled) {
            ensureRenderHandler().post(new TurnSignalCameraTask(this, 5));
        }
    }

    public volatile boolean speedLimitEnabled;
    public volatile int speedThreshold = 10;

    /**
     * Sizes the texture's buffer from the view size, swaps in a new preview surface and hands the
     * old one to the render thread. Example: a 700×1000 view scales by 1.5 to 1050×1500, is capped
     * to 960×1280, and stays 960×1280 because the cap is above the view size. A 1001-wide view
     * gives 1502, capped to 960, raised back to 1001 by the view-size floor, then made even as
     * 1000.
     */
    public static void attachSurface(TurnSignalCamera panel, SurfaceTexture texture, int width, int height) {
        Handler renderHandler = panel.getRenderHandler();
        // A null texture or a zero or negative size does nothing at all, so the current surface
        // stays.
        if (!(texture == null || width <= 0 || height <= 0)) {
            int previewWidth = width;
            int previewHeight = height;
            try {
                previewWidth = Math.max(1, width);
                previewHeight = Math.max(1, height);
                previewWidth = Math.round(((float) previewWidth) * 1.5f);
                previewHeight = Math.round(((float) previewHeight) * 1.5f);
                previewWidth = Math.min(960, previewWidth);
                previewHeight = Math.min(1280, previewHeight);
                previewWidth = Math.max(Math.max(1, width), previewWidth);
                previewHeight = Math.max(Math.max(1, height), previewHeight);
                // the buffer dimensions must be even
                if (previewWidth > 1) {
                    previewWidth &= -2;
                } else {
                    previewWidth = 1;
                }
                if (previewHeight > 1) {
                    previewHeight &= -2;
                } else {
                    previewHeight = 1;
                }
                texture.setDefaultBufferSize(previewWidth, previewHeight);
            } catch (Throwable ignored) {
            }
            Surface newSurface = new Surface(texture);
            Surface oldSurface = panel.previewSurface;
            panel.previewSurface = newSurface;
            panel.surfaceReady = true;
            panel.frameWidth = previewWidth;
            panel.frameHeight = previewHeight;
            panel.frameTimestamp = SystemClock.uptimeMillis();
            // Each new surface re-arms the kind-8 task for one second later, dropping any earlier
            // one.
            panel.mainHandler.removeCallbacks(panel.hideRunnable);
            panel.mainHandler.postDelayed(panel.hideRunnable, 1000L);
            // With a render thread, the old surface is passed on with the new one to the kind-7
            // task there; without one, it is released here unless it is the same object.
            if (renderHandler != null) {
                renderHandler.post(new AnimEndTask(panel, oldSurface, 7, newSurface));
            } else if (oldSurface != null && oldSurface != newSurface) {
                try {
                    oldSurface.release();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Gives text such as "420 × 560 dp".
     */
    public static void setSizeLabel(TextView label, int width, int height) {
        label.setText(new StringBuilder().append(width).append(" \u00d7 ").append(height).append(" dp").toString());
    }

    /**
     * Rounds to nearest: at density 2, 301 px gives 150.5 + 0.5, so 151 dp.
     */
    public final int pxToDp(int px) {
        return (int) ((((float) px) / this.context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Truncates: at density 1.5, 101 dp gives 151.5, so 151 px.
     */
    public final int dpToPx(int dp) {
        return (int) (((float) dp) * this.context.getResources().getDisplayMetrics().density);
    }

    /**
     * Cancels only pendingTask; hideRunnable and dismissRunnable are cancelled elsewhere.
     */
    public final void cancelHide() {
        if (this.pendingTask != null) {
            this.mainHandler.removeCallbacks(this.pendingTask);
            this.pendingTask = null;
        }
    }

    /**
     * Flags are cleared before the kind-7 task is queued; if no render thread was ever started
     * nothing is queued, since getRenderHandler does not create one.
     */
    public final void stopRendering() {
        this.previewActive = false;
        this.rendering = false;
        Handler handler = getRenderHandler();
        if (handler != null) {
            handler.post(new TurnSignalCameraTask(this, 7));
        }
    }

    /**
     * Each step checks for null, so calling this again after a close is harmless; an exception
     * from a step not wrapped in its own try is reported and the steps after it do not run.
     */
    public final void closeCamera() {
        try {
            this.mainHandler.removeCallbacks(this.hideRunnable);
            this.previewActive = false;
            this.rendering = false;
            this.streaming = false;
            if (this.cameraHandle != null) {
                try {
                    // Detaching the preview texture may throw; that is ignored so stopPreview and
                    // the close below still run.
                    this.cameraHandle.setPreviewTexture(null);
                } catch (Exception ignored) {
                }
                this.cameraHandle.stopPreview();
                CameraHandle cam = this.cameraHandle;
                if (cam.cameraObject != null) {
                    try {
                        // The camera object is closed by reflection through its own class; failure
                        // is ignored and the references are cleared anyway.
                        cam.objectClass.getMethod("close").invoke(cam.cameraObject);
                    } catch (Throwable th) {
                    }
                    cam.cameraObject = null;
                    cam.session = null;
                }
                if (this.releaseCameraOnClose) {
                    this.cameraHandle = null;
                }
            }
            if (this.surface != null) {
                this.surface.release();
                this.surface = null;
            }
            if (this.surfaceTexture != null) {
                this.surfaceTexture.setOnFrameAvailableListener(null);
                this.surfaceTexture.release();
                this.surfaceTexture = null;
            }
            if (this.frameRenderer != null) {
                this.frameRenderer.release();
                this.frameRenderer = null;
            }
            if (this.previewSurface != null) {
                try {
                    this.previewSurface.release();
                } catch (Throwable th2) {
                }
                this.previewSurface = null;
            }
            this.surfaceReady = false;
            this.frameWidth = 0;
            this.frameHeight = 0;
            this.textureReady = false;
            this.frontReady = false;
            this.rearReady = false;
            // The kind-6 task is queued on the main thread, as the other view work is.
            this.mainHandler.post(new TurnSignalCameraTask(this, 6));
            this.bitmapFirst = null;
            this.bitmapSecond = null;
            this.useSecondBitmap = false;
            // EGL is released on whatever thread calls closeCamera.
            releaseEgl();
            synchronized (this.frameLock) {
                this.rgb565Bitmap = null;
                this.argbBitmap = null;
                this.latestFrame = null;
            }
            synchronized (this.yuvLock) {
                this.yuvReady = false;
                this.pendingWidth = 0;
                this.pendingHeight = 0;
                this.yuvData = null;
                this.yuvDataAlt = null;
            }
            this.argbPixels = null;
            this.lookupFront = null;
            this.lookupRear = null;
            this.lookupWidth = 0;
            this.lookupHeight = 0;
            this.frontRotation = -1;
            this.rearRotation = -1;
            this.rgbBuffer = null;
            this.rgbShortBuffer = null;
            this.cameraOpen = false;
            FileLogger.info(TAG, "Camera closed and resources released");
        } catch (Exception e) {
            ErrorLogger.report(e, new StringBuilder("closeCamera error: "), TAG);
        }
    }

    /**
     * Width 0 with weight 1 makes every such label take an equal share of a horizontal
     * LinearLayout row, with 16 dp side padding and 4 dp gaps.
     */
    public final TextView createLabel(String label) {
        TextView textView = new TextView(this.context);
        textView.setText(label);
        textView.setTextColor(-1);
        textView.setTextSize(15);
        textView.setGravity(17);
        textView.setPadding(dpToPx(16), dpToPx(8), dpToPx(16), dpToPx(8));
        textView.setBackgroundColor(-13421773);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        linearLayoutParams.setMargins(dpToPx(4), 0, dpToPx(4), 0);
        textView.setLayoutParams(linearLayoutParams);
        return textView;
    }

    /**
     * Does nothing unless the overlay is shown, so a second call cannot start a second animation.
     * The fields are cleared before animating so other code sees no overlay at once; the frame and
     * view are kept in the end task, kind 6, which runs after the 180 ms shrink and fade.
     */
    public final void dismissOverlay() {
        if (this.overlayVisible && this.overlay != null) {
            this.mainHandler.removeCallbacks(this.dismissRunnable);
            this.overlayRevealed = false;
            this.overlayVisible = false;
            this.overlayDismissed = true;
            FrameLayout frame = this.container;
            View view = this.overlay;
            this.container = null;
            this.overlay = null;
            this.textureView = null;
            this.imageView = null;
            view.animate().alpha(0.0f).scaleX(0.85f).scaleY(0.85f).setDuration(180).setInterpolator(new AccelerateInterpolator()).withEndAction(new AnimEndTask(this, frame, 6, view)).start();
            FileLogger.info(TAG, "Overlay dismissed");
        }
    }

    /**
     * Starts the thread on first use and again whenever it has died or the handler is missing; the
     * lock keeps two callers from starting two threads.
     */
    public final Handler ensureRenderHandler() {
        synchronized (this.handlerLock) {
            if (this.renderThread == null || !this.renderThread.isAlive() || this.renderHandler == null) {
                this.renderThread = new HandlerThread("turn-signal-render", -4);
                this.renderThread.start();
                this.renderHandler = new Handler(this.renderThread.getLooper());
            }
            return this.renderHandler;
        }
    }

    /**
     * Reads the handler under the same lock but never creates one, so it returns null before the
     * first ensureRenderHandler.
     */
    public final Handler getRenderHandler() {
        Handler handler;
        synchronized (this.handlerLock) {
            handler = this.renderHandler;
        }
        return handler;
    }

    /**
     * Creates a GLES 2 context with an offscreen pbuffer surface and makes it current on the
     * calling thread, so it must run on the thread that will issue the GL calls. Return values and
     * EGL errors are not checked here.
     */
    public final void initEgl() {
        this.eglDisplay = EGL14.eglGetDisplay(0);
        int[] version = new int[2];
        EGL14.eglInitialize(this.eglDisplay, version, 0, version, 1);
        int[] cfgAttrs = new int[]{12352, 4, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        EGL14.eglChooseConfig(this.eglDisplay, cfgAttrs, 0, configs, 0, 1, numConfigs, 0);
        int[] ctxAttrs = new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        this.eglContext = EGL14.eglCreateContext(this.eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, ctxAttrs, 0);
        int[] surfAttrs = new int[]{12375, 1, 12374, 1, EGL14.EGL_NONE};
        this.eglSurface = EGL14.eglCreatePbufferSurface(this.eglDisplay, configs[0], surfAttrs, 0);
        EGL14.eglMakeCurrent(this.eglDisplay, this.eglSurface, this.eglSurface, this.eglContext);
    }

    /**
     * Reaches the panorama device through reflection; a missing class member or a failing call is
     * reported and swallowed, so the camera setup goes on.
     */
    public final void initPanoramaDevice() {
        try {
            Class<?> deviceClass = BYDAutoPanoramaDevice.class;
            Method getInstance = deviceClass.getMethod("getInstance", new Class[]{Context.class});
            Object panoramaDevice = getInstance.invoke(null, new Object[]{this.context});
            if (panoramaDevice != null) {
                Method postEvent = deviceClass.getMethod("postEvent", new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, byte[].class});
                postEvent.invoke(panoramaDevice, new Object[]{1031, 1329598488, 1, null});
                deviceClass.getMethod("setPanoOutputState", new Class[]{Integer.TYPE}).invoke(panoramaDevice, new Object[]{6});
                FileLogger.info(TAG, "Panorama device initialized");
            }
        } catch (Exception e) {
            ErrorLogger.report(e, new StringBuilder("initPanoramaDevice failed: "), TAG);
        }
    }

    /**
     * The flag flips before use, so the first call returns bitmapSecond, the next bitmapFirst, and
     * so on. A bitmap that is missing, recycled or of the wrong size is replaced, so each call
     * returns a usable 720×960 ARGB bitmap.
     */
    public final Bitmap nextBitmap() {
        this.useSecondBitmap = !this.useSecondBitmap;
        if (this.useSecondBitmap) {
            if (this.bitmapSecond == null || this.bitmapSecond.isRecycled() || this.bitmapSecond.getWidth() != FRAME_WIDTH || this.bitmapSecond.getHeight() != FRAME_HEIGHT) {
                this.bitmapSecond = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
            }
            return this.bitmapSecond;
        }
        if (this.bitmapFirst == null || this.bitmapFirst.isRecycled() || this.bitmapFirst.getWidth() != FRAME_WIDTH || this.bitmapFirst.getHeight() != FRAME_HEIGHT) {
            this.bitmapFirst = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        }
        return this.bitmapFirst;
    }

    /**
     * Signals are dropped while the feature is off; otherwise the ActionRunnable kind-1 task
     * carries them to the main thread.
     */
    public final void postSignalUpdate(int signal, boolean immediate) {
        if (this.cameraEnabled) {
            this.mainHandler.post(new ActionRunnable(this, immediate, signal, 1));
        }
    }

    /**
     * Returns null when the overlay is hidden or dismissed, else a reused bitmap that the next
     * call overwrites. mirror 0 selects rotation 1 and the "front" table, any other value rotation
     * 2 and the "rear" table.
     */
    public final Bitmap convertFrame(int nv21Width, byte[] nv21Data, int nv21Height, int mirror) {
        int rotation = (mirror == 0) ? 1 : 2;
        // On the native path the frame is converted into rgbBuffer before the visibility check, so
        // only the copy into the bitmap is skipped while hidden.
        if (nativeAvailable) {
            if (this.rgbBuffer == null || this.rgbBuffer.length != 691200) {
                this.rgbBuffer = new short[691200];
                this.rgbShortBuffer = ShortBuffer.wrap(this.rgbBuffer);
            }
            NativeYuvConverter.nv21ToRgb565Rotated(nv21Data, nv21Width, nv21Height, rotation, mirror == 0 ? 1 : 0, this.rgbBuffer, FRAME_WIDTH, FRAME_HEIGHT, 1);
            if (!this.overlayVisible || this.overlayDismissed) {
                return null;
            }
            if (this.rgb565Bitmap == null || this.rgb565Bitmap.isRecycled() || this.rgb565Bitmap.getWidth() != FRAME_WIDTH || this.rgb565Bitmap.getHeight() != FRAME_HEIGHT || this.rgb565Bitmap.getConfig() != Bitmap.Config.RGB_565) {
                this.rgb565Bitmap = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.RGB_565);
            }
            ((Buffer) this.rgbShortBuffer).position(0);
            this.rgb565Bitmap.copyPixelsFromBuffer(this.rgbShortBuffer);
            return this.rgb565Bitmap;
        }
        if (!this.overlayVisible || this.overlayDismissed) {
            return null;
        }
        // Java path: each output pixel is mapped back to a source pixel through a cached table,
        // then converted from YUV with integer arithmetic.
        if (this.argbPixels == null || this.argbPixels.length != 691200) {
            this.argbPixels = new int[691200];
        }
        int[] pixels = this.argbPixels;
        int nv21Size = nv21Data.length;
        boolean isFront = mirror == 0;
        int[] lookup = isFront ? this.lookupFront : this.lookupRear;
        int cachedRotation = isFront ? this.frontRotation : this.rearRotation;
        // The size is shared by the front and rear tables, so a frame of a new size rebuilds
        // whichever side is drawn next and drops the other side's table. The rotation check keeps
        // each table tied to the view it was built for.
        if (lookup == null || this.lookupWidth != nv21Width || this.lookupHeight != nv21Height || cachedRotation != rotation) {
            // per output pixel: the Y index and the interleaved VU index in the NV21 frame
            lookup = new int[1382400];
            // Each side reads from its own 1280-wide band of the source row: columns 1280..2559
            // for rotation 1 and 2560..3839 for rotation 2.
            int columnOffset = rotation * 1280;
            int uvPlaneStart = nv21Width * nv21Height;
            // Source rows are scaled by nv21Height / 720; for a 720-row frame this is 1 and rows
            // map one to one.
            float rowScale = nv21Height / 720.0f;
            int dstPairIndex = 0;
            for (int y = 0; y < FRAME_HEIGHT; y++) {
                // Output rows are walked bottom-up, so yNorm runs from +1 down to -1 as y goes
                // from 0 to 959.
                int outY = 959 - y;
                for (int x = 0; x < FRAME_WIDTH; x++) {
                    // Pixel centres are mapped to -1..1 on each axis; the centre pixel x = 360, y
                    // = 480 gives xNorm ≈ 0.0014 and yNorm ≈ -0.0010.
                    float xNorm = (((float) x) + 0.5f) / 720.0f * 2.0f - 1.0f;
                    float yNorm = (((float) outY) + 0.5f) / 960.0f * 2.0f - 1.0f;
                    float maxAbs = Math.max(Math.abs(xNorm), Math.abs(yNorm));
                    float edgeScale;
                    if (maxAbs <= 0.0001f) {
                        edgeScale = 1.0f;
                    } else {
                        float clamped = Math.max(0.0f, Math.min(1.0f, maxAbs));
                        float weight = (1.0f - clamped) * clamped;
                        float bulge = 0.0f * weight;
                        edgeScale = Math.max(1.0f, Math.min(1.07f, bulge * weight + (bulge + 1.0f)));
                    }
                    float radius = (float) Math.sqrt(yNorm * yNorm + xNorm * xNorm);
                    float radialScale;
                    if (radius <= 0.86f) {
                        radialScale = 1.0f;
                    } else {
                        // smoothstep between the inner radius and the corners
                        float limit = Math.min(1.0f, 99.0f / Math.max(radius, 0.0001f));
                        float t = Math.max(0.0f, Math.min(1.0f, (radius - 0.86f) / 0.5542135f));
                        radialScale = ErrorLogger.lerp(limit, 1.0f, (3.0f - t * 2.0f) * (t * t), 1.0f);
                    }
                    // Back to 0..1 and clamped so a scale above 1 cannot point outside the frame.
                    float normalizedX = xNorm * edgeScale * radialScale * 0.5f + 0.5f;
                    float normalizedY = yNorm * edgeScale * radialScale * 0.5f + 0.5f;
                    if (normalizedX < 0.0f) {
                        normalizedX = 0.0f;
                    } else if (normalizedX > 1.0f) {
                        normalizedX = 1.0f;
                    }
                    if (normalizedY < 0.0f) {
                        normalizedY = 0.0f;
                    } else if (normalizedY > 1.0f) {
                        normalizedY = 1.0f;
                    }
                    float sourceX = normalizedX * 719.0f;
                    float sourceY = normalizedY * 959.0f;
                    int column;
                    int row;
                    // The source is read rotated: for the centre pixel of a 720-row frame, sourceX
                    // ≈ 360.0 and sourceY ≈ 479.0, so the "front" side reads column (int)(479.0 ×
                    // 1.3333334) = 638 and row (int)(719 - 360.0) = 359, while the "rear" side
                    // reads column 640 and row 359.
                    if (isFront) {
                        column = (int) (sourceY * 1.3333334f);
                        row = (int) ((719.0f - sourceX) * rowScale);
                    } else {
                        column = (int) ((959.0f - sourceY) * 1.3333334f);
                        row = (int) (sourceX * rowScale);
                    }
                    // Clamping keeps each index inside the 1280-wide band and the frame's rows,
                    // whatever the scale gave.
                    if (column < 0) {
                        column = 0;
                    } else if (column >= 1280) {
                        column = 1279;
                    }
                    if (row < 0) {
                        row = 0;
                    } else if (row >= nv21Height) {
                        row = nv21Height - 1;
                    }
                    int srcColumn = column + columnOffset;
                    lookup[dstPairIndex++] = row * nv21Width + srcColumn;
                    // NV21 keeps one interleaved V,U pair per 2×2 block after the luma plane, so
                    // the chroma row is row / 2 and the column is rounded down to even.
                    lookup[dstPairIndex++] = (row >> 1) * nv21Width + uvPlaneStart + (srcColumn & -2);
                }
            }
            // Only a change of frame size drops the other side's table; a rotation change alone
            // keeps it.
            if (this.lookupWidth != nv21Width || this.lookupHeight != nv21Height) {
                if (isFront) {
                    this.lookupRear = null;
                } else {
                    this.lookupFront = null;
                }
            }
            this.lookupWidth = nv21Width;
            this.lookupHeight = nv21Height;
            if (isFront) {
                this.lookupFront = lookup;
                this.frontRotation = rotation;
            } else {
                this.lookupRear = lookup;
                this.rearRotation = rotation;
            }
        }
        for (int i = 0, pair = 0; i < 691200; i++, pair += 2) {
            int yIdx = lookup[pair];
            int vIdx = lookup[pair + 1];
            // Indices are checked against this frame's length, so a frame shorter than the table
            // expects still converts; missing pixels get the bare constant below.
            if (yIdx >= 0 && yIdx < nv21Size && vIdx >= 0 && vIdx + 1 < nv21Size) {
                // Fixed-point conversion with a 10-bit shift. Example: Y = 235 with U = V = 128
                // gives luma 219, scaledLuma 261048 and r = g = b = 261048 >> 10 = 254.
                int luma = (nv21Data[yIdx] & 255) - 16;
                if (luma < 0) {
                    luma = 0;
                }
                int v = (nv21Data[vIdx] & 255) - 128;
                int u = (nv21Data[vIdx + 1] & 255) - 128;
                int scaledLuma = luma * 1192;
                int r = (v * 1634 + scaledLuma) >> 10;
                int g = (scaledLuma - v * 833 - u * 400) >> 10;
                int b = (u * 2066 + scaledLuma) >> 10;
                if (r < 0) {
                    r = 0;
                } else if (r > 255) {
                    r = 255;
                }
                if (g < 0) {
                    g = 0;
                } else if (g > 255) {
                    g = 255;
                }
                if (b < 0) {
                    b = 0;
                } else if (b > 255) {
                    b = 255;
                }
                pixels[i] = (r << 16) | -16777216 | (g << 8) | b;
            } else {
                pixels[i] = -16777216;
            }
        }
        // The ARGB bitmap is reused across frames and rebuilt only when missing, recycled or of
        // another size.
        if (this.argbBitmap == null || this.argbBitmap.isRecycled() || this.argbBitmap.getWidth() != FRAME_WIDTH || this.argbBitmap.getHeight() != FRAME_HEIGHT) {
            this.argbBitmap = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
        }
        this.argbBitmap.setPixels(this.argbPixels, 0, FRAME_WIDTH, 0, 0, FRAME_WIDTH, FRAME_HEIGHT);
        return this.argbBitmap;
    }

    /**
     * Unbinds the context first so the surface and context can be destroyed; every handle is
     * nulled, so a second call does nothing.
     */
    public final void releaseEgl() {
        if (this.eglDisplay != null) {
            EGL14.eglMakeCurrent(this.eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (this.eglSurface != null) {
                EGL14.eglDestroySurface(this.eglDisplay, this.eglSurface);
            }
            if (this.eglContext != null) {
                EGL14.eglDestroyContext(this.eglDisplay, this.eglContext);
            }
            EGL14.eglTerminate(this.eglDisplay);
            this.eglDisplay = null;
            this.eglContext = null;
            this.eglSurface = null;
        }
    }

    /**
     * Reveals at most once per showing: overlayRevealed stays set until dismissOverlay clears it.
     * "first_frame" snaps straight to full size and opacity; any other reason animates over 160
     * ms. Any pending dismiss is cancelled first.
     */
    public final void revealOverlay(String reason) {
        if (this.overlayVisible && !this.overlayDismissed && this.overlay != null && !this.overlayRevealed) {
            this.overlayRevealed = true;
            this.mainHandler.removeCallbacks(this.dismissRunnable);
            this.overlay.animate().cancel();
            if ("first_frame".equals(reason)) {
                this.overlay.setAlpha(1.0f);
                this.overlay.setScaleX(1.0f);
                this.overlay.setScaleY(1.0f);
            } else {
                this.overlay.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(160).setInterpolator(new DecelerateInterpolator()).start();
            }
            FileLogger.info(TAG, new StringBuilder().append("Overlay revealed by ").append(reason).toString());
        }
    }

    /**
     * Width is raised to at least 160 dp and height kept at 4:3 of it; a stored height within 12
     * dp of that is kept. Example: 420 wide gives target 560, so 565 stays but 600 becomes 560; a
     * width of 100 becomes 160 × 213.
     */
    public final void clampOverlaySize() {
        int minWidth = Math.max(MIN_OVERLAY_SIZE_DP, this.overlayWidth);
        int targetHeight = (minWidth * 4) / 3;
        if (this.overlayHeight <= 0 || Math.abs(this.overlayHeight - targetHeight) > 12) {
            this.overlayWidth = minWidth;
            this.overlayHeight = targetHeight;
        }
    }

    /** Set once the camera preview has started; the render task then opens nothing more. */
    public volatile boolean active;
    /** Timed hide queued on mainHandler, or null. */
    public TurnSignalCameraTask hideTask;
    /** Side of the frame waiting in yuvData: 0 for the left camera, any other value the right. */
    public int sequence;
}
