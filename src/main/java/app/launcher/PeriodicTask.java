/*
 * A single Runnable for five jobs, where kind picks both the job and the type that target is cast
 * to. Kind 0 refreshes a date label on each minute boundary and kind 1 drains an ADB message queue
 * until the connection closes. Kind 2 watches a camera preview for stalled frames, kind 3 polls
 * gear and brake state and sends change notifications, and any other kind keeps a music
 * controller's session alive. The handler-based jobs re-post this same instance, so each one stops
 * when its guard check fails.
 */
package app.launcher;

import android.os.Handler;
import android.os.SystemClock;

import com.xy.launcher.MainActivity;
import com.xy.launcher.adb.AdbMessageDispatcher;
import com.xy.launcher.manager.BYDGearboxDeviceManager;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class PeriodicTask implements Runnable {

    public final int kind;
    public final Object target; // owner object; its type depends on kind

    public PeriodicTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                // Once the activity is destroyed the task is not re-posted, which ends the loop.
                if (!activity.destroyed) {
                    activity.updateDateText();
                    // Delays until the next whole minute; for example, a time 20500 ms past a
                    // minute gives a 39500 ms delay.
                    long delay = 60000L - (System.currentTimeMillis() % 60000L);
                    activity.mainHandler.postDelayed(this, delay);
                }
                return;
            }
            case 1: {
                AdbMessageDispatcher dispatcher = (AdbMessageDispatcher) target;
                // Polls until the connection is closed. An interrupt is logged and polling resumes;
                // the 5000 ms timeout lets the loop see the close.
                while (!dispatcher.connection.closed) {
                    try {
                        AdbMessage message = dispatcher.messageQueue.poll(5000L, TimeUnit.MILLISECONDS);
                        if (message != null) AdbMessageDispatcher.handleMessage(dispatcher, message);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            case 2: {
                TurnSignalCamera camera = (TurnSignalCamera) target;
                // While the overlay is hidden, dismissed or closing, or either surface is not
                // ready, the task neither checks frames nor re-posts itself, so the loop stops
                // until the task is posted again.
                if (!camera.overlayVisible || camera.overlayDismissed
                        || camera.releaseCameraOnClose || !camera.textureReady || !camera.surfaceReady) {
                    return;
                }

                long lastFrameTimestamp = camera.frameTimestamp;
                long now = SystemClock.uptimeMillis();
                // A timestamp of 0 means no frame has arrived yet, so only a front-ready camera
                // that has delivered a frame can be stale; for example, a last frame at 10000 with
                // now at 11600 gives 1600 ms > 1500.
                boolean stale = camera.frontReady
                        && lastFrameTimestamp > 0
                        && (now - lastFrameTimestamp) > 1500L;

                if (stale) {
                    FileLogger.warn("TurnSignalCamera", "GPU direct display has no new frame for " + (now - lastFrameTimestamp) + "ms, keep surface visible and try preview recovery");
                    // Recovery runs at most once every 3000 ms, although the check runs every
                    // second and the warning is logged on each stale check.
                    if (now - camera.lastSwapTime >= 3000L) {
                        camera.lastSwapTime = now;
                        Handler renderHandler = camera.getRenderHandler();
                        if (renderHandler != null) {
                            renderHandler.post(new TurnSignalCameraTask(camera, 8));
                        }
                    }
                }
                camera.mainHandler.postDelayed(this, 1000L);
                return;
            }
            case 3: {
                BYDGearboxDeviceManager manager = (BYDGearboxDeviceManager) target;
                // The task polls only while the manager reports that polling is on; otherwise it
                // is not re-posted and the 250 ms loop ends.
                if (BYDGearboxDeviceManager.isPolling(manager)) {
                    try {
                        int type = manager.getGearboxAutoModeType();
                        // The prompt sound hears about every positive reading, but the
                        // notification is sent only when the gear differs from the last one
                        // stored.
                        if (type > 0) GearPromptSound.getInstance().onGearChanged(type);
                        if (type > 0 && type != BYDGearboxDeviceManager.getLastGear(manager)) {
                            BYDGearboxDeviceManager.setLastGear(manager, type);
                            FileLogger.info("BYDGearboxDeviceManager", "gear changed: " + type);
                            JSONObject data = new JSONObject();
                            data.put("type", type);
                            BYDGearboxDeviceManager.sendNotification(manager, "gearboxAutoModeTypeChanged", data);
                        }
                    } catch (Throwable t) {
                        ErrorLogger.logThrowable(t, new StringBuilder("poll gear error: "), "BYDGearboxDeviceManager");
                    }
                    // The brake is read in its own try block so that a gear error does not skip
                    // it. Negative readings are treated as unavailable, and brake errors are
                    // dropped without logging.
                    try {
                        int brake = manager.getBrakePedalState();
                        if (brake >= 0 && brake != BYDGearboxDeviceManager.getLastBrake(manager)) {
                            BYDGearboxDeviceManager.setLastBrake(manager, brake);
                            JSONObject data = new JSONObject();
                            data.put("state", brake);
                            BYDGearboxDeviceManager.sendNotification(manager, "brakePedalStateChanged", data);
                        }
                    } catch (Throwable ignored) {
                    }
                    BYDGearboxDeviceManager.getPollHandler(manager).postDelayed(this, 250L);
                }
                return;
            }
            default: {
                MusicControlManager manager = (MusicControlManager) target;
                // While running is set, the refresh loop stops and the task is not re-posted.
                if (manager.running) return;
                if (manager.controller != null) {
                    // After three or more null-state observations the controller is detached,
                    // playback is reset through the callback if one is set, and the sessions are
                    // scanned again.
                    if (manager.nullStateCount >= 3) {
                        FileLogger.warn("MusicCtrlMgr", "periodicRefresh: persistent null state, session likely dead");
                        manager.detachController();
                        NavBarServiceCallback callback = manager.callback;
                        if (callback != null) callback.resetPlayback();
                        manager.refreshSessions();
                    }
                } else {
                    manager.refreshSessions();
                }
                manager.mainHandler.postDelayed(this, 5000L);
            }
        }
    }
}
