/*
 * Handles replies to the nav bar service's vehicle queries and drives its music and bar-visibility
 * state. The constructor's type picks which reply onSuccess parses and which message onError logs.
 * Each reply branch writes fields on the service or its acState, then posts a runnable to
 * service.handler so the UI updates on that thread. The music methods keep the widget bar, the
 * image deliverer, the instrument title and the service's nowPlayingText and musicActive in step.
 * Each of them does nothing while the music package is one specific media center. settleBar,
 * onResume and onSuspend cancel and reschedule the service's pending runnables, animator and
 * timestamps. Their order matters, because later checks read those fields.
 */
package app.launcher;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.ICoreServiceCallback;

import org.json.JSONObject;

public final class NavBarServiceCallback implements ICoreServiceCallback, TileState {
    public final NavBarService service;
    /**
     * Shared tag for onSuccess and onError; type 6, or any other value not listed, takes the
     * default stop-AC branch in both.
     */
    public final int type;

    public NavBarServiceCallback(NavBarService nbs, int type) {
        this.type = type;
        this.service = nbs;
    }

    // Parse props and push to main thread
    @Override
    public void onSuccess(JSONObject data) {
        switch (type) {
            case 5: { // A/C state
                // Missing keys read as -1 below, so absent fields fall outside every accepted
                // range and leave the existing value untouched.
                final int acOn = data.optInt("state", 0);
                service.acState.setPowerOn(acOn == 1);

                final int dt = data.optInt("driverTemp", -1);
                // Temperatures are accepted only from 17 to 33 inclusive; a reported 35 or a
                // missing value keeps the previous setting.
                if (dt >= 17 && dt <= 33) service.acState.setDriverTemp(dt);
                final int pt = data.optInt("passengerTemp", -1);
                if (pt >= 17 && pt <= 33) service.acState.setPassengerTemp(pt);
                final int wl = data.optInt("windLevel", -1);
                if (wl >= 0 && wl <= 7)
                    service.acState.setWindLevel(wl);
                final int wm = data.optInt("windMode", -1);
                // Only 0 to 7 are accepted, so mode here always equals wm.
                if (wm >= 0 && wm < 8) {
                    int mode = wm % 8;
                    // The property-change notification fires only on a real change, so identical
                    // repeated reports do not wake listeners; ids 12, 3, 4 and 5 identify wind
                    // mode, cycle, front and rear defrost.
                    if (service.acState.windMode != mode) {
                        service.acState.windMode = mode;
                        service.acState.notifyPropertyChanged(12);
                    }
                }
                final int tcm = data.optInt("tempCtrlMode", -1);
                if (service.acState != null && tcm >= 0) {
                    // Only 1 means split; 0, 2 or any other non-negative value means not split.
                    int split = tcm == 1 ? 1 : 0;
                    long now = System.currentTimeMillis();
                    // A recently requested split mode wins over a differing report until its deadline
                    if (service.pendingSplitMode >= 0 && now < service.pendingSplitDeadline
                            && split != service.pendingSplitMode) {
                        service.acState.setSplitMode(service.pendingSplitMode == 1);
                    } else {
                        // The pending request is cleared when the report matches it, when the
                        // deadline has passed, or when none was pending.
                        service.pendingSplitMode = -1;
                        service.pendingSplitDeadline = 0L;
                        service.acState.setSplitMode(split == 1);
                    }
                }
                final int cm = data.optInt("cycleMode", -1);
                if (cm >= 0) {
                    if (service.acState.cycleMode != cm) {
                        service.acState.cycleMode = cm;
                        service.acState.notifyPropertyChanged(3);
                    }
                }
                final int df = data.optInt("defrostFront", -1);
                if (df >= 0) {
                    boolean front = df == 1;
                    if (service.acState.defrostFront != front) {
                        service.acState.defrostFront = front;
                        service.acState.notifyPropertyChanged(4);
                    }
                }
                final int dr = data.optInt("defrostRear", -1);
                if (dr >= 0) {
                    boolean rear = dr == 1;
                    if (service.acState.defrostRear != rear) {
                        service.acState.defrostRear = rear;
                        service.acState.notifyPropertyChanged(5);
                    }
                }
                // The raw values are logged, so a missing field shows as -1 here even though it
                // was ignored above.
                FileLogger.info("NavBarSvc", "初始空调状态: power=" + (acOn == 1 ? "开" : "关")
                    + " dTemp=" + dt + " pTemp=" + pt
                    + " wind=" + wl + " mode=" + wm
                    + " split=" + (tcm == 1) + " cycle=" + cm
                    + " defrostF=" + df + " defrostR=" + dr);
                // Posted once after every field is written, so the handler sees the complete
                // state.
                service.handler.post(new NavActionRunnable(9, this));
                break;
            }
            case 0: { // Door state from getAllDoorStates
                // Check all 4 doors; if any is open, not all closed
                boolean anyOpen = false;
                // Doors are keyed door_1 to door_4. A missing key counts as closed, so an empty
                // reply counts as all closed, which is shown as locked.
                for (int i = 1; i <= 4; i++) {
                    int v = data.optInt("door_" + i, 0);
                    if (v == 1) anyOpen = true;
                }
                // doorLocked is derived only from door openness, not from any lock field in the
                // reply.
                service.doorLocked = !anyOpen;
                service.handler.post(new NavActionRunnable(6, this));
                break;
            }
            case 1: { // Trunk state
                int val = data.optInt("value", 0);
                // Any positive value counts as open; a missing value reads 0 and counts as closed.
                service.trunkOpen = val > 0;
                service.handler.post(new NavActionRunnable(7, this));
                break;
            }
            case 10: {
                FileLogger.info("NavBarSvc", "autoStartInstrumentNavigation: IPC success");
                break;
            }
            case 2: {
                // "state" is preferred and "value" is the fallback; with neither present, st is -1
                // and nothing is posted, though the log line still prints.
                int st = data.optInt("state", data.optInt("value", -1));
                FileLogger.info("NavBarSvc", "getDayTimeLightState rawValue=" + st + " -> on=" + (st == 1));
                if (st >= 0) {
                    final boolean isOn = (st == 1);
                    service.handler.post(new NavBarTaskRunnable(0, this, isOn));
                }
                break;
            }
            case 3: {
                final int val = data.optInt("value", -1);
                if (val >= 0) {
                    // Only exactly 2 means on here; 0, 1 and 3 all count as off.
                    final boolean isOn = val == 2;
                    service.handler.post(new NavBarTaskRunnable(1, this, isOn));
                }
                break;
            }
            case 4: {
                final int val = data.optInt("state", data.optInt("value", -1));
                if (val >= 0) {
                    final boolean isOn = val == 1;
                    service.handler.post(new NavBarTaskRunnable(2, this, isOn));
                }
                break;
            }
            case 7: {
                // Wireless charging read: body may be wrapped as {"snapshot":{...}}.
                JSONObject st = data != null ? data.optJSONObject("snapshot") : null;
                if (st == null) st = data;
                // A missing key, and a null reply, both yield 2.
                final int wc = st != null
                    ? st.optInt("wireless_charging_switch_state", 2)
                    : 2;
                service.handler.post(
                    new DeferredAction(this, wc, 4));
                break;
            }
            case 8: { // getActiveProfile
                // The whole reply is passed on unparsed for the handler thread to read.
                service.handler.post(new DispatchRunnable(7, this, data));
                break;
            }
            case 9: { // initial energy feedback
                // Persist vehicle drivetrain type
                if (data != null) {
                    try {
                        int energyType = data.optInt("energyType", 0);
                        int fuelRange = data.optInt("fuelRange", 0);
                        double fuelPct = data.optDouble("fuelPercent", -1.0);
                        boolean isPureEv = false;
                        // energyType 1 is always pure EV; any type other than 0 or 1 is stored as
                        // not pure EV.
                        if (energyType == 1) {
                            isPureEv = true;
                        } else {
                            // For type 0, infer from the fuel readings:
                            // no oil tank reports pct == 255.0; an empty or absent tank reports pct <= 0 and range <= 0.
                            if (energyType == 0) {
                                // Math.round means readings from 254.5 up to just under 255.5 all
                                // count as 255.
                                if (Math.round(fuelPct) == 255L) {
                                    isPureEv = true;
                                } else {
                                    // Example: energyType 0 with fuelPercent missing (-1.0) and
                                    // fuelRange 0 is stored as pure EV; a range of 300 with 40 %
                                    // is not.
                                    if (fuelRange <= 0 && fuelPct <= 0.0) {
                                        isPureEv = true;
                                    }
                                }
                            }
                        }
                        // apply() writes asynchronously; any exception while parsing or saving is
                        // swallowed and the dispatch below still runs.
                        service.getSharedPreferences("vehicle_prefs", NavBarService.MODE_PRIVATE)
                            .edit().putBoolean("is_pure_ev", isPureEv).apply();
                    } catch (Throwable _e) {
                    }
                }
                // Posted even when data is null, so the handler must cope with a null reply.
                service.handler.post(new DispatchRunnable(8, this, data));
                break;
            }
            default: { // Stop AC
                // Unlike the other branches, this writes acState directly on the calling thread
                // without posting to the handler.
                service.acState.setPowerOn(false);
                service.acState.setWindLevel(0);
                break;
            }
        }
    }

    // Logs a failed request for the callback's type
    @Override
    public void onError(String msg) {
        // Types 8 and 9 fail silently; every other type logs under the NavBarSvc tag.
        switch (type) {
            case 1: ErrorLogger.logMessage("查询后备箱状态失败: ", msg, "NavBarSvc"); return;
            case 2: ErrorLogger.logMessage("getDayTimeLightState 失败: ", msg, "NavBarSvc"); return;
            case 3: ErrorLogger.logMessage("getEnergyFeedback 失败: ", msg, "NavBarSvc"); return;
            case 4: ErrorLogger.logMessage("getEngineVoiceSimulatorState 失败: ", msg, "NavBarSvc"); return;
            case 5: ErrorLogger.logMessage("查询空调状态失败: ", msg, "NavBarSvc"); return;
            case 0: ErrorLogger.logMessage("getAllDoorStates failed: ", msg, "NavBarSvc"); return;
            case 7: ErrorLogger.logMessage("queryInitialWirelessChargingState failed: ", msg, "NavBarSvc"); return;
            case 10: {
                ErrorLogger.logMessage("autoStartInstrumentNavigation: IPC error: ", msg, "NavBarSvc");
                break;
            }
            case 9:
            case 8: {
                break;
            }
            default: {
                ErrorLogger.logMessage("Stop AC failed: ", msg, "NavBarSvc");
                return;
            }
        }
    }

    // Opens favourites for "fav", otherwise dispatches the nav action
    public final void handleAction(String action) {
        if ("fav".equals(action)) {
            NavBarService.openFavorites(service);
        } else {
            NavBarService s = NavBarService.defaultInstance;
            service.handleNavAction(action);
        }
    }

    // Pushes track art and titles to the bar and the image deliverer
    public final void updateNowPlaying(Bitmap art, String title, String artist) {
        // Shared guard for all three music methods: while that media center package is the music
        // source, this callback leaves every music surface untouched.
        if ("com.byd.mediacenter".equals(WidgetBarManager.getMusicPackage(service))) {
            return;
        }
        if (service.widgetBarManager != null) {
            service.widgetBarManager.setNowPlaying(art, title, artist);
        }
        if (service.imageDeliverer != null) {
            service.imageDeliverer.deliverBitmap(art, title, artist);
        }

        String displayTitle;
        if (artist != null && !artist.isEmpty()) {
            // Example: title "Song" with artist "Band" gives "Song - Band"; a null or empty artist
            // gives just "Song".
            displayTitle = title + " - " + artist;
        } else {
            displayTitle = title;
        }
        // Stored even when the bar is hidden, so setPlaying can resend it to the instrument later.
        service.nowPlayingText = displayTitle;

        if (service.isMusicBarVisible()) {
            NavBarService.showMusicBar(service);
            SharedPreferences launcherPrefs = service.getSharedPreferences(
                "launcher_prefs", NavBarService.MODE_PRIVATE);

            // Only push the title to the instrument when enabled in settings
            boolean musicEnabled = launcherPrefs.getBoolean(
                "instrument_music_enabled", false);

            if (musicEnabled) {
                NavBarService.showMusicTitle(service, displayTitle);
            }
        } else {
            // When the music bar is not visible, the art is cleared instead of shown.
            service.updateArt(null);
        }
    }

    // Updates the playing state of the bar, the image deliverer and the instrument title
    public final void setPlaying(boolean playing) {
        if ("com.byd.mediacenter".equals(WidgetBarManager.getMusicPackage(service))) {
            return;
        }
        // isPlaybackActive reads this flag as a fallback to the music manager's own state.
        service.musicActive = playing;
        if (service.widgetBarManager != null) {
            service.widgetBarManager.setMusicActive(playing);
        }
        if (service.imageDeliverer != null) {
            ImageDeliverer deliverer = service.imageDeliverer;
            // The deliverer's update runs on its owner's UI handler; mode 1 carries the playing
            // flag.
            deliverer.owner.uiHandler.post(new MusicPlaybackUpdater(deliverer, playing, 1));
        }
        if (playing) {
            NavBarService.showMusicBar(service);
        } else {
            service.updateArt(null);
        }
        if (playing) {
            // Re-send the stored title to the instrument when enabled
            SharedPreferences launcherPrefs = service.getSharedPreferences(
                "launcher_prefs", NavBarService.MODE_PRIVATE);
            boolean musicEnabled = launcherPrefs.getBoolean(
                "instrument_music_enabled", false);
            String np = service.nowPlayingText;
            // Nothing is resent if no title has arrived since the last reset.
            if (musicEnabled && np != null && !np.isEmpty()) {
                NavBarService.showMusicTitle(service, np);
            }
        } else {
            service.hideMusicBar();
        }
    }

    // Clears the now-playing state everywhere
    public final void resetPlayback() {
        if ("com.byd.mediacenter".equals(WidgetBarManager.getMusicPackage(service))) {
            return;
        }
        service.musicActive = false;
        service.updateArt(null);
        if (service.widgetBarManager != null) {
            // The stored track fields are nulled before the placeholder title and empty artist are
            // shown.
            service.widgetBarManager.nowPlayingArt = null;
            service.widgetBarManager.nowPlayingTitle = null;
            service.widgetBarManager.nowPlayingArtist = null;
            service.widgetBarManager.setNowPlaying(null, "等待播放", "");
            service.widgetBarManager.setMusicActive(false);
            service.widgetBarManager.setMusicPlaying(false);
        }
        if (service.imageDeliverer != null) {
            ImageDeliverer deliverer = service.imageDeliverer;
            deliverer.owner.uiHandler.post(new MusicPlaybackUpdater(deliverer, false, 0));
        }
        service.hideMusicBar();
        // Cleared last, so a later setPlaying(true) has no stale title to resend.
        service.nowPlayingText = null;
    }

    /**
     * True if either source says playing, so a set musicActive flag alone is enough even when the
     * manager reports stopped.
     */
    public final boolean isPlaybackActive() {
        return (service.musicManager != null && service.musicManager.isPlaying()) || service.musicActive;
    }

    // Decides whether the bar may hide now or has to stay shown
    public final void settleBar() {
        // Pending bar work and any running animation are cancelled first, so nothing queued
        // earlier can override the decision below.
        service.navSuspended = false;
        service.pendingUntil = 0L;
        if (service.pendingRunnable != null) {
            service.handler.removeCallbacks(service.pendingRunnable);
            service.pendingRunnable = null;
        }
        if (service.barAnimator != null) {
            service.barAnimator.cancel();
            service.barAnimator = null;
        }
        // Auto-hide is considered only when navigation is active and neither quick settings nor
        // the overlay panel is showing.
        if (service.navActive && SharedState.autoHideEnabled
                && (service.quickSettings == null || !service.quickSettings.isShowing)
                && (service.overlayPanel == null || !service.overlayPanel.showing)
                && !service.navSuspended) {
            if (service.widgetBarManager != null) {
                if (service.widgetBarManager.isPickerShowing()
                        || service.widgetBarManager.isSettingsShowing()
                        || service.widgetBarManager.isDragging()) {
                    // An open picker, open settings or a drag keeps the bar up regardless of
                    // keepVisible or PiP.
                    service.keepBarShown();
                    NavBarService.lastTouchTime = 0L;
                    service.scheduleIdleCheck(300);
                    return;
                }
            }
            if (!service.keepVisible && (service.pipManager == null || !service.pipManager.showing)) {
                // Hides only when nothing asks to keep the bar and no PiP window is showing; every
                // path then resets lastTouchTime and schedules the 300 ms idle check.
                service.hideBar();
                service.hideOverlays();
                NavBarService.lastTouchTime = 0L;
                service.scheduleIdleCheck(300);
                return;
            }
        }
        service.keepBarShown();
        NavBarService.lastTouchTime = 0L;
        service.scheduleIdleCheck(300);
    }

    /**
     * "poll" asks the music manager for the current playback state and metadata, so a newly
     * registered image deliverer gets them without waiting for the next change.
     */
    public final void request(String what) {
        if ("poll".equals(what) && service.musicManager != null) {
            service.musicManager.pollCurrentState();
            service.musicManager.refreshMetadata();
        }
    }

    // Back to active state from suspended
    public final void onResume() {
        service.navActive = true;
        service.pendingAction = null;
        long now = System.currentTimeMillis();
        // These three timestamps are set one second ahead of now, so elapsed time measured from
        // them reads negative for the next second.
        service.lastCommandTime = now + 1000L;
        service.lastActionTime = now + 1000L;
        NavBarService.lastTouchTime = now + 1000L;
        service.lastWakeTime = now;

        // Stale show and hide runnables are removed before new work is scheduled, so an old hide
        // cannot fire after the resume.
        if (service.showRunnable != null) {
            service.handler.removeCallbacks(service.showRunnable);
            service.showRunnable = null;
        }
        if (service.hideRunnable != null) {
            service.handler.removeCallbacks(service.hideRunnable);
            service.hideRunnable = null;
        }

        if (!service.inTransition) {
            service.showBar();
            service.startBar();
        }
        service.cancelHide();
        // Resulting timeline after resume: runners 0 and 6 at 200 ms (6 only with a music
        // manager), 3 at 250 ms, 1 and 5 at 500 ms, 4 at 850 ms, and 2 at 1000 ms when scheduled
        // below.
        service.handler.postDelayed(new NavBarActionRunner(this, 0), 200L);

        service.handler.postDelayed(new NavBarActionRunner(this, 1), 500L);

        if (service.barView != null && !service.hidden && !service.suppressed) {
            if (!service.inTransition) {
                // Any previous pending runnable is removed before being replaced, so at most one
                // is queued.
                if (service.pendingRunnable != null) {
                    service.handler.removeCallbacks(service.pendingRunnable);
                }
                // pendingUntil marks the same one-second deadline as the runner posted two lines
                // below.
                service.pendingUntil = System.currentTimeMillis() + 1000L;
                service.scheduleHide();
                service.pendingRunnable = new NavBarActionRunner(this, 2);
                service.handler.postDelayed(service.pendingRunnable, 1000L);
            }
        }

        service.pendingTouch = true;

        service.handler.postDelayed(new NavBarActionRunner(this, 3), 250L);
        service.handler.postDelayed(new NavBarActionRunner(this, 4), 850L);

        service.handler.postDelayed(new NavBarActionRunner(this, 5), 500L);
        if (service.musicManager != null) {
            service.handler.postDelayed(new NavBarActionRunner(this, 6), 200L);
        }
    }

    // Move to suspended and stop pending bar work
    public final void onSuspend() {
        // Posted before any other step and regardless of the bar's state, so task 19 always runs
        // 350 ms after a suspend.
        service.handler.postDelayed(new NavBarTask(service, 19), 350L);

        if (service.hideRunnable != null) {
            service.handler.removeCallbacks(service.hideRunnable);
            service.hideRunnable = null;
        }
        if (service.widgetBarManager != null) {
            service.widgetBarManager.hideBarImmediately();
        }

        service.pendingTouch = false;
        // settleBar clears this flag again when it runs.
        service.navSuspended = true;

        // Pending work and the animator are torn down and the bar detached only while it is
        // attached, not hidden and not suppressed.
        if (service.barView != null && !service.hidden && !service.suppressed) {
            service.pendingUntil = 0L;
            if (service.pendingRunnable != null) {
                service.handler.removeCallbacks(service.pendingRunnable);
                service.pendingRunnable = null;
            }
            if (service.barAnimator != null) {
                service.barAnimator.cancel();
                service.barAnimator = null;
            }
            service.detachBar();
            service.cancelHide();
            if (!service.inTransition) {
                service.showBar();
            }
        }
    }

}
