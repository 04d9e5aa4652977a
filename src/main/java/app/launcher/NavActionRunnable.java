/*
 * Runs one of many small UI and service actions chosen by an integer task type, with the payload
 * cast to the type that case expects. Each case reads or updates state on the payload's owning
 * service, manager or view, so the task type and payload must be paired or the cast fails at run
 * time. Some cases chain: type 20 queues a type 10 screenshot through the service's task queue,
 * and type 10 posts its outcome back through the service's main handler. Any type without its own
 * case, including 2, falls through to the default gear prompt sound handling.
 */
package app.launcher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.motion.MaterialBackOrchestrator;
import com.xy.launcher.CoreService;
import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.CoreServiceClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class NavActionRunnable
implements Runnable {
    /**
     * Selects the case in run; the payload's runtime class must match what that case casts to.
     */
    public final int taskType;
    public final Object payload;

    public NavActionRunnable(int taskType, Object payload) {
        this.taskType = taskType;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0: {
                throw new UnsupportedOperationException("ProcessLifecycleOwner's own lambda: library-internal");
            }
            case 1: {
                throw new UnsupportedOperationException("CarouselLayoutManager's own lambda: library-internal");
            }
            case 3: {
                ((MaterialBackOrchestrator)this.payload).startListeningForBackCallbacksWithPriorityOverlay();
                break;
            }
            case 4: {
                String message = (String)this.payload;
                // Iterates a snapshot of the client map's values, so the map can change while
                // lines are being sent without disturbing the loop.
                for (ClientSocketHandler clientSocketHandler : new ArrayList<>(CoreService.clients.values())) {
                    try {
                        clientSocketHandler.sendLine(message);
                    }
                    catch (Throwable t) {
                        // A failing client is logged and closed, and the loop goes on to the
                        // remaining clients; errors from closing are ignored.
                        FileLogger.error("CoreService", "Error notifying client " + clientSocketHandler.clientId + ": " + t.getMessage());
                        try {
                            clientSocketHandler.closeSafely();
                        }
                        catch (Throwable t2) {}
                    }
                }
                break;
            }
            case 5: {
                CoreConnectionListener listener = (CoreConnectionListener)this.payload;
                CoreServiceClient client = ((NavBarService)listener.target).coreClient;
                // Reconnects only when a client object exists, reports itself disconnected, and no
                // restart is already pending on the service; a null client does nothing.
                if (client != null && !client.isConnected() && !((NavBarService)listener.target).restartPending) {
                    FileLogger.info("NavBarSvc", "CoreService \u65ad\u5f00\uff0c\u5c1d\u8bd5\u81ea\u52a8\u91cd\u542f...");
                    ((NavBarService)listener.target).reconnectCoreService();
                    break;
                }
                break;
            }
            case 6: {
                NavBarService service = ((NavBarServiceCallback)this.payload).service;
                WidgetBarManager widgetBarManager = service.widgetBarManager;
                if (widgetBarManager != null) {
                    // Pushes the door lock flag stored on the service into the widget bar; skipped
                    // when the bar has not been created.
                    widgetBarManager.setLockState(service.doorLocked);
                    break;
                }
                break;
            }
            case 7: {
                NavBarService service = ((NavBarServiceCallback)this.payload).service;
                WidgetBarManager widgetBarManager = service.widgetBarManager;
                if (widgetBarManager != null) {
                    // Same pattern as the door lock case, but for the trunk open flag.
                    widgetBarManager.setTrunkState(service.trunkOpen);
                    break;
                }
                break;
            }
            case 8: {
                NavBarService nb = ((NavBarDismissCallback)this.payload).service;
                // Tears down the nav bar layout first, then hides either editor panel only when it
                // is currently shown, so an already hidden panel is not animated again.
                if (nb.navBarLayout != null) {
                    nb.removeNavBarLayout();
                }
                QuickSettingsManager quickSettings = nb.quickSettings;
                if (quickSettings != null) {
                    ItemEditorPanel panelHost = quickSettings.panelHost;
                    boolean flag = panelHost != null && panelHost.shown;
                    if (flag && panelHost != null && panelHost.shown) {
                        panelHost.hideAnimated();
                    }
                }
                VehicleControlManager vehicleControl = nb.vehicleControl;
                if (vehicleControl != null) {
                    ItemEditorPanel itemEditor = vehicleControl.itemEditor;
                    boolean bl = itemEditor != null && itemEditor.shown;
                    if (bl && itemEditor != null && itemEditor.shown) {
                        itemEditor.hideAnimated();
                    }
                }
                break;
            }
            case 9: {
                ((NavBarServiceCallback)this.payload).service.settingsObserver.notifyChange();
                break;
            }
            case 10: {
                NavBarServiceCallback callback = (NavBarServiceCallback)this.payload;
                NavBarService nb2 = callback.service;
                // Locale.US keeps the timestamp digits ASCII whatever the device locale is, so the
                // path looks like /sdcard/Screenshot_ followed by yyyyMMdd_HHmmss and .png.
                SimpleDateFormat snapFmt = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
                String path = ErrorLogger.concat("/sdcard/Screenshot_", snapFmt.format(new Date()), ".png");
                boolean ok = false;
                String error = null;
                try {
                    // First attempt goes through the ADB shell helper, which has to be initialized
                    // with the service and connected before any command is run.
                    AdbCmdTools.initialize(nb2);
                    if (AdbCmdTools.ensureConnection()) {
                        AdbCmdTools.execShellCmdWithTimeout("screencap -p " + path, 10000L);
                        // The file must exist and be non-empty for the ADB path to count as
                        // success, since the shell command's own result is not checked.
                        if (new File(path).exists() && new File(path).length() > 0L) {
                            ok = true;
                        } else {
                            error = "\u622a\u56fe\u6587\u4ef6\u672a\u751f\u6210";
                        }
                    } else {
                        error = "ADB\u672a\u8fde\u63a5";
                    }
                }
                catch (Exception e) {
                    error = e.getMessage();
                    ErrorLogger.logWarning(e, new StringBuilder("screenshot CmdTools: "), "NavBarSvc");
                }
                // Fallback runs screencap directly as a child process; here success needs exit
                // code 0 and an existing file, without the size check.
                if (!(ok)) {
                    Process proc = null;
                    try {
                        String[] command = new String[3];
                        command[0] = "/system/bin/screencap";
                        command[1] = "-p";
                        command[2] = path;
                        proc = Runtime.getRuntime().exec(command);
                        ok = proc.waitFor() == 0 && new File(path).exists();
                        if (ok) {
                            // A successful fallback clears the error left by the ADB attempt; a
                            // failed fallback keeps that earlier error for the report.
                            error = null;
                        }
                    }
                    catch (Exception e) {
                        ErrorLogger.logWarning(e, new StringBuilder("screenshot exec: "), "NavBarSvc");
                    }
                    finally {
                        if (proc != null) {
                            proc.destroy();
                        }
                    }
                }
                // On success the media scanner is told about the new file so it shows up in
                // galleries.
                if (ok) {
                    FileLogger.info("NavBarSvc", "Screenshot saved: " + path);
                    Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(path)));
                    nb2.sendBroadcast(scanIntent);
                } else {
                    FileLogger.warn("NavBarSvc", "Screenshot failed: " + error);
                }
                // The result is always posted back to the main thread as task type 3, success or
                // not, with the path and any error text.
                nb2.mainHandler.post(new BackgroundTask2(3, callback, path, error, ok));
                break;
            }
            case 11: {
                ScreenOnReceiver screenOnReceiver = (ScreenOnReceiver)this.payload;
                // After the screen turns on, the nav bar is shown again only if the service
                // instance exists but its view has been lost.
                if (NavBarService.instance != null && screenOnReceiver.service.navBarView == null) {
                    FileLogger.warn("NavBarSvc", "SCREEN_ON: nav bar lost, re-showing");
                    screenOnReceiver.service.showNavBar();
                }
                if (NavBarService.instance != null && screenOnReceiver.service.widgetBarManager != null) {
                    // Passing -1 asks the service to recompute the bar position.
                    screenOnReceiver.service.updateBarPosition(-1);
                    break;
                }
                break;
            }
            case 12: {
                NavBarClickHandler clickHandler = (NavBarClickHandler)this.payload;
                NavBarService service = clickHandler.service;
                // The stored click reference is cleared before dispatch, so the pending click runs
                // at most once from this task even when the flag is set.
                service.pendingClick = null;
                if (service.clickPending) {
                    clickHandler.service.dispatchPendingClick();
                    break;
                }
                break;
            }
            case 13: {
                MusicControlManager musicControl = ((NavBarReceiver2)this.payload).service.musicControl;
                // Polls the music control for its current state; skipped when that manager does
                // not exist.
                if (musicControl == null) break;
                musicControl.pollCurrentState();
                break;
            }
            case 14: {
                ((NavBarPropertyCallback)this.payload).service.refreshNavBarState();
                break;
            }
            case 15: {
                ((NavBarToggleCallback)this.payload).service.refreshNavBarState();
                break;
            }
            case 16: {
                ((NavBarToggleCallback)this.payload).service.refreshNavBarState();
                break;
            }
            case 17: {
                ImageView imageView = (ImageView)this.payload;
                // Hides the image view, and does nothing when the payload is null.
                if (imageView == null) break;
                imageView.setVisibility(View.GONE);
                break;
            }
            case 18: {
                ((ItemEditorPanel)this.payload).dismiss();
                break;
            }
            case 19: {
                ((CardCallback)this.payload).owner.refreshItems();
                break;
            }
            case 20: {
                TileState ts = (TileState)this.payload;
                if (ts != null) {
                    // The tile state payload must also be a service callback; it is reused as the
                    // payload of a type 10 screenshot task.
                    NavBarServiceCallback callback = (NavBarServiceCallback)ts;
                    NavActionRunnable action = new NavActionRunnable(10, callback);
                    // The screenshot is queued through the service's task queue rather than run
                    // inline here.
                    callback.service.postTask(action);
                }
                break;
            }
            case 21: {
                ((VehicleSnapshotCallback)this.payload).quickSettings.refreshTileStates();
                break;
            }
            case 22: {
                QuickSettingsCallback qc = (QuickSettingsCallback)this.payload;
                // The system volume bar is set only when the panel view exists and the cached
                // volume is non-negative.
                if (((QuickSettingsManager)qc.value).panelView != null && ((QuickSettingsManager)qc.value).cachedVolume >= 0) {
                    QuickSettingsManager target = (QuickSettingsManager)qc.value;
                    target.setSystemVolumeBar(target.cachedVolume);
                    break;
                }
                break;
            }
            case 23: {
                VehicleControlManager vehicleControl = (VehicleControlManager)((NavBarCallback)this.payload).target;
                // Shows a fixed message through the vehicle control manager's toast.
                vehicleControl.showToast("\u540e\u5907\u7bb1\u64cd\u4f5c\u5931\u8d25");
                break;
            }
            case 24: {
                ControlViewHolder ch = (ControlViewHolder)this.payload;
                int w = ch.cardView.getWidth();
                // A width of zero or less means the card has not been laid out yet, so nothing
                // changes.
                if (w <= 0) break;
                View view = ch.cardView;
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // Height becomes half the width, using integer division: a 401 pixel wide card
                // gets a height of 200.
                layoutParams.height = w / 2;
                view.setLayoutParams(layoutParams);
                // Marks the holder as having a pending update after its card was resized.
                ch.hasPendingUpdate = true;
                break;
            }
            case 25: {
                Bitmap b = (Bitmap)this.payload;
                // Recycling is skipped for a bitmap already recycled.
                if (b.isRecycled()) break;
                b.recycle();
                break;
            }
            case 26: {
                View v = ((PanelPreDrawListener)this.payload).panel.pipRootView;
                if (v == null) break;
                // Layer type 0 returns the PiP root view to no offscreen layer; a missing view is
                // skipped.
                v.setLayerType(0, null);
                break;
            }
            case 27: {
                ((FileLogger)this.payload).flush();
                break;
            }
            default: {
                GearPromptSound sound = (GearPromptSound)this.payload;
                IntTriple pending;
                // The pending sound is read while holding the sound object's lock, and postSound
                // runs after the lock is released.
                synchronized (sound) {
                    pending = sound.pendingSound();
                }
                sound.postSound(pending);
            }
        }
    }
}
