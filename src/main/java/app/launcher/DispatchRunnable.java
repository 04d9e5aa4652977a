/*
 * Bundles many small, unrelated jobs into one Runnable. The constructor stores an integer kind and
 * two untyped slots, target and arg, and run() switches on the kind, casting both slots to the
 * types that branch expects. Some branches do blocking work, such as shell commands, camera setup,
 * image decoding or per-tile state reads, and then post other runnables to a main handler with the
 * results. Others update views or manager fields directly. The largest branches are delegated to
 * private helpers: vehicle state parsing, the mileage display, the end of a panel swap and the
 * trunk confirmation dialog.
 */
package app.launcher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.DispatchQueue;
import androidx.profileinstaller.ProfileInstallerInitializer;

import com.xy.launcher.AppLauncherActivity;
import com.xy.launcher.LauncherApp;
import com.xy.launcher.MainActivity;
import com.xy.launcher.ipc.CoreServiceClient;
import com.xy.launcher.ipc.ICoreServiceCallback;
import com.xy.launcher.pip.DualPipLayout;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class DispatchRunnable implements Runnable {

    /**
     * Selects the branch in run(). Kinds 0 to 28 are handled explicitly, and any other value falls
     * through to the trunk confirmation dialog in showTrunkOpenDialog.
     */
    public final int taskId;

    /**
     * Receiver or main operand of the chosen branch. Its runtime type must match the cast that
     * kind applies, or run() throws ClassCastException.
     */
    public final Object target;
    /**
     * Secondary operand. Kinds 8, 13 and 26 check it for null; most other kinds cast it and use it
     * directly.
     */
    public final Object arg;

    /**
     * Stores the values without checking them, so a kind paired with the wrong operands only fails
     * later, when run() casts them.
     */
    public DispatchRunnable(int kind, Object target, Object arg) {
        this.taskId = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        // Every case ends in a return or a throw, so no branch falls through into the next one.
        switch (taskId) {
            case 0:
                ((ResourcesCompat.FontCallback) target).onFontRetrieved((Typeface) arg);
                return;
            case 1:
                // Kinds 1 and 2 do no work here; they always throw UnsupportedOperationException.
                throw new UnsupportedOperationException("lifecycle DispatchQueue's own lambda: library-internal");
            case 2:
                throw new UnsupportedOperationException("ProfileInstallerInitializer's own lambda: library-internal");
            case 3: {
                AppLauncherActivity this_ = (AppLauncherActivity) target;
                View panelView = (View) arg;
                // Cancels the main activity's pending updates before the panel background changes;
                // this is skipped when getInstance returns null.
                MainActivity mainInstance = MainActivity.getInstance();
                if (mainInstance != null) mainInstance.cancelPendingUpdates();
                Bitmap blackBitmap = WallpaperAdapter.blackBitmap;
                // The blur layer is only built from a shared bitmap that is present and not
                // recycled; otherwise the panel keeps its current background.
                if (blackBitmap != null && !blackBitmap.isRecycled()) {
                    boolean isDarkMode = ThemeColors.isLightMode(this_);
                    // The stroke colour comes from the flag returned by ThemeColors.isLightMode,
                    // which is stored under the name isDarkMode.
                    int i3 = ThemeColors.panelStroke(isDarkMode);
                    LayerDrawable temp = DrawableFactory.createBlurLayer(blackBitmap, i3);
                    // A null result from createBlurLayer also leaves the background unchanged.
                    if (temp != null) panelView.setBackground(temp);
                }
                return;
            }
            case 4: {
                AppLauncherActivity this_ = (AppLauncherActivity) target;
                AppInfo2 app = (AppInfo2) arg;
                // This branch blocks on shell commands, so every outcome is reported by posting to
                // mainHandler rather than being applied here.
                Handler handler = this_.mainHandler;
                try {
                    AdbCmdTools.initialize(this_);
                    // Without a connection it posts LauncherActivityTask kind 2 and stops, so no
                    // force-stop or launch is attempted.
                    if (!AdbCmdTools.ensureConnection()) {
                        handler.post(new LauncherActivityTask(this_, 2));
                        return;
                    }
                    // Force-stops the package first, with a 5 second timeout, so the start below
                    // launches the activity in a freshly started process on display 0.
                    AdbCmdTools.execAdbCmd("am force-stop " + app.packageName, 5000);
                    String componentName = app.packageName + "/" + app.activityName;
                    // The component is package/activity: package p with activity p.Main gives
                    // p/p.Main. The -W flag makes am wait for the launch and print a status
                    // report; the timeout here is 10 seconds.
                    String result = AdbCmdTools.execAdbCmd("am start-activity -W --display 0 -n " + componentName, 10000);
                    boolean success = false;
                    if (result != null) {
                        // Success means the output contains "status: ok" or "complete", ignoring
                        // case; a null result stays a failure.
                        success = (result.toLowerCase().contains("status: ok") || result.toLowerCase().contains("complete"));
                    }
                    final boolean finalSuccess = success;
                    final String finalResult = result;
                    // Passes both the success flag and the raw output to BackgroundTask2, which
                    // runs on the main handler.
                    handler.post(new BackgroundTask2(this_, finalSuccess, app, finalResult));
                } catch (Exception e) {
                    // Any exception, including one from initialize or ensureConnection, is passed
                    // to ErrorToastRunnable kind 0 on the main handler.
                    handler.post(new ErrorToastRunnable(this_, e, 0));
                }
                return;
            }
            case 5: {
                Context ctx = (Context) arg;
                LauncherApp.handleScreenOn(ctx);
                return;
            }
            case 6: {
                MainActivity this_ = (MainActivity) target;
                Bitmap preloadedBitmap = (Bitmap) arg;
                // Does nothing if the activity is already destroyed or the bitmap is null or
                // recycled.
                if (this_.destroyed || preloadedBitmap == null || preloadedBitmap.isRecycled()) return;
                if (this_.startupWallpaperPreview != null) this_.startupWallpaperPreview.setImageBitmap(preloadedBitmap);
                // One drawable serves as both cachedBackground and the window background; the
                // preview ImageView gets the raw bitmap.
                BitmapDrawable bd = new BitmapDrawable(this_.getResources(), preloadedBitmap);
                this_.cachedBackground = bd;
                this_.getWindow().setBackgroundDrawable(bd);
                return;
            }
            case 7: {
                NavBarServiceCallback callback =
                        (NavBarServiceCallback) target;
                JSONObject info = (JSONObject) arg;
                callback.service.onVehicleInfo(info);
                return;
            }
            case 8: {
                NavBarServiceCallback callback =
                        (NavBarServiceCallback) target;
                double totalMileage;
                final JSONObject rangeData = (JSONObject) arg;
                // Works in two passes over the same range data: it first updates the widget bar's
                // trip baseline and widgets, then sends trip differences to the picture-in-picture
                // stats when that view is showing.
                WidgetBarManager widgetBarManager = callback.service.widgetBarManager;
                if (widgetBarManager != null) {
                    // Baseline fields only change while tripValid is false.
                    if (rangeData != null && !widgetBarManager.tripValid) {
                        double newMileage = rangeData.optDouble("totalMileage", 0.0);
                        if (newMileage != widgetBarManager.tripRate) {
                            widgetBarManager.tripRate = newMileage;
                        }
                        // A negative totalMileage marks an unset baseline. The first reading
                        // becomes the baseline, together with both consumption totals and the
                        // current time. For example, a baseline of -1 and a reading of 1200.0 sets
                        // the baseline to 1200.0.
                        if (widgetBarManager.totalMileage < 0.0) {
                            widgetBarManager.totalMileage = newMileage;
                            widgetBarManager.totalElecConsumption = rangeData.optDouble("totalElecCon", 0.0);
                            widgetBarManager.totalFuelConsumption = rangeData.optDouble("totalFuelCon", 0.0);
                            widgetBarManager.tripUpdateTime = System.currentTimeMillis();
                        } else if (newMileage > 0.0 && newMileage < widgetBarManager.totalMileage - 0.5) {
                            widgetBarManager.applyTripInfo(rangeData);
                        }
                    }
                    if (widgetBarManager.widgetList != null) {
                        Runnable updateTask = new UiTask2(6, widgetBarManager, rangeData);
                        // Runs the widget update inline when already on the main looper; otherwise
                        // it posts the update to mainHandler.
                        if (Looper.myLooper() == Looper.getMainLooper()) updateTask.run();
                        else widgetBarManager.mainHandler.post(updateTask);
                    }
                }
                double mileageDiff;
                double powerDiff;
                double fuelDiff;
                // Despite its name, this is the widget bar manager, and its baseline is what the
                // differences below are measured against.
                WidgetBarManager pip = callback.service.widgetBarManager;
                PiPManager pip_;
                if ((pip_ = callback.service.pipManager) != null && pip_.showing && rangeData != null) {
                    totalMileage = rangeData.optDouble("totalMileage", 0.0);
                    double totalElecCon = rangeData.optDouble("totalElecCon", 0.0);
                    double totalFuelCon = rangeData.optDouble("totalFuelCon", 0.0);
                    if (pip != null) {
                        // Each difference is the current total minus the baseline, or 0 while that
                        // baseline is still negative. For example, a reading of 1250.0 against a
                        // baseline of 1200.0 gives 50.0.
                        mileageDiff = pip.totalMileage >= 0.0 ? totalMileage - pip.totalMileage : 0.0;
                        powerDiff   = pip.totalElecConsumption >= 0.0 ? totalElecCon - pip.totalElecConsumption : 0.0;
                        fuelDiff    = pip.totalFuelConsumption >= 0.0 ? totalFuelCon - pip.totalFuelConsumption : 0.0;
                        // Average speed is taken from the widget bar manager, not from the range
                        // data.
                        final double ad = mileageDiff, as = pip.tripAverageSpeed, av = powerDiff, af = fuelDiff;
                        PiPManager pip1 = callback.service.pipManager;
                        // showing is read again just before posting, so a view hidden in the
                        // meantime gets no update.
                        if (pip1.showing) pip1.mainHandler.post(new StatsTextUpdater(pip1, ad, as, av, af));
                    }
                }
                return;
            }
            case 9: {
                String path = (String) target;
                Bitmap wallpaper = (Bitmap) arg;
                // Publishes the bitmap only if its path is still the current one, so a decode for
                // a path that is no longer current is dropped.
                if (WallpaperAdapter.isCurrentPath(path)) {
                    WallpaperAdapter.publishBitmap(wallpaper);
                }
                return;
            }
            case 10: {
                TurnSignalCamera view = (TurnSignalCamera) target;
                String reason = (String) arg;
                view.revealOverlay(reason);
                return;
            }
            case 11: {
                TurnSignalCamera view = (TurnSignalCamera) target;
                HandlerThread thread = (HandlerThread) arg;
                // Closes the camera before the handler thread quits. quitSafely lets messages that
                // are already due finish first, then stops the looper.
                view.closeCamera();
                thread.quitSafely();
                return;
            }
            case 12: {
                TurnSignalCamera view = (TurnSignalCamera) target;
                // Frame-available callbacks from the SurfaceTextures created below are delivered
                // on this handler.
                Handler handler = (Handler) arg;
                try {
                    // Stops if the overlay is hidden, dismissed or marked for release; the finally
                    // block still clears rendering.
                    if (!view.overlayVisible || view.overlayDismissed || view.releaseCameraOnClose) return;
                    // The camera source is created lazily; if it reports itself unavailable right
                    // after creation, this call logs and returns.
                    if (view.cameraHandle == null) {
                        view.cameraHandle = new CameraSource(view.context);
                        if (!view.cameraHandle.available) {
                            FileLogger.warn("TurnSignalCamera", "AVMCamera not available");
                            return;
                        }
                    }
                    // An active camera is never started a second time.
                    if (view.active) return;
                    view.initPanoramaDevice();
                    // The camera id falls back from the preferred id to the fallback id and then
                    // to 0 whenever the value is negative. For example, preferred -1 and fallback
                    // 3 opens camera 3.
                    int controllerId = view.cameraHandle.preferredCameraId;
                    if (controllerId < 0) {
                        controllerId = view.cameraHandle.fallbackCameraId;
                        if (controllerId < 0) controllerId = 0;
                    }

                    boolean opened = view.cameraHandle.openCamera(controllerId);
                    if (!opened) {
                        FileLogger.warn("TurnSignalCamera", "Failed to open camera " + controllerId);
                        return;
                    }

                    // configure and prepare run before any output surface is attached below.
                    view.cameraHandle.configure();
                    view.cameraHandle.prepare();

                    try {
                        // GPU path: the camera writes into a SurfaceTexture bound to the
                        // renderer's texture, and new frames are announced through
                        // FrameAvailableListener on the handler.
                        view.frameRenderer = new GpuYuvRenderer();
                        if (view.frameRenderer.initialize()) {
                            view.textureReady = true;
                            // Output is attached here only if the preview surface is already
                            // ready.
                            if (view.surfaceReady && view.previewSurface != null) {
                                view.frameRenderer.setOutputSurface(view.previewSurface, view.frameWidth, view.frameHeight);
                            }
                            view.surfaceTexture = new SurfaceTexture(view.frameRenderer.textureId);
                            view.surfaceTexture.setDefaultBufferSize(5120, 960);
                            view.surfaceTexture.setOnFrameAvailableListener(new FrameAvailableListener(view), handler);
                            view.surface = new Surface(view.surfaceTexture);
                            view.cameraHandle.setOutputSurface(view.surface);
                            FileLogger.info("TurnSignalCamera", "Using GPU render path (zero CPU)");
                        } else {
                            // A renderer that fails to initialize is released and cleared, which
                            // leaves textureReady false so the CPU path below takes over.
                            view.frameRenderer.release();
                            view.frameRenderer = null;
                            view.textureReady = false;
                        }
                    } catch (Exception e) {
                        // An exception during GPU setup is handled like a failed initialize and
                        // also falls back to the CPU path.
                        FileLogger.warn("TurnSignalCamera", "GPU renderer init failed: " + e.getMessage());
                        if (view.frameRenderer != null) {
                            view.frameRenderer.release();
                            view.frameRenderer = null;
                        }
                        view.textureReady = false;
                    }

                    // CPU fallback: it resets both ready flags, posts TurnSignalCameraTask kind
                    // 12, sets up EGL, and then gets frames through a SurfaceTexture on texture 0
                    // plus a frame callback adapter.
                    if (!view.textureReady) {
                        view.frontReady = false;
                        view.rearReady = false;
                        view.mainHandler.post(new TurnSignalCameraTask(view, 12));
                        view.initEgl();
                        view.surfaceTexture = new SurfaceTexture(0);
                        view.surfaceTexture.setOnFrameAvailableListener(new TextureFrameListener(), handler);
                        view.surface = new Surface(view.surfaceTexture);
                        view.cameraHandle.setOutputSurface(view.surface);
                        view.cameraHandle.setFrameCallback(new MultiCallbackAdapter(5, view));
                        view.cameraHandle.enableFrameCallback();
                        FileLogger.info("TurnSignalCamera", "Using native NEON CPU path (GPU unavailable)");
                    }

                    // A startTime of 0 lets the first frame in kind 14 pass the throttle, because
                    // uptime is far larger than 16 or 25 ms.
                    view.startTime = 0L;
                    view.cameraHandle.startPreview();
                    // active is only set after startPreview returns without throwing.
                    view.active = true;
                    FileLogger.info("TurnSignalCamera", "Camera started");
                } catch (Exception e) {
                    FileLogger.error("TurnSignalCamera", "startCamera error: " + e.getMessage());
                } finally {
                    // Runs on every exit path, including the early returns above.
                    view.rendering = false;
                }
                return;
            }
            case 13: {
                TurnSignalCamera view;
                Surface surface = (Surface) arg;
                view = (TurnSignalCamera) target;
                GpuYuvRenderer gpuRenderer = view.frameRenderer;
                // Detaches the renderer's output first, then releases the surface; any error
                // during release is ignored.
                if (gpuRenderer != null && gpuRenderer.initialized) {
                    gpuRenderer.setOutputSurface(null, 0, 0);
                }
                if (surface != null) {
                    try {
                        surface.release();
                    } catch (Throwable ignored) {
                    }
                }
                return;
            }
            case 14: {
                TurnSignalCamera view = (TurnSignalCamera) target;
                SurfaceTexture _target = (SurfaceTexture) arg;
                // streaming is cleared on every call, before any of the checks.
                view.streaming = false;
                long now = SystemClock.uptimeMillis();

                // Ignores the frame when the overlay is hidden, dismissed or being released, or
                // when the GPU renderer is missing or not initialized.
                if (!view.overlayVisible || view.overlayDismissed || view.releaseCameraOnClose || view.frameRenderer == null || !view.frameRenderer.initialized) {
                    return;
                }

                // Direct mode means the renderer draws straight to an output surface. It allows
                // one frame every 16 ms, while bitmap mode allows one every 25 ms.
                boolean directMode = view.frameRenderer.initialized && view.frameRenderer.outputSurface != null;
                long frameIntervalMs = directMode ? 16L : 25L;
                long elapsed = now - view.startTime;
                // Frames inside the interval are consumed but not drawn. For example, in direct
                // mode with startTime 1000 and now 1010, elapsed is 10, which is under 16, so the
                // frame is only consumed.
                if (elapsed < frameIntervalMs) {
                    view.frameRenderer.consumeFrame(_target);
                    return;
                }
                view.startTime = now;

                // A lastSignal of 0 maps to turn 1 with left set to true; any other value maps to
                // turn 2 with left set to false.
                int turn = view.lastSignal == 0 ? 1 : 2;
                boolean left = view.lastSignal == 0;
                Bitmap bitmap = null;
                boolean frontAreaOk = false;

                try {
                    // The overlay flags are checked again under frameLock before rendering.
                    synchronized (view.frameLock) {
                        if (!view.overlayVisible || view.overlayDismissed) {
                            return;
                        }

                        // The mode is read again inside the lock because kind 13 and the setup
                        // path both change outputSurface.
                        boolean gpuDirectMode = view.frameRenderer.initialized && view.frameRenderer.outputSurface != null;

                        Bitmap _bitmap = null;
                        if (!gpuDirectMode) {
                            // Only bitmap mode needs a destination bitmap from nextBitmap.
                            _bitmap = view.nextBitmap();
                        }
                        boolean rendered = view.frameRenderer.renderFrame(_target, turn, left, _bitmap);
                        boolean areaNativeOk = false;
                        if (rendered) {
                            // areaNativeOk is true only after a successful direct-mode render, and
                            // frontAreaOk only after a successful bitmap render, so at most one of
                            // them holds.
                            areaNativeOk = gpuDirectMode && view.frameRenderer.initialized && view.frameRenderer.outputSurface != null;
                            // In CPU mode the frame is drawn into the bitmap and shown by the overlay
                            frontAreaOk = !gpuDirectMode;
                            if (frontAreaOk) {
                                bitmap = _bitmap;
                            }
                        }

                        // frontReady follows whether direct rendering works. When it drops to
                        // false, rearReady is also cleared and TurnSignalCameraTask kind 1 is
                        // posted.
                        if (view.frontReady != areaNativeOk) {
                            view.frontReady = areaNativeOk;
                            if (!areaNativeOk) {
                                view.rearReady = false;
                                view.mainHandler.post(new TurnSignalCameraTask(view, 1));
                            }
                        }

                        // Revealing needs two successful direct frames in a row. The first sets
                        // rearReady and posts kind 2; the second and later ones reveal the
                        // overlay, inline on the main looper or through kind 10.
                        if (rendered && areaNativeOk) {
                            if (view.rearReady) {
                                if (Looper.myLooper() == Looper.getMainLooper()) {
                                    view.revealOverlay("first_frame");
                                } else {
                                    view.mainHandler.post(new DispatchRunnable(10, view, "first_frame"));
                                }
                            } else {
                                view.rearReady = true;
                                view.mainHandler.post(new TurnSignalCameraTask(view, 2));
                            }
                        }
                    }
                    // A bitmap result is published outside the lock. The first one also sets
                    // cameraOpen and posts TurnSignalCameraTask kind 0.
                    if (frontAreaOk && bitmap != null && !bitmap.isRecycled()) {
                        view.latestFrame = bitmap;
                        if (!view.cameraOpen) {
                            view.cameraOpen = true;
                            view.mainHandler.post(new TurnSignalCameraTask(view, 0));
                        }
                    }
                } catch (Exception e) {
                    FileLogger.warn("TurnSignalCamera", "GPU frame error: " + e.getMessage());
                } finally {
                    // frameTimestamp is updated for every frame that reaches the try block, even
                    // when rendering threw.
                    view.frameTimestamp = SystemClock.uptimeMillis();
                    if (view.surfaceReady) {
                        // While a surface is ready, each frame pushes hideRunnable back to 1
                        // second, so it only runs once frames have stopped for that long.
                        view.mainHandler.removeCallbacks(view.hideRunnable);
                        view.mainHandler.postDelayed(view.hideRunnable, 1000L);
                    }
                }
                return;
            }
            case 15:
                ((CoreServiceClient) target).handleMessage((String) arg);
                return;
            case 16:
                // Failures to build or send a request are passed, together with the callback, to
                // static reporters on CoreServiceClient.
                CoreServiceClient.reportBuildFailed((ICoreServiceCallback) target, (JSONException) arg);
                return;
            case 17:
                CoreServiceClient.reportSendFailure((ICoreServiceCallback) target, (Exception) arg);
                return;
            case 18: {
                QuickSettingsManager this_ = (QuickSettingsManager) target;
                final List<DashTile> tileList = (List<DashTile>) arg;

                // Reads tile states off the main thread into arrays indexed like tileList, then
                // hands them to DispatchRunnable2 kind 4 on mainHandler.
                boolean[] states = new boolean[tileList.size()];
                String[] labels = new String[tileList.size()];

                for (int i = 0; i < tileList.size(); i++) {
                    try {
                        DashTile t = tileList.get(i);
                        // A tile with no source counts as off; a tile with no provider uses its
                        // stored label.
                        states[i] = t.source != null && t.source.get();
                        labels[i] = t.provider != null ? t.provider.getLabel() : t.label;
                    } catch (Exception e) {
                        // If reading a tile throws, its state keeps the array default of false and
                        // it uses its stored label, so one failing tile does not stop the others.
                        labels[i] = tileList.get(i).label;
                        FileLogger.error("QuickSettingsMgr", "refreshTile bg: " + e.getMessage());
                    }
                }

                this_.mainHandler.post(new DispatchRunnable2(this_, tileList, states, labels, 4));
                return;
            }
            case 19: {
                applyVehicleState();
                return;
            }
            case 20: {
                VehicleControlManager panel = (VehicleControlManager) target;
                ImageView imgView = (ImageView) arg;
                Context ctx = panel.appContext;
                SharedPreferences prefs;
                String imagePath;
                try {
                    // If reading preferences fails, the load is abandoned and nothing is posted.
                    prefs = ctx.getSharedPreferences("car_model_prefs", Context.MODE_PRIVATE);
                    imagePath = prefs.getString("car_model_image_path", null);
                } catch (Exception e) {
                    return;
                }
                Handler handler = panel.handler;

                Runnable action = null;
                try {
                    // A custom image path wins when the file exists, is readable and decodes.
                    // Decoding happens on this thread, and ImageLoadTask then sets the bitmap
                    // through the panel handler.
                    if (imagePath != null && !imagePath.isEmpty()) {
                        File imgFile = new File(imagePath);
                        if (imgFile.exists() && imgFile.canRead()) {
                            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                            if (bitmap != null) {
                                action = new ImageLoadTask(imgView, bitmap, 1);
                            }
                        }
                    }
                    if (action == null) {
                        // Otherwise a drawable name from preferences is looked up by name; a name
                        // that is not found gives id 0, which falls back to the default drawable.
                        String savedDrawable = prefs.getString("car_model_drawable", "widget_byd_song");
                        int resId = ctx.getResources().getIdentifier(savedDrawable, "drawable", ctx.getPackageName());
                        if (resId == 0) resId = DrawableIds.widget_byd_song;
                        action = new DeferredAction(imgView, resId, 8);
                    }
                    // Exactly one action is posted; exceptions from the lookup or the post are
                    // swallowed.
                    handler.post(action);
                } catch (Exception e) {
                    // ignore
                }
                return;
            }
            case 21: {
                VehicleControlManager this_ = (VehicleControlManager) target;
                SettingEntry _settingItem = (SettingEntry) arg;
                // Sends openTrunk with no parameters; the reply goes to NavBarCallback kind 2
                // together with the setting entry.
                this_.sendVehicleCommand("openTrunk", null, new NavBarCallback(this_, _settingItem, true, 2));
                return;
            }
            case 22: {
                VehicleControlManager this_ = (VehicleControlManager) target;
                String msg = (String) arg;
                Toast.makeText(this_.appContext, msg, Toast.LENGTH_SHORT).show();
                return;
            }
            case 23: {
                NavBarCallback this_ = (NavBarCallback) target;
                SettingEntry item = (SettingEntry) arg;
                // The callback's own target is cast to VehicleControlManager, which receives the
                // trunk state reply.
                VehicleControlManager panel = (VehicleControlManager) this_.target;

                try {
                    CoreServiceClient serviceClient = CoreServiceClient.getInstance();
                    // Trunk state is only requested when a client instance exists and is
                    // connected; otherwise this branch does nothing.
                    if (serviceClient != null && serviceClient.isConnected()) {
                        serviceClient.sendCommand("getTrunkState", null, new ServiceCallbackAdapter(3,
                                panel, item));
                    }
                } catch (Exception e) {
                    FileLogger.error("VehicleCtrlMgr", "refreshTrunkState error: " + e.getMessage());
                }
                return;
            }
            case 24: {
                updateMileageDisplay();
                return;
            }
            case 25: {
                VehicleCallback this_ = (VehicleCallback) target;
                JSONObject energyInfo = (JSONObject) arg;
                VehicleControlManager panel = this_.owner;
                panel.applyControlSnapshot(energyInfo);
                return;
            }
            case 26: {
                onPipAnimationEnd();
                return;
            }
            case 27: {
                swapViewVisibility();
                return;
            }
            case 28: {
                PiPManager this_ = (PiPManager) target;
                String keycode = (String) arg;
                // Sends the key string to the manager's own displayId through sendKeyAsync.
                this_.sendKeyAsync(this_.displayId, keycode, null, true);
                return;
            }
            default: {
                showTrunkOpenDialog();
            }
        }
    }

    /**
     * Maps a vehicle state JSON snapshot onto QuickSettingsManager fields, handling only the keys
     * that are present, and then calls refreshTileStates once. A null snapshot returns before any
     * change or refresh. Most flags treat 1 as on, but energy_feedback and soc_save_switch treat 2
     * as on.
     */
    private final void applyVehicleState() {
        VehicleSnapshotCallback callback = (VehicleSnapshotCallback) target;
        JSONObject state = (JSONObject) arg;
        QuickSettingsManager settings = callback.quickSettings;
        if (state == null) {
            return;
        }
        boolean enabled;
        int value;
        // Media volume is skipped while settings.isRefreshing is set.
        if (!settings.isRefreshing) {
            if (state.has("audio_media_volume")) {
                value = state.optInt("audio_media_volume", -1);
                boolean fromCallback;
                if (state.optInt("audio_media_volume_callback", 0) == 1) {
                    fromCallback = true;
                } else {
                    fromCallback = false;
                }

                // In both branches, a non-negative value is clamped to 0..39 and a negative one
                // becomes -1, which is never applied. For example, 45 becomes 39.
                if (fromCallback) {
                    if (value >= 0) {
                        value = Math.min(39, value);
                        value = Math.max(0, value);
                    } else {
                        value = -1;
                    }
                } else if (value >= 0) {
                    value = Math.min(39, value);
                    value = Math.max(0, value);
                } else {
                    value = -1;
                }

                if (value >= 0) {
                    settings.setSystemVolumeBar(value);
                }
            }
        }

        // Navigation volume is only applied while isReady is false.
        if (!settings.isReady && state.has("audio_navi_volume")) {
            value = state.optInt("audio_navi_volume", -1);
            boolean fromCallback;
            if (state.optInt("audio_navi_volume_callback", 0) == 1) {
                fromCallback = true;
            } else {
                fromCallback = false;
            }

            // Values reported by the callback are used as they are
            if (!fromCallback) {
                // Values that did not come from the callback are clamped to 0..10, so 12 becomes
                // 10. A negative value is never applied in either case.
                if (value >= 0) {
                    value = Math.min(10, value);
                    value = Math.max(0, value);
                } else {
                    value = -1;
                }
            }

            if (value >= 0) {
                settings.setNavVolume(value);
            }
        }

        if (state.has("audio_mute_state")) {
            // Only exactly 1 turns mute on; a present but non-numeric value reads as 0.
            if (state.optInt("audio_mute_state", 0) == 1) {
                enabled = true;
            } else {
                enabled = false;
            }

            settings.isMuted = enabled;
        }

        if (state.has("energy_feedback")) {
            // A present but non-numeric value gets the default of 1, which counts as off; only 2
            // is on.
            value = state.optInt("energy_feedback", 1);
            if (value == 2) {
                enabled = true;
            } else {
                enabled = false;
            }

            settings.energyFeedbackOn = enabled;
        }

        if (state.has("daytime_light_state")) {
            // Daytime light and wireless charging treat 1 as on, and their default of 2 reads as
            // off.
            value = state.optInt("daytime_light_state", 2);
            if (value == 1) {
                enabled = true;
            } else {
                enabled = false;
            }

            settings.daylightOn = enabled;
        }

        if (state.has("soc_save_switch")) {
            value = state.optInt("soc_save_switch", 1);
            settings.socSaveOn = value == 2;
        }

        if (state.has("wireless_charging_switch_state")) {
            value = state.optInt("wireless_charging_switch_state", 2);
            settings.wirelessChargingOn = value == 1;
        }

        if (state.has("engine_voice_state")) {
            value = state.optInt("engine_voice_state", 0);
            if (value == 1) {
                enabled = true;
            } else {
                enabled = false;
            }

            settings.engineVoiceOn = enabled;
        }

        if (state.has("hdc_state")) {
            value = state.optInt("hdc_state", 2);
            if (value == 1) {
                enabled = true;
            } else {
                enabled = false;
            }

            settings.hdcOn = enabled;
        }

        if (state.has("avh_state")) {
            value = state.optInt("avh_state", 0);
            if (value == 1) {
                enabled = true;
            } else {
                enabled = false;
            }

            settings.avhOn = enabled;
        }

        if (state.has("reverse_radar_switch_state")) {
            value = state.optInt("reverse_radar_switch_state", 0);
            enabled = false;
            if (value == 1) {
                enabled = true;
            }

            settings.reverseRadarOn = enabled;
        }

        if (state.has("hma_state")) {
            value = state.optInt("hma_state", 0);
            // The raw hma value is stored in unusedMode; 1, 2 and 3 all count as on.
            settings.unusedMode = value;
            if (value == 1 || value == 2) {
                enabled = true;
            } else if (value == 3) {
                enabled = true;
            } else {
                enabled = false;
            }

            settings.hmaOn = enabled;
        }

        if (state.has("inside_light_door_state")) {
            if (state.optInt("inside_light_door_state", 1) == 1) {
                enabled = true;
            } else {
                enabled = false;
            }

            settings.doorStateOn = enabled;
        }

        // lks_mode takes precedence over ldw_state
        if (!state.has("lks_mode")) {
            if (state.has("ldw_state")) {
                value = state.optInt("ldw_state", 0);
                // ldw_state counts as on for 1 to 4; 0, values above 4 and negatives are off.
                settings.ldwOn = value > 0 && value <= 4;
            }
        } else {
            value = state.optInt("lks_mode", 0);
            if (value > 0 && value <= 4) {
                enabled = true;
            } else {
                enabled = false;
            }

            settings.ldwOn = enabled;
        }

        if (state.has("traffic_sign_state")) {
            // Traffic sign recognition counts 1, 2 and 3 as on and every other value as off.
            value = state.optInt("traffic_sign_state", 0);
            if (value != 1) {
                if (value == 2) {
                    enabled = true;
                } else if (value == 3) {
                    enabled = true;
                } else {
                    enabled = false;
                }
            } else {
                enabled = true;
            }

            settings.trafficSignOn = enabled;
        }

        if (state.has("tja_state")) {
            value = state.optInt("tja_state", 0);
            // The raw tja value is stored in unusedStep; it counts as on only for 1 to 3, so 4 is
            // off.
            settings.unusedStep = value;
            if (value > 0 && value < 4) {
                enabled = true;
            } else {
                enabled = false;
            }

            settings.tjaOn = enabled;
        }

        if (state.has("esp_state")) {
            value = state.optInt("esp_state", 0);
            settings.espOn = value == 1;
        }

        // sunroof_state wins over moonroof_position. When neither is present the result is
        // MIN_VALUE, and both sunroof flags keep their previous values.
        value = state.optInt("sunroof_state", state.optInt("moonroof_position", Integer.MIN_VALUE));
        if (value != Integer.MIN_VALUE) {
            boolean breathOn;
            // Breath mode is on for 5 or 253 and ventilate mode for 6 or 252; any other value
            // turns both off.
            if (value != 253) {
                if (value == 5) {
                    breathOn = true;
                } else {
                    breathOn = false;
                }
            } else {
                breathOn = true;
            }

            settings.sunroofBreathOn = breathOn;
            boolean ventilateOn;
            if (value != 252) {
                if (value == 6) {
                    ventilateOn = true;
                } else {
                    ventilateOn = false;
                }
            } else {
                ventilateOn = true;
            }

            settings.sunroofVentilateOn = ventilateOn;
        }

        // Runs for every non-null snapshot, even when none of the keys matched.
        settings.refreshTileStates();
    }

    /**
     * Writes range, mileage, percentage and consumption values from one energy JSON object into
     * the panel, and hides the fuel rows when the car is judged electric only. Does nothing if
     * panelView is null. Each numeric field is written only when it is present and not negative,
     * so missing fields keep their previous text.
     */
    private final void updateMileageDisplay() {
        VehicleCallback callback = (VehicleCallback) target;
        JSONObject info = (JSONObject) arg;
        VehicleControlManager panel = callback.owner;
        if (panel.panelView == null) {
            return;
        }
        // Locale.US keeps a dot as the decimal separator in every formatted value.
        Locale locale = Locale.US;
        int elecRange = info.optInt("elecRange", 0);
        int fuelRange = info.optInt("fuelRange", 0);
        // Total range is electric plus fuel range; for example, 320 + 450 gives 770 km.
        int totalRange = elecRange + fuelRange;
        int energyType = info.optInt("energyType", 0);
        boolean electricOnly;
        // energyType 1 means electric only, 0 is examined further below, and any other type shows
        // the fuel rows.
        if (energyType != 1) {
            electricOnly = false;
            if (energyType == 0) {
                // With energyType 0, the car counts as electric only when the rounded fuelPercent
                // is 255, or when fuelRange is 0 or less and fuelPercent is 0 or less (a missing
                // value reads as -1). For example, 255.2 rounds to 255, so it is electric only.
                long fuelPercentRounded = Math.round(info.optDouble("fuelPercent", -1.0D));
                if (fuelPercentRounded != 255L && (fuelRange > 0 || !(info.optDouble("fuelPercent", -1.0D) <= 0.0))) {
                    electricOnly = false;
                } else {
                    electricOnly = true;
                }
            }
        } else {
            electricOnly = true;
        }

        if (totalRange > 0) {
            String label;
            if (electricOnly) {
                label = "续航";
            } else {
                label = "总续航";
            }

            panel.setTextById(ViewIds.tv_range, label);
        }

        if (totalRange > 0) {
            String text = totalRange + " km";
            panel.setTextById(ViewIds.tv_range, text);
        }

        if (elecRange > 0) {
            String text = elecRange + " km";
            panel.setTextById(ViewIds.tv_elec_range, text);
        }

        int fuelRangeId = ViewIds.tv_fuel_range;
        // Electric only hides each fuel-related view and its parent; the other case shows them
        // again, so a change of mode restores them.
        if (electricOnly) {
            VehicleControlManager.hideView(panel, fuelRangeId);
            VehicleControlManager.hideParent(panel, ViewIds.tv_fuel_range);
            VehicleControlManager.hideView(panel, ViewIds.tv_fuel_level);
            VehicleControlManager.hideParent(panel, ViewIds.tv_fuel_level);
            VehicleControlManager.hideView(panel, ViewIds.tv_total_fuel);
            VehicleControlManager.hideParent(panel, ViewIds.tv_total_fuel);
            VehicleControlManager.hideView(panel, ViewIds.tv_hev_mileage);
            VehicleControlManager.hideParent(panel, ViewIds.tv_hev_mileage);
            VehicleControlManager.hideView(panel, ViewIds.tv_ev_mileage);
            VehicleControlManager.hideParent(panel, ViewIds.tv_ev_mileage);
            VehicleControlManager.hideView(panel, ViewIds.tv_ext_charging);
            VehicleControlManager.hideParent(panel, ViewIds.tv_ext_charging);
            VehicleControlManager.hideView(panel, ViewIds.tv_range);
            VehicleControlManager.hideParent(panel, ViewIds.tv_range);
        } else {
            VehicleControlManager.showView(panel, fuelRangeId);
            VehicleControlManager.showParent(panel, ViewIds.tv_fuel_range);
            VehicleControlManager.showView(panel, ViewIds.tv_fuel_level);
            VehicleControlManager.showParent(panel, ViewIds.tv_fuel_level);
            VehicleControlManager.showView(panel, ViewIds.tv_total_fuel);
            VehicleControlManager.showParent(panel, ViewIds.tv_total_fuel);
            VehicleControlManager.showView(panel, ViewIds.tv_hev_mileage);
            VehicleControlManager.showParent(panel, ViewIds.tv_hev_mileage);
            VehicleControlManager.showView(panel, ViewIds.tv_ev_mileage);
            VehicleControlManager.showParent(panel, ViewIds.tv_ev_mileage);
            VehicleControlManager.showView(panel, ViewIds.tv_ext_charging);
            VehicleControlManager.showParent(panel, ViewIds.tv_ext_charging);
            VehicleControlManager.showView(panel, ViewIds.tv_range);
            VehicleControlManager.showParent(panel, ViewIds.tv_range);
            // Fuel range text only changes in the mixed case, and only when the value is positive.
            if (fuelRange > 0) {
                String text = fuelRange + " km";
                panel.setTextById(ViewIds.tv_fuel_range, text);
            }
        }

        double totalMileage = info.optDouble("totalMileage", -1.0D);
        if (totalMileage >= 0.0) {
            // Distances and energy use one decimal place and percentages none. For example,
            // 12345.67 shows as 12345.7 km and a fuel level of 64.4 as 64 %.
            String text = String.format(locale, "%.1f km", totalMileage);
            panel.setTextById(ViewIds.tv_mileage, text);
        }

        double evMileage = info.optDouble("evMileage", -1.0D);
        if (evMileage >= 0.0) {
            String text = String.format(locale, "%.1f km", evMileage);
            panel.setTextById(ViewIds.tv_ev_mileage, text);
        }

        double hevMileage = info.optDouble("hevMileage", -1.0D);
        // Hybrid mileage, fuel level and total fuel are skipped when electric only, matching the
        // hidden rows.
        if (!electricOnly && hevMileage >= 0.0) {
            String text = String.format(locale, "%.1f km", hevMileage);
            panel.setTextById(ViewIds.tv_hev_mileage, text);
        }

        double fuelPercent = info.optDouble("fuelPercent", -1.0D);
        if (!electricOnly && fuelPercent >= 0.0) {
            String text = String.format(locale, "%.0f %%", fuelPercent);
            panel.setTextById(ViewIds.tv_fuel_level, text);
        }

        double elecPercent = info.optDouble("elecPercent", -1.0D);
        if (elecPercent >= 0.0) {
            String text = String.format(locale, "%.0f %%", elecPercent);
            panel.setTextById(ViewIds.tv_battery, text);
        }

        double chargingPower = info.optDouble("externalChargingPower", -1.0D);
        if (chargingPower >= 0.0) {
            String text = String.format(locale, "%.1f kW", chargingPower);
            panel.setTextById(ViewIds.tv_ext_charging, text);
        }

        double totalFuelCon = info.optDouble("totalFuelCon", -1.0D);
        if (!electricOnly && totalFuelCon >= 0.0) {
            String text = String.format(locale, "%.1f L", totalFuelCon);
            panel.setTextById(ViewIds.tv_total_fuel, text);
        }

        double totalElecCon = info.optDouble("totalElecCon", -1.0D);
        if (totalElecCon >= 0.0) {
            String text = String.format(locale, "%.1f kWh", totalElecCon);
            panel.setTextById(ViewIds.tv_total_elec, text);
        }

        double lastElecCon = info.optDouble("lastElecConPHM", -1.0D);
        if (lastElecCon >= 0.0) {
            String text = String.format(locale, "%.1f kWh", lastElecCon);
            panel.setTextById(ViewIds.tv_consumption, text);
        }
    }

    /**
     * Finishes the panel swap animation. It swaps the panels, resets their offsets and layer type,
     * makes the snapshot views fully opaque and clears swapAnimating. The PiPManager behind
     * swapListener then resizes its virtual display and removes its placeholder.
     */
    private final void onPipAnimationEnd() {
        DualPipLayout layout = (DualPipLayout) target;
        View _snapshot = (View) arg;
        layout.swapPanels();
        // Offsets are reset after swapPanels so the panels sit at their laid-out positions;
        // requestLayout then lays them out again.
        layout.leftPanel.setTranslationX(0f);
        layout.rightPanel.setTranslationX(0f);
        layout.requestLayout();
        layout.leftPanel.setLayerType(View.LAYER_TYPE_NONE, null);
        if (_snapshot != null) {
            _snapshot.setAlpha(1f);
        }
        // The snapshot passed in and the layout's current snapshot view can differ, so both are
        // made opaque.
        if (layout.snapshotView != null && layout.snapshotView != _snapshot) {
            layout.snapshotView.setAlpha(1f);
        }
        // swapAnimating is cleared before the listener's PiPManager is updated.
        layout.swapAnimating = false;
        if (layout.swapListener != null) {
            // swapListener is cast to ImageDeliverer to reach the PiPManager it belongs to.
            PiPManager pip = ((ImageDeliverer) layout.swapListener).owner;
            if (pip.surfaceView != null) {
                View container = pip.videoContainer;
                // Resizes to the container's current size only when both a surface view and a
                // container exist; the placeholder is removed either way.
                if (container != null) {
                    pip.resizeVirtualDisplay(container.getWidth(), pip.videoContainer.getHeight(), false);
                }
            }
            pip.removePlaceholder();
        }
    }

    /**
     * Hides from and shows to, but only while from is visible, so running it again after the swap
     * has no further effect.
     */
    private final void swapViewVisibility() {
        View from = (View) target;
        View to = (View) arg;
        if (from.getVisibility() == View.VISIBLE) {
            from.setVisibility(View.GONE);
            to.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a confirmation dialog in code: an icon, a bold title and a warning line stacked
     * vertically, with two buttons. Only the positive button runs clickAction, through
     * DialogActionListener kind 1; the negative button just dismisses.
     */
    private final void showTrunkOpenDialog() {
        PiPManager this_ = (PiPManager) target;
        Runnable clickAction = (Runnable) arg;
        Context ctx = this_.appContext;
        boolean isDark = ThemeColors.isLightMode(ctx);
        // Sizes are given in dp and multiplied by density; for example, 24 dp at density 2.0 gives
        // 48 px of padding.
        float dp = ctx.getResources().getDisplayMetrics().density;
        LinearLayout confirmLayout = new LinearLayout(ctx);
        confirmLayout.setOrientation(LinearLayout.VERTICAL);
        confirmLayout.setGravity(Gravity.CENTER);
        int pad = (int) (24f * dp);
        confirmLayout.setPadding(pad, pad, pad, pad);
        ImageView icon = new ImageView(ctx);
        int iconResId = this_.getDrawableResId("ic_trunk");
        // If the ic_trunk drawable is missing, the image stays empty but keeps its 48 dp slot.
        if (iconResId != 0) icon.setImageResource(iconResId);
        icon.setImageTintList(ColorStateList.valueOf(0xFF64B5F6));
        int iconSz = (int) (48f * dp);
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(iconSz, iconSz);
        iconLp.bottomMargin = (int) (12f * dp);
        confirmLayout.addView(icon, iconLp);
        TextView titleTv = new TextView(ctx);
        titleTv.setText("打开后备箱");
        titleTv.setTextSize(18f);
        titleTv.setTypeface(null, android.graphics.Typeface.BOLD);
        // When the flag is true, dark text pairs with the light dialog theme chosen below; when it
        // is false, white text pairs with the dark theme.
        titleTv.setTextColor(isDark ? 0xFF20242A : 0xFFFFFFFF);
        titleTv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tp.bottomMargin = (int) (8f * dp);
        confirmLayout.addView(titleTv, tp);
        TextView warnTv = new TextView(ctx);
        warnTv.setText("请确认车辆周围安全后再操作");
        warnTv.setTextSize(14f);
        warnTv.setTextColor(isDark ? 0x99000000 : 0x99FFFFFF);
        warnTv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams wp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wp.bottomMargin = (int) (20f * dp);
        confirmLayout.addView(warnTv, wp);
        AlertDialog confirmDialog = new AlertDialog.Builder(ctx, isDark ? android.R.style.Theme_DeviceDefault_Light_Dialog_Alert : android.R.style.Theme_DeviceDefault_Dialog_Alert)
                .setView(confirmLayout)
                .setPositiveButton("确认打开", new DialogActionListener(1, clickAction))
                .setNegativeButton("取消", null)
                .create();
        // The window type has to be set before show(). Only an accessibility service can add
        // accessibility overlay windows.
        if (confirmDialog.getWindow() != null) {
            confirmDialog.getWindow().setType(android.view.WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
        }
        confirmDialog.show();
    }
}
