/*
 * Runs the deferred steps of the turn-signal camera overlay, selected by taskId, each against the
 * shared state of its TurnSignalCamera owner. The default task drains camera frames on a worker
 * and converts them to bitmaps. When the first frame arrives it posts task 0 to the main handler
 * to show the frame and reveal the overlay. Task 9 dismisses the overlay and schedules task 10
 * five seconds later to stop rendering. Tasks 4 and 8 handle the AVC app coming to the foreground
 * and the watchdog recovery, and task 11 builds the on-screen editor for the overlay's size and
 * position.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class TurnSignalCameraTask implements Runnable {

    public final int taskId;
    public final TurnSignalCamera owner;

    public TurnSignalCameraTask(TurnSignalCamera owner, int taskId) {
        this.taskId = taskId;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (taskId) {
            // Main-thread half of the frame handoff: clearing cameraOpen lets the drain loop post
            // this task again for a later frame.
            case 0: {
                final TurnSignalCamera camera = owner;
                camera.cameraOpen = false;
                // The frame is shown only while the overlay is visible and not dismissed; a
                // recycled bitmap is skipped because drawing it would throw.
                if (camera.imageView != null && camera.overlayVisible && !camera.overlayDismissed) {
                    Bitmap bitmap = camera.latestFrame;
                    if (bitmap != null && !bitmap.isRecycled()) {
                        camera.imageView.setImageBitmap(bitmap);
                        camera.imageView.invalidate();
                        camera.revealOverlay("first_frame");
                    }
                }
                break;
            }
            case 1: {
                TurnSignalCamera camera = owner;
                if (camera.imageView != null && camera.overlayVisible && !camera.overlayDismissed) {
                    camera.imageView.setVisibility(View.VISIBLE);
                }
                break;
            }
            // Even when the image is hidden or absent, the overlay is still revealed with the
            // first_frame reason.
            case 2: {
                TurnSignalCamera camera = owner;
                if (camera.imageView != null && camera.overlayVisible && !camera.overlayDismissed) {
                    camera.imageView.setVisibility(View.GONE);
                }
                camera.revealOverlay("first_frame");
                break;
            }
            case 3:
                owner.revealOverlay("timeout");
                break;
            // Cancels any queued hide, tears down the overlay and rendering, and resets lastSignal
            // to -1, so the next turn signal is treated as new.
            case 4: {
                TurnSignalCamera camera = owner;
                camera.getClass();
                FileLogger.info("TurnSignalCamera", "AVC entered foreground, dismissing turn signal overlay");
                TurnSignalCameraTask hideTask = camera.hideTask;
                // Removes the queued hide from the handler as well as clearing the field, so a
                // stale hide cannot fire after this teardown.
                if (hideTask != null) {
                    camera.mainHandler.removeCallbacks(hideTask);
                    camera.hideTask = null;
                }
                camera.cancelHide();
                camera.dismissOverlay();
                camera.stopRendering();
                camera.lastSignal = -1;
                break;
            }
            case 5: {
                TurnSignalCamera camera = owner;
                // Warm-up runs only when the camera is enabled, is not to be released on close,
                // and no handle exists yet, so repeated posts create at most one CameraSource.
                if (!camera.releaseCameraOnClose && camera.cameraEnabled && camera.cameraHandle == null) {
                    try {
                        CameraSource source = new CameraSource(camera.context);
                        // A source that is not ready is dropped and only a warning is logged, so
                        // cameraHandle stays null and a later warm-up can try again.
                        if (source.ready) {
                            camera.cameraHandle = source;
                            FileLogger.info("TurnSignalCamera", "AVMCamera helper warmed up");
                            break;
                        } else {
                            FileLogger.warn("TurnSignalCamera", "AVMCamera warm-up unavailable");
                            break;
                        }
                    } catch (Throwable e) {
                        ErrorLogger.logError(e, new StringBuilder("AVMCamera warm-up failed: "), "TurnSignalCamera");
                    }
                }
                break;
            }
            case 6: {
                ImageView imageView = owner.imageView;
                if (imageView != null) {
                    // Clears the image so the view no longer holds the last frame bitmap.
                    imageView.setImageDrawable(null);
                    break;
                }
                break;
            }
            case 7:
                owner.closeCamera();
                break;
            case 8: {
                TurnSignalCamera camera = owner;
                // Recovery runs only while the overlay is live and a handle exists; a dismissed or
                // inactive overlay is left alone.
                if (camera.overlayVisible && !camera.overlayDismissed && !camera.releaseCameraOnClose && camera.cameraHandle != null && camera.active) {
                    try {
                        GpuYuvRenderer renderer = camera.frameRenderer;
                        // The output surface is reattached before the camera restarts, but only
                        // when the renderer is initialized and the preview surface is ready.
                        if (renderer != null && renderer.initialized && camera.surfaceReady) {
                            Surface surface = camera.previewSurface;
                            if (surface != null) {
                                camera.frameRenderer.setOutputSurface(surface, camera.frameWidth, camera.frameHeight);
                            }
                        }
                        camera.cameraHandle.reset();
                        camera.cameraHandle.start();
                        // Restarts the frame clock from now, so the next watchdog check measures
                        // from the recovery rather than from the stalled frame.
                        camera.frameTimestamp = SystemClock.uptimeMillis();
                        FileLogger.info("TurnSignalCamera", "GPU preview recovered by watchdog");
                    } catch (Throwable e2) {
                        ErrorLogger.logError(e2, new StringBuilder("GPU preview watchdog recovery failed: "), "TurnSignalCamera");
                    }
                }
                break;
            }
            case 9: {
                final TurnSignalCamera camera = owner;
                // Clears its own reference first, because this task is the hide that just fired.
                camera.hideTask = null;
                camera.dismissOverlay();
                camera.cancelHide();
                TurnSignalCameraTask restoreTask = new TurnSignalCameraTask(camera, 10);
                camera.pendingTask = restoreTask;
                // Rendering keeps running for 5000 ms after the overlay is dismissed; pendingTask
                // keeps the handle so that delayed stop can be removed if needed.
                camera.mainHandler.postDelayed(restoreTask, 5000L);
                camera.lastSignal = -1;
                break;
            }
            case 10: {
                TurnSignalCamera camera = owner;
                // Clears pendingTask before stopping, so the owner sees no delayed stop still
                // queued.
                camera.pendingTask = null;
                camera.stopRendering();
                break;
            }
            case 11: {
                // Builds a full-screen editing window: a draggable rectangle placed at
                // overlayX/overlayY with size overlayWidth by overlayHeight, each converted from
                // dp with dpToPx; a size label; and a bottom bar of four buttons.
                final TurnSignalCamera camera = owner;
                Context context = camera.context;
                try {
                    FrameLayout frameLayout = new FrameLayout(context);
                    frameLayout.setBackgroundColor(Integer.MIN_VALUE);
                    View view = new View(context);
                    view.setBackgroundColor(1711319807);
                    FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(camera.dpToPx(camera.overlayWidth), camera.dpToPx(camera.overlayHeight));
                    frameParams.leftMargin = camera.dpToPx(camera.overlayX);
                    frameParams.topMargin = camera.dpToPx(camera.overlayY);
                    view.setLayoutParams(frameParams);
                    TextView textView = new TextView(context);
                    textView.setTextColor(-1);
                    textView.setTextSize(14.0F);
                    textView.setBackgroundColor(Integer.MIN_VALUE);
                    textView.setPadding(camera.dpToPx(8), camera.dpToPx(4), camera.dpToPx(8), camera.dpToPx(4));
                    
                    // The label is filled from the current width and height, and the width buttons
                    // below receive the same TextView.
                    TurnSignalCamera.setSizeLabel(textView, camera.overlayWidth, camera.overlayHeight);
                    
                    FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(-2, -2);
                    labelParams.gravity = 49;
                    labelParams.topMargin = camera.dpToPx(8);
                    textView.setLayoutParams(labelParams);
                    LinearLayout linearLayout = new LinearLayout(context);
                    // The four buttons (shrink, enlarge, save, cancel) are added in that order to
                    // a horizontal bar 56 dp tall.
                    linearLayout.setOrientation(0);
                    linearLayout.setGravity(17);
                    FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(-1, camera.dpToPx(56));
                    barParams.gravity = 80;
                    linearLayout.setLayoutParams(barParams);
                    linearLayout.setBackgroundColor(-870704614);
                    View shrinkButton = camera.createLabel("缩小");
                    View enlargeButton = camera.createLabel("放大");
                    View saveButton = camera.createLabel("保存");
                    View cancelButton = camera.createLabel("取消");
                    linearLayout.addView(shrinkButton);
                    linearLayout.addView(enlargeButton);
                    linearLayout.addView(saveButton);
                    linearLayout.addView(cancelButton);
                    frameLayout.addView(view);
                    frameLayout.addView(textView);
                    frameLayout.addView(linearLayout);
                    WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(-1, -1, 2032, 288, -3);
                    windowParams.gravity = 8388659;
                    // Listeners are attached after addView, so a failure while adding the window
                    // skips them and only logs the error.
                    camera.windowManager.addView(frameLayout, windowParams);
                    int[] downPos = new int[2];
                    int[] startMargins = new int[2];
                    // The two arrays are passed to the drag listener with no other reference kept
                    // here.
                    view.setOnTouchListener(new DragTouchListener(downPos, startMargins));
                    shrinkButton.setOnClickListener(new WidthToggleClickListener(camera, view, textView, 0));
                    enlargeButton.setOnClickListener(new WidthToggleClickListener(camera, view, textView, 1));
                    // Save and cancel both receive the root frameLayout, which is the view that
                    // was added to the WindowManager.
                    saveButton.setOnClickListener(new ClickActionListener(camera, view, 0, frameLayout));
                    cancelButton.setOnClickListener(new MultiClickListener(4, camera, frameLayout));
                } catch (Exception e3) {
                    ErrorLogger.logFailure(e3, new StringBuilder("showWindowAdjustMode error: "), "TurnSignalCamera");
                }
                break;
            }
            case 12: {
                ImageView imageView2 = owner.imageView;
                if (imageView2 != null) {
                    imageView2.setVisibility(View.VISIBLE);
                }
                break;
            }
            default: {
                final TurnSignalCamera camera = owner;
                // Loops until no unconsumed frame remains, so frames that arrive during a slow
                // conversion are drained in the same run instead of needing another post.
                while (true) {
                    byte[] frame;
                    int width;
                    int height;
                    int length;
                    int sequence;
                    // Counters, buffers and dimensions are read together under yuvLock, so one
                    // frame's data and size stay consistent.
                    synchronized (camera.yuvLock) {
                        int latest = camera.pendingWidth;
                        // pendingWidth equal to pendingHeight means every frame has been consumed;
                        // yuvReady is cleared before returning. For example, with values 5 and 3
                        // one frame is taken and pendingHeight becomes 5, and the next pass sees 5
                        // equal to 5 and stops.
                        if (latest == camera.pendingHeight) {
                            camera.yuvReady = false;
                            return;
                        }
                        // Swaps the two buffers: the array just taken now sits in yuvDataAlt and
                        // is converted outside the lock, while yuvData points at the other array.
                        byte[] previous = camera.yuvDataAlt;
                        frame = camera.yuvData;
                        camera.yuvDataAlt = frame;
                        camera.yuvData = previous;
                        width = camera.sourceWidth;
                        height = camera.sourceHeight;
                        length = camera.frameCounter;
                        sequence = camera.sequence;
                        // Marks this frame as consumed while still holding the lock.
                        camera.pendingHeight = latest;
                    }
                    // Skips a missing buffer, a zero length, or a buffer shorter than the recorded
                    // length, which would make conversion read past the data.
                    if (frame != null && length > 0 && frame.length >= length) {
                        try {
                            Bitmap bitmap = camera.convertFrame(width, frame, height, sequence);
                            // A frame converted after the overlay was dismissed is not stored.
                            if (bitmap != null && camera.overlayVisible && !camera.overlayDismissed) {
                                camera.latestFrame = bitmap;
                                // cameraOpen makes sure only one task 0 is queued at a time; task
                                // 0 clears it again after showing the frame.
                                if (!camera.cameraOpen) {
                                    camera.cameraOpen = true;
                                    camera.mainHandler.post(new TurnSignalCameraTask(camera, 0));
                                }
                            }
                        } catch (Exception e4) {
                            // a frame that fails to convert is skipped
                        }
                    }
                }
            }
        }
    }
}
