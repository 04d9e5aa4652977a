/*
 * Builds, shows and tears down a quick-settings overlay panel made of a six-column tile grid and a
 * set of sliders for system volume, screen brightness, instrument brightness, navigation volume
 * and SOC. show() inflates a panel or reuses a pending one, rebuilds the grid from the saved tile
 * id list, wires and themes the sliders, adds the view to a host container or as a WindowManager
 * window, and slides it in. hide() slides it back out, and removePanel() unregisters observers,
 * cancels posted work, drops every view reference and tells NavBarService how to restore its bar.
 * Background work goes as task objects to two single-thread executors, while view changes run
 * through handlers on the main looper. A null panelView is the shared sign that no panel exists,
 * and most refresh methods return early on it.
 */
package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.CoreServiceClient;
import com.xy.launcher.widget.SwipeDismissFrameLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public final class QuickSettingsManager {
  /**
   * Scrim behind the sliding content. show() takes it from the inflated panel with alpha 0 and an
   * animation fades it in; hide() fades it to 0; removePanel() cancels its animation and nulls it.
   */
  public View dimBackground;

  /**
   * Paired with pendingPanel: when both are set, show() uses that view instead of inflating, then
   * clears both so it is used only once.
   */
  public boolean hasPendingPanel;

  /**
   * True while the show or hide animation runs. show() refuses a second request while it is set,
   * unless panelView is null, which marks the flag as stale.
   */
  public volatile boolean isAnimating;

  public boolean isDarkMode;

  public volatile boolean isDragging;

  public volatile boolean isMuted;

  public volatile boolean isPaused;

  public volatile boolean isReady;

  public volatile boolean isRefreshing;

  /**
   * Set only after the panel view has been added, and cleared first thing in hide() and
   * removePanel(); refreshTileStates and updateMuteTile do nothing while it is false.
   */
  public volatile boolean isShowing;

  /**
   * Set before a brightness sync task is queued on ioExecutor, so later
   * refreshInstrumentBrightness calls queue nothing while it stays set.
   */
  public volatile boolean isSyncingBrightness;

  /**
   * Same guard for the navigation-volume sync queued by refreshNavVolume.
   */
  public volatile boolean isSyncingNavVolume;

  public volatile boolean isVolumeSyncing;

  /**
   * refreshInstrumentBrightness skips the background sync while less than 5000 ms have passed
   * since this time.
   */
  public volatile long lastBrightnessSync;

  /**
   * Cached instrument-brightness step in 0..10, or -1 while unknown; getSavedInstrumentStep fills
   * it lazily from preferences and saveInstrumentStep overwrites it.
   */
  public volatile int lastInstrumentStep;

  public long lastRefreshMillis;

  public boolean listenerRegistered;

  public volatile boolean vehicleReady;

  /**
   * This flag and the ones below it hold the on/off state of one vehicle feature each. isTileOn
   * maps tile keys to them, and refreshTileStates applies them to the visible vehicle tiles.
   */
  public volatile boolean wirelessChargingOn;

  public volatile boolean energyFeedbackOn;

  public volatile boolean daylightOn;

  /**
   * Also chooses the SOC icon and its content description in updateSocIcon.
   */
  public volatile boolean socSaveOn;

  public volatile boolean engineVoiceOn;

  public volatile boolean sunroofBreathOn;

  public volatile boolean hdcOn;

  public volatile boolean avhOn;

  public volatile boolean reverseRadarOn;

  public volatile boolean hmaOn;

  public volatile boolean doorStateOn;

  public volatile boolean ldwOn;

  public volatile boolean trafficSignOn;

  public volatile boolean tjaOn;

  public volatile boolean espOn;

  public volatile boolean sunroofVentilateOn;

  public final Context appContext;

  /**
   * Every tile definition the grid can show, in default order. buildTileList clears and refills it
   * each time the grid is built, so DashTile objects do not survive across builds.
   */
  public final ArrayList<DashTile> allTiles;

  /**
   * Tiles now in the grid, in saved-id order. As a copy-on-write list, a loop over it in a refresh
   * method walks a snapshot and does not fail if buildTileGrid clears and refills the list
   * meanwhile.
   */
  public final CopyOnWriteArrayList<DashTile> visibleTiles;

  /**
   * Every callback and message on this handler is removed in removePanel, so anything posted here
   * is dropped when the panel closes.
   */
  public final Handler delayHandler;

  public final Handler mainHandler;

  public final WindowManager windowManager;

  /**
   * Both this runnable and retryRunnable are removed at the start of show() and again in
   * removePanel(), so neither survives a reopen or a close.
   */
  public final QuickSettingsTask3 pollRunnable;

  public final QuickSettingsTask3 retryRunnable;

  /**
   * Both executors are single-threaded, so tasks queued on the same one run one at a time, in the
   * order they were queued.
   */
  public final ExecutorService ioExecutor;

  public final ExecutorService workerExecutor;

  /**
   * Cell edge in pixels for grid tiles. show() first sets it to the window height divided by 6,
   * then recomputes it once the orientation is known; buildTileGrid sizes each cell with it.
   */
  public int columnWidth;

  public int pendingCount;

  public volatile int pendingLevel;

  /**
   * Pixels taken off the window height in show() when positive.
   */
  public int reservedHeight;

  /**
   * Despite its name, this holds the grid gap that getGridGapPx computes once and caches.
   */
  public int tileSizePx;

  public volatile int unusedMode;

  public volatile int unusedStep;

  /**
   * Unregistered in hide() and removePanel(); failures from unregistering are ignored.
   */
  public VolumeReceiver statusReceiver;

  public View pendingPanel;

  /**
   * Root of the panel. Null means no panel exists; removePanel nulls it together with
   * panelContent, dimBackground and windowParams.
   */
  public View panelView;

  /**
   * The panel part that moves: it slides in from above, and hide() translates it off-screen.
   */
  public View panelContent;

  public BrightnessObserver settingsObserver;

  public CleanModeOverlay tileStore;

  /**
   * When true, applyGlassBackground also queues an artwork task, and panelBackgroundColor uses
   * lower alpha values.
   */
  public boolean glassEnabled;

  /**
   * Non-null only while the panel lives in its own WindowManager window; makeTouchable needs it to
   * change flags.
   */
  public WindowManager.LayoutParams windowParams;

  /**
   * Last system volume after clamping to 0..39, or -1 before any reading; used when no
   * AudioManager is available.
   */
  public volatile int cachedVolume;

  /**
   * Keys of the 16 vehicle tiles; refreshTileStates updates only tiles whose key is in this set.
   */
  public static final HashSet<String> vehicleTileIds;

  /**
   * Removed from mainHandler when the panel hides or is removed.
   */
  public final QuickSettingsTask3 hideTimeoutRunnable;

  public static final int[] durations;

  public ItemEditorPanel panelHost;

  public TileState tileState;

  /**
   * Created once and reused, so registering again adds the same listener object.
   */
  public CoreConnectionListener serviceListener;

  /**
   * When set, the panel is placed inside this view group instead of its own window; removal then
   * just empties and hides the group.
   */
  public ViewGroup panelContainer;

  /**
   * Copied from NavBarService.panelAnchor each time the swipe gesture opens the panel.
   */
  public int panelAnchor;

  /**
   * Mirrors NavBarService.disableHarness; a change while the panel shows rebuilds its content.
   */
  public boolean disableHarness;

  /**
   * A show request still waiting to run; cleared when the panel is opened directly.
   */
  public Runnable pendingRequest;

  public static final PathInterpolator enterInterpolator;

  public static final PathInterpolator exitInterpolator;

  public volatile long navVolumeUpdated;

  /**
   * Last navigation volume in 0..10, or -1 while unknown. navVolumeUpdated records when it was
   * set; refreshNavVolume trusts the cached value for 30 s.
   */
  public volatile int navVolumeLevel;

  static {
    // Entry curve rises steeply and settles slowly; the exit curve starts slowly and speeds up
    // toward the end.
    enterInterpolator = new PathInterpolator(0.0f, 0.0f, 0.1f, 1.0f);
    exitInterpolator = new PathInterpolator(0.3f, 0.0f, 0.8f, 0.15f);
    durations = new int[] { 150, 350, 700, 1200, 2000 };
    // The same 16 keys are the ones isTileOn maps to a feature flag.
    vehicleTileIds = new HashSet<String>(Arrays.asList("engine_voice", "energy_feedback", "soc_save", "wireless_charging", "hdc", "avh", "daylight", "sunroof_breath", "sunroof_ventilate", "reverse_radar", "hma", "door_state", "ldw", "traffic_sign", "tja", "esp"));
  }

  /**
   * Builds handlers, executors and default state, then tries to register with the core service. If
   * CoreServiceClient has no instance yet, listenerRegistered stays false and registerCoreListener
   * can be called again later.
   */
  public QuickSettingsManager(final Context appContext, final WindowManager windowManager) {
    this.mainHandler = new Handler(Looper.getMainLooper());
    this.delayHandler = new Handler(Looper.getMainLooper());
    this.workerExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(7));
    this.ioExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory(8));
    this.retryRunnable = new QuickSettingsTask3(this, 2);
    this.pollRunnable = new QuickSettingsTask3(this, 3);
    this.isShowing = false;
    this.isAnimating = false;
    this.isMuted = false;
    this.listenerRegistered = false;
    this.columnWidth = 0;
    this.isDarkMode = false;
    this.glassEnabled = true;
    this.vehicleReady = false;
    this.hideTimeoutRunnable = new QuickSettingsTask3(this, 4);
    this.cachedVolume = -1;
    this.isRefreshing = false;
    this.isReady = false;
    this.visibleTiles = new CopyOnWriteArrayList<DashTile>();
    this.hasPendingPanel = false;
    this.lastRefreshMillis = 0L;
    this.pendingCount = 0;
    this.reservedHeight = 0;
    this.allTiles = new ArrayList<DashTile>();
    this.isDragging = false;
    this.lastBrightnessSync = 0L;
    this.isPaused = false;
    this.lastInstrumentStep = -1;
    this.pendingLevel = 0;
    this.isSyncingBrightness = false;
    this.navVolumeLevel = -1;
    this.navVolumeUpdated = 0L;
    this.isSyncingNavVolume = false;
    this.isVolumeSyncing = false;
    this.energyFeedbackOn = false;
    this.daylightOn = false;
    this.socSaveOn = false;
    this.wirelessChargingOn = false;
    this.engineVoiceOn = false;
    this.sunroofBreathOn = false;
    this.hdcOn = false;
    this.avhOn = false;
    this.reverseRadarOn = false;
    this.hmaOn = false;
    this.unusedMode = 0;
    this.doorStateOn = false;
    this.ldwOn = false;
    this.trafficSignOn = false;
    this.tjaOn = false;
    this.unusedStep = 0;
    this.espOn = false;
    this.sunroofVentilateOn = false;
    this.appContext = appContext;
    this.windowManager = windowManager;
    this.registerCoreListener();
  }

  // Maps the raw 10..255 system brightness to a 0..100 percentage.
  public static int brightnessToPercent(final int n) {
    if (n <= 10) {
      return 0;
    }
    if (n >= 255) {
      return 100;
    }
    // Example: a raw value of 128 gives (118 × 100 / 245) = 48.16, which rounds to 48.
    return Math.round((n - 10) * 100.0f / 245.0f);
  }

  /**
   * Sends a command to the core service and blocks the calling thread until the callback counts
   * the latch down or 2 seconds pass. The callback gets the second argument and a one-element
   * array that starts at -1. It returns -1 when the client is missing or disconnected, when an
   * exception is thrown (interruption included), or when no reply comes before the timeout.
   */
  public static int queryCoreInt(final String s, final String s2) {
    try {
      final CoreServiceClient instance = CoreServiceClient.getInstance();
      if (instance != null && instance.isConnected()) {
        final CountDownLatch downLatch = new CountDownLatch(1);
        final int[] array = { -1 };
        instance.sendCommand(s, null, new IntResultCallback(array, s2, downLatch));
        downLatch.await(2L, TimeUnit.SECONDS);
        return array[0];
      }
    }
    catch (Exception ex) {
      ErrorLogger.log(ex, new StringBuilder("queryCoreInt ").append(s).append(": "), "QuickSettingsMgr");
    }
    return -1;
  }

  // Adds FLAG_NOT_TOUCHABLE (0x10) to the overlay window, updating it only when the flag changes.
  public final void makeTouchable() {
    // Returns when the panel is hosted in a container, which has no window params of its own, or
    // when no window is shown.
    if (this.panelContainer != null || this.panelView == null || this.windowParams == null) {
      return;
    }
    final WindowManager.LayoutParams windowParams = this.windowParams;
    final int flags = windowParams.flags;
    windowParams.flags = flags | 0x10;
    // Comparing with the old flags avoids an updateViewLayout call when the flag was already set.
    if (flags == windowParams.flags) {
      return;
    }
    try {
      this.windowManager.updateViewLayout(this.panelView, windowParams);
    }
    catch (Exception ex) {
      ErrorLogger.log(ex, new StringBuilder("setQsWindowTouchable failed: "), "QuickSettingsMgr");
    }
  }

  /**
   * Runs at most once with success: it stays retryable until a CoreServiceClient instance exists,
   * and after that listenerRegistered blocks repeats.
   */
  public final void registerCoreListener() {
    if (this.listenerRegistered) {
      return;
    }
    final CoreServiceClient instance = CoreServiceClient.getInstance();
    if (instance == null) {
      return;
    }
    if (this.serviceListener == null) {
      this.serviceListener = new CoreConnectionListener(1, this);
    }
    instance.addListener(this.serviceListener);
    this.listenerRegistered = true;
  }

  /**
   * Full teardown that is safe to repeat: each step checks for null or catches its own failure, so
   * calling it when the panel is half built or already gone leaves consistent state.
   */
  public final void removePanel() {
    this.isShowing = false;
    this.mainHandler.removeCallbacks(this.hideTimeoutRunnable);
    if (this.settingsObserver != null) {
      try {
        this.appContext.getContentResolver().unregisterContentObserver(this.settingsObserver);
      }
      catch (Exception ex) {}
    }
    if (this.statusReceiver != null) {
      try {
        this.appContext.unregisterReceiver(this.statusReceiver);
      }
      catch (Exception ex2) {}
    }
    this.mainHandler.removeCallbacks(this.retryRunnable);
    this.mainHandler.removeCallbacks(this.pollRunnable);
    // The animations are cancelled before the views are detached, so they do not keep running on
    // views that no longer exist.
    if (this.panelView != null) {
      if (this.panelContent != null) {
        (this.panelContent.animate()).cancel();
      }
      if (this.dimBackground != null) {
        (this.dimBackground.animate()).cancel();
      }
      try {
        // In container mode the panel is only emptied out of the host, which is then hidden. In
        // window mode the window is removed at once, and removeView is tried if that throws.
        if (this.panelContainer != null) {
          this.panelContainer.removeAllViews();
          this.panelContainer.setVisibility(View.GONE);
        }
        else {
          this.windowManager.removeViewImmediate(this.panelView);
        }
      }
      catch (Exception ex3) {
        ErrorLogger.log(ex3, new StringBuilder("removeViewImmediate failed: "), "QuickSettingsMgr");
        try {
          if (this.panelContainer == null) {
            this.windowManager.removeView(this.panelView);
          }
        }
        catch (Exception ex6) {
          ErrorLogger.log(ex6, new StringBuilder("removeView failed: "), "QuickSettingsMgr");
        }
      }
      // These references are cleared only when a panel existed, so after this call panelView ==
      // null reliably means no panel.
      this.panelView = null;
      this.panelContent = null;
      this.dimBackground = null;
      this.windowParams = null;
    }
    // Passing null removes every pending callback and message on delayHandler, not just one
    // runnable.
    this.delayHandler.removeCallbacksAndMessages(null);
    this.collapseStatusBar();
    // Queued 300 ms after teardown on mainHandler, which is not cleared here.
    this.mainHandler.postDelayed(new QuickSettingsTask3(this, 1), 300L);
    // Restores the navigation bar. With auto-hide on and no PiP showing, the bar hides at once if
    // a video wallpaper is active, otherwise auto-hide is scheduled; in every other case the bar
    // is shown and auto-hide is cancelled.
    final NavBarService instance = NavBarService.instance;
    if (instance != null) {
      instance.lastQsCloseTime = System.currentTimeMillis();
      if (instance.wbm != null) instance.wbm.setQsOpen(false);
      if (instance.autoHideEnabled) {
        final PiPManager pipManager = instance.pipManager;
        if (pipManager == null || !pipManager.showing) {
          if (WallpaperAdapter.videoActive) {
            instance.hideBarImmediately();
          }
          else {
            instance.scheduleAutoHide();
          }
        }
        else {
          instance.showBar();
          instance.cancelAutoHide();
        }
      }
      else {
        instance.showBar();
        instance.cancelAutoHide();
      }
      if (instance.floatingView != null) {
        // Work for the floating view runs 260 ms later on the service's own handler.
        instance.handler.postDelayed(new NavBarTask5(instance, 0), 260L);
      }
    }
  }

  /**
   * Mutates the caller's list: the first "soc_save" entry is removed before storing. For example
   * ["wifi","soc_save","mute"] is saved as the JSON array ["wifi","mute"].
   */
  public final void saveVisibleTiles(final ArrayList<String> list) {
    list.remove("soc_save");
    final JSONArray jsonArray = new JSONArray(list);
    this.appContext.getSharedPreferences("qs_prefs", Context.MODE_PRIVATE).edit().putString("visible_tile_ids", jsonArray.toString()).apply();
  }

  /**
   * Queued on ioExecutor, so commands sent through here run in the order they were sent.
   */
  public final void sendCommandAsync(final int n, final String s) {
    this.ioExecutor.execute(new DispatchRunnable3(this, n, s, 5));
  }

  /**
   * Clamps the step to 0..10 and shows it as a percentage in steps of ten: 7 gives progress 7 and
   * the text "70", and 13 is clamped to 10 and shows "100". When the flag is true, each widget is
   * written only if its value differs.
   */
  public final void setInstrumentBrightness(final int n, final boolean b) {
    if (this.panelView == null) {
      return;
    }
    final int max = Math.max(0, Math.min(n, 10));
    final SeekBar seekBar = (SeekBar)this.panelView.findViewById(ViewIds.qs_instrument_brightness_slider);
    final TextView textView = (TextView)this.panelView.findViewById(ViewIds.qs_instrument_brightness_value);
    if (seekBar != null && (!b || seekBar.getProgress() != max)) {
      seekBar.setProgress(max);
    }
    if (textView != null) {
      final String value = String.valueOf(max * 10);
      if (!b || !value.contentEquals(textView.getText())) {
        textView.setText(value);
      }
    }
  }

  /**
   * The level and time are recorded even with no panel, so the next show can show this value
   * without a new sync.
   */
  public final void setNavVolume(final int n) {
    final int max = Math.max(0, Math.min(10, n));
    this.navVolumeLevel = max;
    this.navVolumeUpdated = System.currentTimeMillis();
    if (this.panelView == null) {
      return;
    }
    final SeekBar seekBar = (SeekBar)this.panelView.findViewById(ViewIds.qs_nav_volume_slider);
    final TextView textView = (TextView)this.panelView.findViewById(ViewIds.qs_nav_volume_value);
    if (seekBar != null) {
      seekBar.setProgress(max);
    }
    if (textView != null) {
      textView.setText(String.valueOf(max));
    }
  }

  /**
   * Clamps to 0..39 and caches the result before the panel check, so a reading taken while hidden
   * is kept for later.
   */
  public final void setSystemVolumeBar(int max) {
    max = Math.max(0, Math.min(39, max));
    this.cachedVolume = max;
    System.currentTimeMillis();
    if (this.panelView == null) {
      return;
    }
    final SeekBar seekBar = (SeekBar)this.panelView.findViewById(ViewIds.qs_volume_slider);
    final TextView textView = (TextView)this.panelView.findViewById(ViewIds.qs_volume_value);
    if (seekBar != null) {
      seekBar.setProgress(max);
    }
    if (textView != null) {
      textView.setText(String.valueOf(max));
    }
  }

  /**
   * Used when no instrument step is known: the bar goes to 0 and the text is blank, not "0".
   */
  public final void clearInstrumentBrightness() {
    if (this.panelView == null) {
      return;
    }
    final SeekBar seekBar = (SeekBar)this.panelView.findViewById(ViewIds.qs_instrument_brightness_slider);
    final TextView textView = (TextView)this.panelView.findViewById(ViewIds.qs_instrument_brightness_value);
    if (seekBar != null) {
      seekBar.setProgress(0);
    }
    if (textView != null) {
      textView.setText("");
    }
  }

  /**
   * Collapses the system status bar through reflection on the "statusbar" service: it tries
   * collapsePanels first and collapse second. Every Throwable is swallowed, so a missing method or
   * permission has no effect.
   */
  public final void collapseStatusBar() {
    try {
      final Object systemService = this.appContext.getSystemService("statusbar");
      if (systemService != null) {
        Method method;
        try {
          method = systemService.getClass().getMethod("collapsePanels");
        }
        catch (NoSuchMethodException ex) {
          method = systemService.getClass().getMethod("collapse");
        }
        method.invoke(systemService);
      }
    }
    catch (Throwable t) {}
  }

  /**
   * Rounded 16 dp card with a 1 dp border whose color depends on isDarkMode. It is also used
   * behind the customize button in applyTheme.
   */
  public final GradientDrawable createSliderBackground() {
    final GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setShape(0);
    gradientDrawable.setCornerRadius(this.dpToPx(16.0f));
    gradientDrawable.setColor(ThemeColors.overlayColor(this.isDarkMode));
    gradientDrawable.setStroke(this.dpToPx(1.0f), this.isDarkMode ? 570425344 : 872415231);
    return gradientDrawable;
  }

  /**
   * Card for one tile. True selects the active fill and a more visible border, false the neutral
   * overlay fill. The corner radius uses density × 16 unrounded, while the stroke goes through
   * dpToPx.
   */
  public final GradientDrawable createTileBackground(final boolean b) {
    final float density = this.appContext.getResources().getDisplayMetrics().density;
    final GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setShape(0);
    gradientDrawable.setCornerRadius(density * 16.0f);
    if (b) {
      gradientDrawable.setColor(ThemeColors.backgroundColor(this.isDarkMode));
    }
    else {
      gradientDrawable.setColor(ThemeColors.overlayColor(this.isDarkMode));
    }
    gradientDrawable.setStroke(this.dpToPx(1.0f), b ? (this.isDarkMode ? 1728053247 : -2142256137) : (this.isDarkMode ? 570425344 : 872415231));
    return gradientDrawable;
  }

  /**
   * Rounds to the nearest pixel: at density 1.5, 16 dp gives 24 px and 1 dp gives 2 px.
   */
  public final int dpToPx(final float n) {
    return Math.round(n * this.appContext.getResources().getDisplayMetrics().density);
  }

  /**
   * Does nothing when there is neither a showing flag nor a view. If a show or hide animation is
   * running, it cancels it and tears down at once; otherwise it starts the exit animation.
   */
  public final void hide() {
    if (!this.isShowing && this.panelView == null) {
      return;
    }
    if (this.isAnimating) {
      this.makeTouchable();
      if (this.panelContent != null) {
        (this.panelContent.animate()).setListener(null).cancel();
      }
      if (this.dimBackground != null) {
        (this.dimBackground.animate()).cancel();
      }
      this.isAnimating = false;
      this.removePanel();
      return;
    }
    if (this.panelView instanceof SwipeDismissFrameLayout) {
      ((SwipeDismissFrameLayout)this.panelView).setSwipeEnabled(false);
    }
    final NavBarService instance = NavBarService.instance;
    if (instance != null && instance.autoHideEnabled && WallpaperAdapter.videoActive) {
      final PiPManager pipManager = instance.pipManager;
      if (pipManager == null || !pipManager.showing) {
        instance.hideBarImmediately();
      }
    }
    // The window stops taking touches before the exit animation, so touches during the slide go to
    // whatever lies below.
    this.makeTouchable();
    this.collapseStatusBar();
    this.isShowing = false;
    this.isAnimating = true;
    this.mainHandler.removeCallbacks(this.hideTimeoutRunnable);
    if (this.settingsObserver != null) {
      try {
        this.appContext.getContentResolver().unregisterContentObserver(this.settingsObserver);
      }
      catch (Exception ex) {}
    }
    if (this.statusReceiver != null) {
      try {
        this.appContext.unregisterReceiver(this.statusReceiver);
      }
      catch (Exception ex2) {}
    }
    // Without content there is nothing to animate, so teardown happens now. Otherwise completion
    // is left to the animation listener and the dim view's end action.
    if (this.panelContent == null) {
      this.removePanel();
      this.isAnimating = false;
    }
    else {
      final boolean animDisabled = WidgetBarManager.isAnimDisabled(this.appContext);
      float n;
      if (animDisabled) {
        n = 0.0f;
      }
      else {
        // Moves the content up by a full screen height, for example to -1080 when heightPixels is
        // 1080. With animations disabled it stays in place and runs only 100 ms.
        n = -this.appContext.getResources().getDisplayMetrics().heightPixels;
      }
      this.panelContent.setLayerType(2, null);
      final ViewPropertyAnimator setDuration = (this.panelContent.animate()).translationY(n).setDuration(animDisabled ? 100L : 280L);
      setDuration.setInterpolator(QuickSettingsManager.exitInterpolator).setListener(new AnimationEndListener(1, this)).start();
      if (this.dimBackground != null) {
        this.dimBackground.setLayerType(2, null);
        (this.dimBackground.animate()).alpha(0.0f).setDuration(animDisabled ? 80L : 220L).setInterpolator(QuickSettingsManager.exitInterpolator).withEndAction(new QuickSettingsTask3(this, 0)).start();
      }
    }
  }

  public final void hideImmediately() {
    this.makeTouchable();
    this.isAnimating = false;
    this.removePanel();
  }

  /**
   * Two layers: the given drawable, or a flat color from panelBackgroundColor when it is null,
   * under a top-to-bottom gradient whose three stops are chosen by the first flag.
   */
  public final LayerDrawable buildGlassDrawable(final LayerDrawable layerDrawable, final boolean b, final boolean b2) {
    Drawable base = layerDrawable;
    if (layerDrawable == null) {
      base = new ColorDrawable(this.panelBackgroundColor(b, b2));
    }
    int[] array;
    if (b) {
      array = new int[] { 1392508927, 352321535, 520093696 };
    }
    else {
      array = new int[] { 654311423, 0, 1375731712 };
    }
    final GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, array);
    return new LayerDrawable(new Drawable[] { base, gradientDrawable });
  }

  /**
   * Computed once as 8 dp truncated, not rounded, and then cached. At density 2.625 that is 21 px;
   * a later density change does not update it.
   */
  public final int getGridGapPx() {
    if (this.tileSizePx == 0) {
      this.tileSizePx = (int)(this.appContext.getResources().getDisplayMetrics().density * 8.0f);
    }
    return this.tileSizePx;
  }

  /**
   * Blocking lookup of the navigation volume. First AudioManager stream 14 is read, and the
   * reading counts only if the max is positive and the volume lies within 0..max; it is then
   * capped at 10. Failing that, it runs an ADB media command with a 2000 ms timeout and parses the
   * first "volume is N" match. It returns -1 when both ways fail.
   */
  public final int getNavVolume() {
    final Context appContext = this.appContext;
    int min;
    try {
      final AudioManager audioManager = (AudioManager)appContext.getSystemService("audio");
      if (audioManager != null) {
        final int streamMaxVolume = audioManager.getStreamMaxVolume(14);
        final int streamVolume = audioManager.getStreamVolume(14);
        if (streamMaxVolume > 0 && streamVolume >= 0 && streamVolume <= streamMaxVolume) {
          min = Math.min(streamVolume, 10);
        }
        else {
          min = -1;
        }
      }
      else {
        min = -1;
      }
    }
    catch (Throwable t) {
      min = -1;
    }
    if (min >= 0) {
      return min;
    }
    try {
      AdbCmdTools.initialize(appContext);
      if (AdbCmdTools.ensureConnection()) {
        final String execAdbCmd = AdbCmdTools.execAdbCmd("media volume --get --stream 14", 2000);
        if (execAdbCmd != null) {
          final Matcher matcher = Pattern.compile("volume is (\\d+)").matcher(execAdbCmd);
          if (matcher.find()) {
            // The ADB reading is returned as parsed, without the cap of 10 applied to the
            // AudioManager path.
            return Integer.parseInt(matcher.group(1));
          }
        }
      }
    }
    catch (Exception ex) {
      ErrorLogger.log(ex, new StringBuilder("getNavVolumeViaAdb: "), "QuickSettingsMgr");
    }
    return -1;
  }

  /**
   * Only the 16 vehicle keys map to a flag; any other key, such as "mute", reads as off.
   */
  public final boolean isTileOn(final String s) {
    switch (s) {
      default: {
        return false;
      }
      case "wireless_charging": {
        return wirelessChargingOn;
      }
      case "reverse_radar": {
        return reverseRadarOn;
      }
      case "door_state": {
        return doorStateOn;
      }
      case "sunroof_breath": {
        return sunroofBreathOn;
      }
      case "avh": {
        return avhOn;
      }
      case "esp": {
        return espOn;
      }
      case "hdc": {
        return hdcOn;
      }
      case "hma": {
        return hmaOn;
      }
      case "ldw": {
        return ldwOn;
      }
      case "tja": {
        return tjaOn;
      }
      case "sunroof_ventilate": {
        return sunroofVentilateOn;
      }
      case "traffic_sign": {
        return trafficSignOn;
      }
      case "engine_voice": {
        return engineVoiceOn;
      }
      case "daylight": {
        return daylightOn;
      }
      case "soc_save": {
        return socSaveOn;
      }
      case "energy_feedback": {
        return energyFeedbackOn;
      }
    }
  }

  /**
   * Sets a flat glass drawable right away unless the view already carries the glass tag. When
   * glassEnabled, it also queues an artwork task on ioExecutor with the same two flags. Both flags
   * are read once here, so the task sees the values from the time of the call.
   */
  public final void applyGlassBackground(final View view) {
    if (view == null) {
      return;
    }
    final boolean darkMode = ThemeColors.isLightMode(this.appContext);
    final boolean videoActive = WallpaperAdapter.videoActive;
    if (view.getTag(ViewIds.tag_qs_panel_glass_bg) == null) {
      view.setBackground(this.buildGlassDrawable(null, darkMode, videoActive));
    }
    if (!this.glassEnabled) {
      return;
    }
    this.ioExecutor.execute(new ArtworkApplyTask(this, darkMode, videoActive, view));
  }

  /**
   * Order of lookup: the in-memory cache, then the "last_step" preference. A stored value outside
   * 0..10 is reported as -1 and not cached, so the preference is read again on the next call.
   */
  public final int getSavedInstrumentStep() {
    if (this.lastInstrumentStep >= 0) {
      return this.lastInstrumentStep;
    }
    final int int1 = this.appContext.getSharedPreferences("qs_inst_brt_prefs", Context.MODE_PRIVATE).getInt("last_step", -1);
    if (int1 >= 0 && int1 <= 10) {
      this.lastInstrumentStep = int1;
      return int1;
    }
    return -1;
  }

  /**
   * Reads the saved tile id list, applies one-time migrations and returns it. Any parse failure
   * falls back to a default list built from allTiles. A list with changes is written back through
   * saveVisibleTiles.
   */
  public final ArrayList<String> loadVisibleTiles() {
    final SharedPreferences sharedPreferences = this.appContext.getSharedPreferences("qs_prefs", Context.MODE_PRIVATE);
    final String string = sharedPreferences.getString("visible_tile_ids", null);
    if (string != null) {
      try {
        final JSONArray jsonArray = new JSONArray(string);
        final ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < jsonArray.length(); ++i) {
          list.add(jsonArray.getString(i));
        }
        final boolean removedScreenOff = list.remove("screen_off");
        // Each remove call stands on the left of its ||, so it always runs; changed turns true if
        // any of them removed something.
        boolean changed = list.remove("soc_save") || removedScreenOff;
        // One-time migrations of the stored tile list
        if (!sharedPreferences.getBoolean("auto_rotate_screenshot_default_hidden", false)) {
          // This migration and the ones below set their preference flag even when the list needed
          // no change, so each runs only once per preferences file.
          final boolean removedAutoRotate = list.remove("auto_rotate") || changed;
          changed = list.remove("screenshot") || removedAutoRotate;
          sharedPreferences.edit().putBoolean("auto_rotate_screenshot_default_hidden", true).apply();
        }
        if (!sharedPreferences.getBoolean("wireless_charging_tile_migrated", false)) {
          if (!list.contains("wireless_charging")) {
            // indexOf works on the list after the removal above, so "soc_save" is found only if it
            // was stored twice; otherwise "wireless_charging" goes at the end.
            final int index = list.indexOf("soc_save");
            list.add((index >= 0) ? (index + 1) : list.size(), "wireless_charging");
            changed = true;
          }
          sharedPreferences.edit().putBoolean("wireless_charging_tile_migrated", true).apply();
        }
        if (!sharedPreferences.getBoolean("avh_tile_migrated", false)) {
          if (!list.contains("avh")) {
            final int index2 = list.indexOf("hdc");
            list.add((index2 >= 0) ? (index2 + 1) : list.size(), "avh");
            changed = true;
          }
          sharedPreferences.edit().putBoolean("avh_tile_migrated", true).apply();
        }
        if (!sharedPreferences.getBoolean("adas_vehicle_tiles_migrated", false)) {
          // Missing ADAS ids go in one after another right after "hdc", in array order. For
          // example [wifi, hdc, mute] becomes [wifi, hdc, reverse_radar, hma, door_state, ldw,
          // traffic_sign, tja, esp, mute]. Without "hdc" they are appended at the end.
          final String[] array = { "reverse_radar", "hma", "door_state", "ldw", "traffic_sign", "tja", "esp" };
          final int index3 = list.indexOf("hdc");
          int min;
          if (index3 >= 0) {
            min = index3 + 1;
          }
          else {
            min = list.size();
          }
          for (int n = 0; n < 7; ++n) {
            final String s = array[n];
            if (!list.contains(s)) {
              // The insert position moves only when something was inserted, and Math.min keeps it
              // within the list size.
              list.add(Math.min(min, list.size()), s);
              ++min;
              changed = true;
            }
          }
          sharedPreferences.edit().putBoolean("adas_vehicle_tiles_migrated", true).apply();
        }
        if (changed) {
          this.saveVisibleTiles(list);
        }
        return list;
      }
      catch (Exception ex) {}
    }
    // The default list is built from allTiles, so buildTileList must run first, as buildTileGrid
    // ensures. The soc_save, auto_rotate and screenshot tiles are left out, and the result is
    // saved at once.
    final ArrayList<String> list2 = new ArrayList<String>();
    for (final DashTile dashTile : this.allTiles) {
      if (!"soc_save".equals(dashTile.key) && !"auto_rotate".equals(dashTile.key) && !"screenshot".equals(dashTile.key)) {
        list2.add(dashTile.key);
      }
    }
    this.saveVisibleTiles(list2);
    return list2;
  }

  /**
   * The ARGB result puts an alpha byte over one of two RGB values chosen by the first flag.
   * Without glass the alpha is 242 or 230. With glass it is 200 or 184 when the first flag is
   * true, and 160 or 134 otherwise, the second flag choosing within each pair. Example: no glass
   * and the first flag false gives alpha 230 over RGB 0, which is 0xE6000000.
   */
  public final int panelBackgroundColor(final boolean b, final boolean b2) {
    final boolean glassEnabled = this.glassEnabled;
    int n2;
    int n;
    if (!glassEnabled) {
      if (b) {
        n = 16185595;
      }
      else {
        n = 0;
      }
      if (b) {
        n2 = 242;
      }
      else {
        n2 = 230;
      }
    }
    else {
      if (b) {
        n = 16185595;
      }
      else {
        n = 0;
      }
      if (b) {
        int n3;
        if (b2) {
          n3 = 200;
        }
        else {
          n3 = 184;
        }
        n2 = n3;
      }
      else if (b2) {
        n2 = 160;
      }
      else {
        n2 = 134;
      }
    }
    return (n & 0xFFFFFF) | ((n2 & 0xFF) << 24);
  }

  /**
   * Shows the cached or saved step at once, then queues at most one background sync. The sync is
   * skipped within 5 s of lastBrightnessSync or while one is pending.
   */
  public final void refreshInstrumentBrightness() {
    if (this.panelView == null) {
      return;
    }
    final int savedInstrumentStep = this.getSavedInstrumentStep();
    if (savedInstrumentStep >= 0) {
      this.setInstrumentBrightness(savedInstrumentStep, true);
    }
    else {
      this.clearInstrumentBrightness();
    }
    if (System.currentTimeMillis() - this.lastBrightnessSync < 5000L) {
      return;
    }
    if (this.isSyncingBrightness) {
      return;
    }
    this.isSyncingBrightness = true;
    this.ioExecutor.execute(new QuickSettingsTask3(this, 5));
  }

  /**
   * Shows the cached level first. Unless the flag forces it, the sync is skipped while the cache
   * is fresh: an update 12 s ago skips it and one 45 s ago queues it. isSyncingNavVolume allows
   * only one pending sync, which receives the same slider and text view.
   */
  public final void refreshNavVolume(final SeekBar seekBar, final TextView textView, final boolean b) {
    if (seekBar == null) {
      return;
    }
    final long currentTimeMillis = System.currentTimeMillis();
    if (this.navVolumeLevel >= 0) {
      seekBar.setProgress(this.navVolumeLevel);
      if (textView != null) {
        textView.setText(String.valueOf(this.navVolumeLevel));
      }
    }
    if (!b && this.navVolumeLevel >= 0 && currentTimeMillis - this.navVolumeUpdated < 30000L) {
      return;
    }
    if (this.isSyncingNavVolume) {
      return;
    }
    this.isSyncingNavVolume = true;
    this.ioExecutor.execute(new AnimEndTask(this, seekBar, 9, textView));
  }

  /**
   * Re-reads every slider value into an open panel: the system volume from AudioManager, or the
   * cached value when that is unavailable; then the nav volume, the screen brightness and the
   * instrument brightness, and finally one more task on ioExecutor.
   */
  public final void refreshSliders() {
    if (this.panelView == null) {
      return;
    }
    final AudioManager audioManager = (AudioManager)this.appContext.getSystemService("audio");
    final SeekBar seekBar = (SeekBar)this.panelView.findViewById(ViewIds.qs_volume_slider);
    final TextView textView = (TextView)this.panelView.findViewById(ViewIds.qs_volume_value);
    if (audioManager != null && seekBar != null) {
      final int streamVolume = audioManager.getStreamVolume(3);
      this.setSystemVolumeBar(streamVolume);
      // This text overwrites the one setSystemVolumeBar just wrote, so it shows the raw reading
      // while the bar holds the value clamped to 0..39.
      if (textView != null) {
        textView.setText(String.valueOf(streamVolume));
      }
    }
    else if (this.cachedVolume >= 0) {
      this.setSystemVolumeBar(this.cachedVolume);
    }
    this.refreshNavVolume((SeekBar)this.panelView.findViewById(ViewIds.qs_nav_volume_slider), (TextView)this.panelView.findViewById(ViewIds.qs_nav_volume_value), false);
    final SeekBar seekBar2 = (SeekBar)this.panelView.findViewById(ViewIds.qs_brightness_slider);
    final TextView textView2 = (TextView)this.panelView.findViewById(ViewIds.qs_brightness_value);
    if (seekBar2 != null) {
      try {
        // When the setting is missing, the default raw value 128 gives 48%.
        final int brightnessToPercent = QuickSettingsManager.brightnessToPercent(Settings.System.getInt(this.appContext.getContentResolver(), "screen_brightness", 128));
        seekBar2.setProgress(brightnessToPercent);
        if (textView2 != null) {
          textView2.setText(String.valueOf(brightnessToPercent));
        }
      }
      catch (Exception ex) {}
    }
    this.refreshInstrumentBrightness();
    if (this.panelView != null) {
      this.ioExecutor.execute(new QuickSettingsTask3(this, 6));
    }
  }

  /**
   * Label order for each tile: the provider's label, then the text already in the title view, then
   * the static label. Any exception from the provider lookup, a failed cast included, counts as no
   * label. When the flag is true, the dark_mode tile is drawn inactive whatever its stored state.
   */
  public final void refreshTileLabels(final boolean b) {
    for (final DashTile dashTile : this.visibleTiles) {
      if (dashTile != null && dashTile.container != null) {
        boolean pending = dashTile.pending;
        if (b && "dark_mode".equals(dashTile.key)) {
          pending = false;
        }
        String s;
        String label;
        if (dashTile.provider != null) {
          try {
            label = ((RadioStatusProvider)dashTile.provider).getLabel();
          }
          catch (Exception ex) {
            label = null;
          }
        }
        else {
          label = null;
        }
        if (label == null && dashTile.titleView != null) {
          label = dashTile.titleView.getText().toString();
        }
        if (label == null) {
          s = dashTile.label;
        }
        else {
          s = label;
        }
        this.updateTileView(dashTile, pending, s);
      }
    }
  }

  /**
   * Redraws only the vehicle tiles, with each one's active state taken from isTileOn and its label
   * from the provider when it has one.
   */
  public final void refreshTileStates() {
    if (!this.isShowing) {
      return;
    }
    if (this.panelView == null) {
      return;
    }
    for (final DashTile dashTile : this.visibleTiles) {
      if (dashTile == null) {
        continue;
      }
      if (!vehicleTileIds.contains(dashTile.key)) {
        continue;
      }
      String label;
      if (dashTile.provider != null) {
        label = ((RadioStatusProvider)dashTile.provider).getLabel();
      }
      else {
        label = dashTile.label;
      }
      this.updateTileView(dashTile, this.isTileOn(dashTile.key), label);
    }
  }

  /**
   * Updates only the first "mute" tile found, then stops.
   */
  public final void updateMuteTile(final boolean b) {
    if (!this.isShowing || this.panelView == null) {
      return;
    }
    for (final DashTile dashTile : this.visibleTiles) {
      if (dashTile == null) {
        continue;
      }
      if (!"mute".equals(dashTile.key)) {
        continue;
      }
      String label;
      if (dashTile.provider != null) {
        label = ((RadioStatusProvider)dashTile.provider).getLabel();
      }
      else {
        label = dashTile.label;
      }
      this.updateTileView(dashTile, b, label);
      return;
    }
  }

  /**
   * Can be called from any thread: on the main looper it updates the tile directly, otherwise it
   * posts the update to mainHandler.
   */
  public final void updateMuteStateSafe(final boolean b) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      this.updateMuteTile(b);
      return;
    }
    this.mainHandler.post(new RadioStateUpdate(this, b, 5));
  }

  /**
   * The icon resource and its content description both follow socSaveOn, so the two always change
   * together.
   */
  public final void updateSocIcon(final ImageView imageView) {
    if (imageView == null) {
      return;
    }
    int imageResource;
    if (this.socSaveOn) {
      imageResource = DrawableIds.control_soc_set2;
    }
    else {
      imageResource = DrawableIds.control_soc_set1;
    }
    imageView.setImageResource(imageResource);
    String contentDescription;
    if (this.socSaveOn) {
      contentDescription = "强制保电";
    }
    else {
      contentDescription = "智能保电";
    }
    imageView.setContentDescription(contentDescription);
  }

  /**
   * Stores the new state in the tile and redraws it. When active, a non-zero flags value is used
   * as an alternative icon resource; otherwise index is used, and 0 clears the icon. Active tiles
   * get an opaque white (-1) icon tint and title color. A null text keeps the current title.
   */
  public final void updateTileView(final DashTile dashTile, final boolean pending, final String text) {
    if (dashTile.container == null) {
      return;
    }
    dashTile.pending = pending;
    dashTile.container.setBackground(this.createTileBackground(pending));
    if (dashTile.iconView != null) {
      final int iconResource = (pending && dashTile.flags != 0) ? dashTile.flags : dashTile.index;
      if (iconResource != 0) {
        dashTile.iconView.setImageResource(iconResource);
      }
      else {
        dashTile.iconView.setImageDrawable(null);
      }
      if (pending) {
        dashTile.iconView.setColorFilter(-1, PorterDuff.Mode.SRC_IN);
      }
      else {
        dashTile.iconView.setColorFilter(ThemeColors.subtitleColor(this.isDarkMode), PorterDuff.Mode.SRC_IN);
      }
    }
    if (dashTile.titleView != null) {
      int n;
      if (pending) {
        n = -1;
      }
      else {
        n = ThemeColors.textColor(this.isDarkMode);
      }
      dashTile.titleView.setTextColor(n);
      if (text != null) {
        dashTile.titleView.setText(text);
      }
    }
  }

  /**
   * Restyles an open panel for the current isDarkMode: the glass background when untagged, the
   * scrim color with fixed alpha 0x99, slider value text, slider section icons and hints, the SOC
   * section, slider tints and the customize button.
   */
  public final void applyTheme() {
    if (this.panelView == null) {
      return;
    }
    if (this.panelContent != null && this.panelContent.getTag(ViewIds.tag_qs_panel_glass_bg) == null) {
      this.panelContent.setBackground(this.buildGlassDrawable(null, this.isDarkMode, WallpaperAdapter.videoActive));
    }
    if (this.dimBackground != null) {
      int n;
      if (this.isDarkMode) {
        n = 16185595;
      }
      else {
        n = 0;
      }
      this.dimBackground.setBackgroundColor(n & 0xFFFFFF | 0x99000000);
    }
    final int textColor = ThemeColors.textColor(this.isDarkMode);
    final int hintColor = ThemeColors.hintColor(this.isDarkMode);
    final int subtitleColor = ThemeColors.subtitleColor(this.isDarkMode);
    int n2;
    if (this.isDarkMode) {
      n2 = -1;
    }
    else {
      n2 = -13421773;
    }
    final int[] array = { ViewIds.qs_volume_value, ViewIds.qs_brightness_value, ViewIds.qs_instrument_brightness_value, ViewIds.qs_nav_volume_value };
    for (int length = array.length, i = 0; i < length; ++i) {
      final TextView textView = (TextView)this.panelView.findViewById(array[i]);
      if (textView != null) {
        textView.setTextColor(n2);
      }
    }
    // Walks exactly two levels under the slider section: text views get the hint color, and image
    // views that are not seek bars get the subtitle tint.
    final View viewById = this.panelView.findViewById(ViewIds.qs_slider_section);
    if (viewById instanceof ViewGroup) {
      final ViewGroup viewGroup = (ViewGroup)viewById;
      for (int l = 0; l < viewGroup.getChildCount(); ++l) {
        final View child = viewGroup.getChildAt(l);
        if (child instanceof ViewGroup) {
          final ViewGroup viewGroup2 = (ViewGroup)child;
          for (int n3 = 0; n3 < viewGroup2.getChildCount(); ++n3) {
            final View child2 = viewGroup2.getChildAt(n3);
            if (child2 instanceof TextView) {
              ((TextView)child2).setTextColor(hintColor);
            }
            else if (child2 instanceof ImageView && !(child2 instanceof SeekBar)) {
              ((ImageView)child2).setColorFilter(subtitleColor, PorterDuff.Mode.SRC_IN);
            }
          }
        }
      }
    }
    final View viewById2 = this.panelView.findViewById(ViewIds.qs_soc_section);
    if (viewById2 != null) {
      // The SOC section is hidden when the "is_pure_ev" preference is true; otherwise it gets its
      // own card background and the indicator colors are recomputed.
      if (this.appContext.getSharedPreferences("vehicle_prefs", Context.MODE_PRIVATE).getBoolean("is_pure_ev", false)) {
        viewById2.setVisibility(View.GONE);
      }
      else {
        viewById2.setVisibility(View.VISIBLE);
        final GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(this.dpToPx(16.0f));
        background.setColor(ThemeColors.overlayColor(this.isDarkMode));
        background.setStroke(this.dpToPx(1.0f), this.isDarkMode ? 570425344 : 872415231);
        viewById2.setBackground(background);
        final SeekBar seekBar = (SeekBar)this.panelView.findViewById(ViewIds.qs_soc_slider);
        final ImageView imageView = (ImageView)this.panelView.findViewById(ViewIds.qs_soc_icon);
        final TextView textView2 = (TextView)this.panelView.findViewById(ViewIds.qs_soc_value);
        if (seekBar != null) {
          this.updateSocIndicator(seekBar, textView2, imageView);
        }
      }
    }
    if (this.panelView != null) {
      for (final int n4 : new int[] { ViewIds.qs_volume_slider, ViewIds.qs_brightness_slider, ViewIds.qs_instrument_brightness_slider, ViewIds.qs_nav_volume_slider, ViewIds.qs_soc_slider }) {
        final SeekBar viewById3 = (SeekBar)this.panelView.findViewById(n4);
        if (viewById3 != null) {
          // The SOC slider's parent keeps its background, because the SOC section gets its own
          // card above.
          if (n4 != ViewIds.qs_soc_slider) {
            final View view = (View)viewById3.getParent();
            if (view != null) {
              view.setBackground(this.createSliderBackground());
            }
          }
          viewById3.setProgressTintList(ColorStateList.valueOf(ThemeColors.backgroundColor(this.isDarkMode)));
          viewById3.setProgressBackgroundTintList(ColorStateList.valueOf(ThemeColors.scrimColor(this.isDarkMode)));
          viewById3.setThumbTintList(ColorStateList.valueOf(ThemeColors.backgroundColor(this.isDarkMode)));
        }
      }
    }
    final TextView textView3 = (TextView)this.panelView.findViewById(ViewIds.btn_qs_customize);
    if (textView3 != null) {
      textView3.setTextColor(textColor);
      textView3.setBackground(this.createSliderBackground());
    }
  }

  /**
   * Needs a panel whose layout holds the top grid. It rebuilds the tile definitions, keeps the
   * saved ids that match a definition, in saved order, and drops unknown ids. It then lays out one
   * inflated cell per tile and hands a snapshot of the tiles to workerExecutor.
   */
  public final void buildTileGrid() {
    this.buildTileList();
    this.visibleTiles.clear();
    final ArrayList<String> visibleTiles = this.loadVisibleTiles();
    for (final String s : visibleTiles) {
      for (final DashTile dashTile : this.allTiles) {
        if (dashTile.key.equals(s)) {
          this.visibleTiles.add(dashTile);
          break;
        }
      }
    }
    final GridLayout gridLayout = (GridLayout)this.panelView.findViewById(ViewIds.qs_grid_top);
    gridLayout.removeAllViews();
    gridLayout.setColumnCount(6);
    // Rows are the ceiling of tiles over 6: 14 tiles give (14 + 5) / 6 = 3 rows.
    gridLayout.setRowCount((this.visibleTiles.size() + 6 - 1) / 6);
    final LayoutInflater from = LayoutInflater.from(this.appContext);
    for (int i = 0; i < this.visibleTiles.size(); ++i) {
      final DashTile dashTile2 = this.visibleTiles.get(i);
      final View inflate = from.inflate(LayoutResources.qs_tile_item, gridLayout, false);
      final ImageView imageView = (ImageView)inflate.findViewById(ViewIds.qs_tile_icon);
      final TextView textView = (TextView)inflate.findViewById(ViewIds.qs_tile_label);
      final FrameLayout bg = (FrameLayout)inflate.findViewById(ViewIds.qs_tile_icon_bg);
      final int iconResource = dashTile2.index;
      if (imageView != null) {
        if (iconResource != 0) {
          imageView.setImageResource(iconResource);
        }
        else {
          imageView.setImageDrawable(null);
        }
      }
      if (imageView != null) {
        final String key = dashTile2.key;
        int n;
        // Radio tiles get 5 dp padding inside their icon; the other groups pick the icon size
        // below.
        if ("bluetooth".equals(key) || "wifi".equals(key) || "mobile_data".equals(key)) {
          n = 1;
        }
        else {
          n = 0;
        }
        int n2;
        if ("energy_feedback".equals(key) || "soc_save".equals(key) || "wireless_charging".equals(key) || "hdc".equals(key) || "engine_voice".equals(key) || "reverse_radar".equals(key) || "hma".equals(key) || "door_state".equals(key) || "ldw".equals(key) || "traffic_sign".equals(key) || "tja".equals(key) || "esp".equals(key)) {
          n2 = 1;
        }
        else {
          n2 = 0;
        }
        int n3;
        if ("reverse_radar".equals(key) || "hma".equals(key) || "door_state".equals(key) || "ldw".equals(key) || "traffic_sign".equals(key) || "tja".equals(key) || "esp".equals(key)) {
          n3 = 1;
        }
        else {
          n3 = 0;
        }
        int n4;
        if ("mute".equals(key) || "dark_mode".equals(key) || "engine_voice".equals(key) || "clean_mode".equals(key) || "auto_rotate".equals(key) || "screenshot".equals(key) || "reverse_radar".equals(key) || "hma".equals(key) || "door_state".equals(key) || "ldw".equals(key) || "traffic_sign".equals(key) || "tja".equals(key) || "esp".equals(key)) {
          n4 = 1;
        }
        else {
          n4 = 0;
        }
        int n5;
        if ("dark_mode".equals(key) || "auto_rotate".equals(key)) {
          n5 = 1;
        }
        else {
          n5 = 0;
        }
        // Icon sizes: ADAS tiles 48 dp, dark_mode and auto_rotate 42 dp, other vehicle tiles 40 or
        // 44 dp, the rest 32 or 34 dp, the smaller value going to tiles in the fourth group. For
        // example "hdc" gets 44 dp, "engine_voice" 40 dp, "mute" 32 dp and "wifi" 34 dp.
        float n6;
        if (n3 != 0) {
          n6 = 48.0f;
        }
        else if (n5 != 0) {
          n6 = 42.0f;
        }
        else if (n2 != 0) {
          int n7;
          if (n4 != 0) {
            n7 = 40;
          }
          else {
            n7 = 44;
          }
          n6 = n7;
        }
        else {
          int n8;
          if (n4 != 0) {
            n8 = 32;
          }
          else {
            n8 = 34;
          }
          n6 = n8;
        }
        final int dpToPx = this.dpToPx(n6);
        final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = dpToPx;
        layoutParams.height = dpToPx;
        imageView.setLayoutParams(layoutParams);
        int dpToPx2;
        if (n != 0) {
          dpToPx2 = this.dpToPx(5.0f);
        }
        else {
          dpToPx2 = 0;
        }
        imageView.setPadding(dpToPx2, dpToPx2, dpToPx2, dpToPx2);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(false);
      }
      // The label and background views are used without null checks, so the tile layout must
      // contain them.
      textView.setText(dashTile2.label);
      if (dashTile2.provider != null) {
        try {
          final String label = ((RadioStatusProvider)dashTile2.provider).getLabel();
          if (label != null) {
            textView.setText(label);
          }
        }
        catch (Exception ex) {}
      }
      bg.setBackground(this.createTileBackground(false));
      // The tile keeps references to its views so that updateTileView can restyle it later without
      // a lookup.
      dashTile2.container = bg;
      dashTile2.titleView = textView;
      dashTile2.iconView = imageView;
      bg.setOnClickListener(new MultiClickListener(5, this, dashTile2));
      if (dashTile2.dismissAction != null) {
        bg.setOnLongClickListener(new LongClickListener(0, dashTile2));
      }
      final GridLayout.LayoutParams layoutParams2 = new GridLayout.LayoutParams();
      // Tile i sits at column i % 6 and row i / 6: tile 8 lands in column 2, row 1.
      layoutParams2.columnSpec = GridLayout.spec(i % 6);
      layoutParams2.rowSpec = GridLayout.spec(i / 6);
      layoutParams2.height = this.columnWidth;
      layoutParams2.width = this.columnWidth;
      final int gridGapPx = this.getGridGapPx();
      layoutParams2.setMargins(gridGapPx, gridGapPx, gridGapPx, gridGapPx);
      inflate.setLayoutParams(layoutParams2);
      gridLayout.addView(inflate);
    }
    // A copy is handed over, so later changes to visibleTiles do not reach the queued task.
    final ArrayList<DashTile> list2 = new ArrayList<DashTile>(this.visibleTiles);
    this.workerExecutor.execute(new DispatchRunnable(18, this, list2));
  }

  /**
   * Rebuilds the tiles of the showing panel and styles content again: theme, labels and glass
   * background, as show() does for a new panel.
   */
  public final void rebuildContent(final View content) {
    this.buildTileGrid();
    this.applyTheme();
    this.refreshTileLabels(false);
    this.applyGlassBackground(content);
  }

  /**
   * Defines 18 tiles in default order. Saved ids with no entry here, such as avh or auto_rotate,
   * match nothing when buildTileGrid maps the saved list.
   */
  public final void buildTileList() {
    this.allTiles.clear();
    this.allTiles.add(new DashTile("bluetooth", "蓝牙", DrawableIds.statusbar_bluetooth1, new QuickSettingsTask3(this, 11), new RadioStatusProvider(this, 5), new RadioStatusProvider(this, 11), new QuickSettingsTask3(this, 25)));
    this.allTiles.add(new DashTile("wifi", "WiFi", DrawableIds.statusbar_wifi, new QuickSettingsTask3(this, 28), new RadioStatusProvider(this, 18), new RadioStatusProvider(this, 19), new QuickSettingsTask3(this, 29)));
    this.allTiles.add(new DashTile("mobile_data", "移动数据", DrawableIds.statusbar_data_signal_level_4, new QuickSettingsTask(this, 0), new RadioStatusProvider(this, 20), null, null));
    this.allTiles.add(new DashTile("mute", "静音", DrawableIds.ic_qs_mute, new QuickSettingsTask3(this, 12), new RadioStatusProvider(this, 0), null, null));
    this.allTiles.add(new DashTile("dark_mode", "深色模式", DrawableIds.ic_qs_theme_auto, new QuickSettingsTask3(this, 13), new VehicleStateSource(11), new RadioStatusProvider(this, 1), null));
    this.allTiles.add(new DashTile("engine_voice", "引擎模拟音", DrawableIds.control_engine_voice_off, DrawableIds.control_engine_voice_on, new QuickSettingsTask3(this, 14), new RadioStatusProvider(this, 2), null, null));
    this.allTiles.add(new DashTile("energy_feedback", "动能回收", DrawableIds.control_energy_recycle, new QuickSettingsTask3(this, 15), new RadioStatusProvider(this, 3), new RadioStatusProvider(this, 4), null));
    this.allTiles.add(new DashTile("wireless_charging", "无线充电", DrawableIds.control_wirecharge, new QuickSettingsTask3(this, 16), new RadioStatusProvider(this, 6), null, null));
    this.allTiles.add(new DashTile("hdc", "陡坡缓降", DrawableIds.control_slope_descent, new QuickSettingsTask3(this, 17), new RadioStatusProvider(this, 7), null, null));
    this.allTiles.add(new DashTile("reverse_radar", "倒车雷达", DrawableIds.ic_qs_reverse_radar, new QuickSettingsTask3(this, 18), new RadioStatusProvider(this, 8), null, null));
    this.allTiles.add(new DashTile("hma", "智能远近光", DrawableIds.ic_qs_hma, new QuickSettingsTask3(this, 19), new RadioStatusProvider(this, 9), new RadioStatusProvider(this, 10), null));
    this.allTiles.add(new DashTile("door_state", "Door开关", DrawableIds.ic_qs_door_state, new QuickSettingsTask3(this, 20), new RadioStatusProvider(this, 12), null, null));
    this.allTiles.add(new DashTile("ldw", "车道辅助", DrawableIds.ic_qs_lane_departure, new QuickSettingsTask3(this, 21), new RadioStatusProvider(this, 13), null, null));
    this.allTiles.add(new DashTile("traffic_sign", "交通标志", DrawableIds.ic_qs_traffic_sign, new QuickSettingsTask3(this, 22), new RadioStatusProvider(this, 14), null, null));
    this.allTiles.add(new DashTile("tja", "智能领航", DrawableIds.ic_qs_tja, new QuickSettingsTask3(this, 23), new RadioStatusProvider(this, 15), new RadioStatusProvider(this, 16), null));
    this.allTiles.add(new DashTile("esp", "车身稳定", DrawableIds.ic_qs_esp, new QuickSettingsTask3(this, 24), new RadioStatusProvider(this, 17), null, null));
    this.allTiles.add(new DashTile("clean_mode", "清洁模式", DrawableIds.ic_qs_clean_mode, new QuickSettingsTask3(this, 26), new VehicleStateSource(12), null, null));
    this.allTiles.add(new DashTile("screenshot", "截图", DrawableIds.ic_qs_screenshot, new QuickSettingsTask3(this, 27), new VehicleStateSource(13), null, null));
  }

  /**
   * Clamps, caches and persists in one step: 12 is stored as 10, and -3 as 0.
   */
  public final void saveInstrumentStep(final int n) {
    final int step = this.lastInstrumentStep = Math.max(0, Math.min(n, 10));
    this.appContext.getSharedPreferences("qs_inst_brt_prefs", Context.MODE_PRIVATE).edit().putInt("last_step", step).apply();
  }

  /**
   * Opens the panel with the given window type. A panel that is already up makes this a no-op;
   * stale flags left by a failed earlier attempt are reset. isAnimating is claimed before
   * inflation, so a re-entrant call returns.
   */
  public final void show(final int n) {
    // Pending retry and poll callbacks are cancelled even when the panel turns out to be already
    // showing.
    this.mainHandler.removeCallbacks(this.retryRunnable);
    this.mainHandler.removeCallbacks(this.pollRunnable);
    if (this.isShowing && this.panelView != null) {
      return;
    }
    if (this.isShowing && this.panelView == null) {
      FileLogger.warn("QuickSettingsMgr", "show: stale isShowing flag detected, resetting");
      this.isShowing = false;
      this.isAnimating = false;
    }
    if (this.isAnimating && this.panelView == null) {
      FileLogger.warn("QuickSettingsMgr", "show: stale isAnimating flag detected, resetting");
      this.isAnimating = false;
    }
    if (this.isAnimating) {
      return;
    }
    this.isAnimating = true;
    if (this.hasPendingPanel && this.pendingPanel != null) {
      this.panelView = this.pendingPanel;
      this.pendingPanel = null;
      this.hasPendingPanel = false;
    }
    else {
      try {
        // Inflated through a theme wrapper, so the panel's styles resolve against that theme and
        // not the plain application context.
        this.panelView = LayoutInflater.from(new ContextThemeWrapper(this.appContext, AppResources.Theme_NavDemo)).inflate(LayoutResources.quick_settings_panel, null, false);
      }
      catch (Exception obj) {
        FileLogger.error("QuickSettingsMgr", "inflate failed", obj);
        this.isAnimating = false;
        return;
      }
    }
    this.panelContent = this.panelView.findViewById(ViewIds.qs_panel);
    this.dimBackground = this.panelView.findViewById(ViewIds.qs_dim_bg);
    final Point outSize = new Point();
    // The window height is the longer display side in landscape and the shorter in portrait, less
    // reservedHeight. Example: 1920 × 1080 in landscape with 120 reserved gives 1800 and a first
    // column width of 300.
    this.windowManager.getDefaultDisplay().getRealSize(outSize);
    int instrumentBar;
    if (OrientationUtil.isLandscape(this.appContext, false)) {
      instrumentBar = Math.max(outSize.x, outSize.y);
    }
    else {
      instrumentBar = Math.min(outSize.x, outSize.y);
    }
    if (this.reservedHeight > 0) {
      instrumentBar -= this.reservedHeight;
    }
    this.columnWidth = instrumentBar / 6;
    // Full wiring is skipped only when the view's tag is exactly "prepared"; every other tag,
    // "layout_prepared" included, runs it.
    final boolean b = this.panelView.getTag() != null && "prepared".equals(this.panelView.getTag());
    final boolean b2 = this.panelView.getTag() != null && "layout_prepared".equals(this.panelView.getTag());
    if (!b || b2) {
      this.buildTileGrid();
      final SeekBar seekBar = (SeekBar)this.panelView.findViewById(ViewIds.qs_volume_slider);
      final TextView textView = (TextView)this.panelView.findViewById(ViewIds.qs_volume_value);
      final AudioManager audioManager = (AudioManager)this.appContext.getSystemService("audio");
      if (audioManager != null) {
        final int streamMaxVolume = audioManager.getStreamMaxVolume(3);
        if (streamMaxVolume > 0) {
          // The volume slider is used without a null check, so the layout must contain it. Its
          // range follows the stream's own maximum when that is positive.
          seekBar.setMax(streamMaxVolume);
        }
        final int streamVolume = audioManager.getStreamVolume(3);
        this.setSystemVolumeBar(streamVolume);
      }
      else {
        // Without AudioManager the range is 39, which matches the clamp in setSystemVolumeBar.
        seekBar.setMax(39);
        if (this.cachedVolume >= 0) {
          this.setSystemVolumeBar(this.cachedVolume);
        }
      }
      seekBar.setOnSeekBarChangeListener(new QuickSettingsSeekBarListener(this, textView, 0));
      final SeekBar seekBar2 = (SeekBar)this.panelView.findViewById(ViewIds.qs_brightness_slider);
      final TextView textView2 = (TextView)this.panelView.findViewById(ViewIds.qs_brightness_value);
      seekBar2.setMax(100);
      try {
        final int brightnessToPercent = QuickSettingsManager.brightnessToPercent(Settings.System.getInt(this.appContext.getContentResolver(), "screen_brightness", 128));
        seekBar2.setProgress(brightnessToPercent);
        if (textView2 != null) {
          textView2.setText(String.valueOf(brightnessToPercent));
        }
      }
      catch (Exception ex) {}
      seekBar2.setOnSeekBarChangeListener(new QuickSettingsSeekBarListener(this, textView2, 1));
      final SeekBar seekBar3 = (SeekBar)this.panelView.findViewById(ViewIds.qs_instrument_brightness_slider);
      final TextView textView3 = (TextView)this.panelView.findViewById(ViewIds.qs_instrument_brightness_value);
      seekBar3.setMax(10);
      // The saved step is shown first. refreshInstrumentBrightness then applies it again and may
      // start a background sync.
      final int savedInstrumentStep = this.getSavedInstrumentStep();
      if (savedInstrumentStep >= 0) {
        this.setInstrumentBrightness(savedInstrumentStep, false);
      }
      else {
        this.clearInstrumentBrightness();
      }
      this.refreshInstrumentBrightness();
      seekBar3.setOnSeekBarChangeListener(new QuickSettingsSeekBarListener(this, textView3, 2));
      final SeekBar seekBar4 = (SeekBar)this.panelView.findViewById(ViewIds.qs_nav_volume_slider);
      final TextView textView4 = (TextView)this.panelView.findViewById(ViewIds.qs_nav_volume_value);
      seekBar4.setMax(10);
      if (this.navVolumeLevel >= 0) {
        seekBar4.setProgress(this.navVolumeLevel);
        if (textView4 != null) {
          textView4.setText(String.valueOf(this.navVolumeLevel));
        }
      }
      // A sync is forced when no navigation volume is cached.
      final boolean b3 = this.navVolumeLevel < 0;
      this.refreshNavVolume(seekBar4, textView4, b3);
      seekBar4.setOnSeekBarChangeListener(new QuickSettingsSeekBarListener(this, textView4, 3));
      final View viewById = this.panelView.findViewById(ViewIds.qs_soc_section);
      if (viewById != null) {
        viewById.setVisibility(View.VISIBLE);
      }
      final SeekBar seekBar5 = (SeekBar)this.panelView.findViewById(ViewIds.qs_soc_slider);
      final TextView textView5 = (TextView)this.panelView.findViewById(ViewIds.qs_soc_value);
      final ImageView imageView = (ImageView)this.panelView.findViewById(ViewIds.qs_soc_icon);
      if (seekBar5 != null) {
        // The SOC slider starts at 25 of 70 with "25%" as text until its real value arrives. A
        // layout listener and a task on ioExecutor get the same slider, text and icon; below API
        // 26 updateSocIndicator also takes 25 as the minimum.
        seekBar5.setMax(70);
        if (Build.VERSION.SDK_INT >= 26) {
          SeekBarUtil.setMinBrightness(seekBar5);
        }
        seekBar5.setProgress(25);
        if (textView5 != null) {
          textView5.setText("25%");
        }
        this.updateSocIcon(imageView);
        if (imageView != null) {
          imageView.setOnClickListener(new ClickAction(this, imageView, seekBar5, textView5, 0));
          imageView.setOnTouchListener(new PressFeedbackListener(1));
        }
        seekBar5.addOnLayoutChangeListener(new LayoutSyncListener(this, seekBar5, textView5, imageView));
        this.ioExecutor.execute(new DispatchRunnable2(this, seekBar5, textView5, imageView));
        seekBar5.setOnTouchListener(new PressFeedbackListener(2));
        seekBar5.setOnSeekBarChangeListener(new SeekBarListener(this, textView5, 0, imageView));
      }
      final SeekBar seekBar6 = (SeekBar)this.panelView.findViewById(ViewIds.qs_volume_slider);
      if (seekBar6 != null) {
        // Zero padding and thumb offset let the track fill its rounded parent.
        seekBar6.setPadding(0, 0, 0, 0);
        seekBar6.setThumbOffset(0);
      }
      final SeekBar seekBar7 = (SeekBar)this.panelView.findViewById(ViewIds.qs_brightness_slider);
      if (seekBar7 != null) {
        seekBar7.setPadding(0, 0, 0, 0);
        seekBar7.setThumbOffset(0);
      }
      final SeekBar seekBar8 = (SeekBar)this.panelView.findViewById(ViewIds.qs_instrument_brightness_slider);
      if (seekBar8 != null) {
        seekBar8.setPadding(0, 0, 0, 0);
        seekBar8.setThumbOffset(0);
      }
      final SeekBar seekBar9 = (SeekBar)this.panelView.findViewById(ViewIds.qs_nav_volume_slider);
      if (seekBar9 != null) {
        seekBar9.setPadding(0, 0, 0, 0);
        seekBar9.setThumbOffset(0);
      }
      final View panelView = this.panelView;
      if (panelView != null) {
        final GridLayout gridLayout = (GridLayout)panelView.findViewById(ViewIds.qs_grid_top);
        if (gridLayout != null) {
          gridLayout.getViewTreeObserver().addOnGlobalLayoutListener(new QuickSettingsLayoutListener(this, panelView, gridLayout));
        }
      }
    }
    // The tag is cleared, so reusing this view later runs the full wiring again unless it is
    // tagged again.
    this.panelView.setTag(null);
    // isDarkMode takes the value that ThemeColors.isLightMode returns, and everything themed below
    // reads it.
    this.isDarkMode = ThemeColors.isLightMode(this.appContext);
    this.applyTheme();
    this.refreshTileLabels(false);
    this.applyGlassBackground(this.panelContent);
    final View viewById2 = this.panelView.findViewById(ViewIds.btn_qs_customize);
    if (viewById2 != null) {
      viewById2.setOnClickListener(new ClickHandler(2, this));
    }
    if (this.panelView instanceof SwipeDismissFrameLayout) {
      final SwipeDismissFrameLayout swipeDismissFrameLayout = (SwipeDismissFrameLayout)this.panelView;
      swipeDismissFrameLayout.setSwipeEnabled(true);
      swipeDismissFrameLayout.setSwipeCallback(new VehicleSnapshotCallback(this));
    }
    // Full width and the computed height, with the caller's window type.
    final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(-1, instrumentBar, n, 16777480, -3);
    windowParams.gravity = 8388659;
    windowParams.screenOrientation = OrientationUtil.getForcedOrientation(this.appContext);
    try {
      // In container mode the panel fills the host at the computed height, and windowParams stays
      // null, so makeTouchable leaves the window alone. In window mode the params are kept for
      // later flag changes.
      if (this.panelContainer != null) {
        this.panelContainer.removeAllViews();
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, instrumentBar);
        this.panelContainer.addView(this.panelView, layoutParams);
        this.panelContainer.setVisibility(View.VISIBLE);
      }
      else {
        this.windowManager.addView(this.panelView, windowParams);
        this.windowParams = windowParams;
      }
    }
    catch (Exception obj2) {
      // When adding fails, the panel is dropped and the flags reset, so the next show() starts
      // from scratch.
      FileLogger.error("QuickSettingsMgr", "addView failed", obj2);
      this.panelView = null;
      this.windowParams = null;
      this.isAnimating = false;
      return;
    }
    this.isShowing = true;
    if (this.panelContent != null) {
      final Context appContext = this.appContext;
      // Landscape stacks tiles over sliders with 12 dp side padding; portrait puts them side by
      // side with 16 dp.
      final boolean b5 = OrientationUtil.isLandscape(appContext, false);
      final View panelContent = this.panelContent;
      if (panelContent instanceof LinearLayout) {
        final LinearLayout linearLayout = (LinearLayout)panelContent;
        int dpToPx;
        if (b5) {
          linearLayout.setOrientation(LinearLayout.VERTICAL);
          linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
          dpToPx = this.dpToPx(12.0f);
        }
        else {
          linearLayout.setOrientation(LinearLayout.HORIZONTAL);
          linearLayout.setGravity(Gravity.CENTER);
          dpToPx = this.dpToPx(16.0f);
        }
        linearLayout.setPadding(dpToPx, this.dpToPx(16.0f), dpToPx, this.dpToPx(12.0f));
      }
      final View viewById3 = this.panelContent.findViewById(ViewIds.qs_tile_wrapper);
      if (viewById3 != null) {
        ViewGroup.MarginLayoutParams marginLayoutParams;
        if (b5) {
          marginLayoutParams = new LinearLayout.LayoutParams(-1, 0, 1.0f);
          marginLayoutParams.setMargins(0, 0, 0, this.dpToPx(8.0f));
        }
        else {
          marginLayoutParams = new LinearLayout.LayoutParams(-2, -2);
          marginLayoutParams.setMargins(0, 0, this.dpToPx(16.0f), 0);
        }
        viewById3.setLayoutParams(marginLayoutParams);
      }
      final View viewById4 = this.panelContent.findViewById(ViewIds.qs_slider_wrapper);
      if (viewById4 != null) {
        ViewGroup.MarginLayoutParams marginLayoutParams2;
        if (b5) {
          marginLayoutParams2 = new LinearLayout.LayoutParams(-1, 0, 1.05f);
          marginLayoutParams2.setMargins(0, 0, 0, 0);
          viewById4.setTranslationY(0.0f);
        }
        else {
          marginLayoutParams2 = new LinearLayout.LayoutParams(-2, -2);
          marginLayoutParams2.setMargins(0, 0, this.dpToPx(8.0f), 0);
        }
        viewById4.setLayoutParams(marginLayoutParams2);
      }
      final GridLayout gridLayout2 = (GridLayout)this.panelContent.findViewById(ViewIds.qs_grid_top);
      if (gridLayout2 != null) {
        final DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
        final int widthPixels = displayMetrics.widthPixels;
        final int heightPixels = displayMetrics.heightPixels;
        int min2;
        // Cell size for the grid. The span is the shorter display side in landscape and the longer
        // in portrait, less 48 or 80 dp; twelve gap widths (two per column) are taken off and the
        // rest split by 6, with at least 48 dp. In portrait the cell is also capped by the earlier
        // column width. Example at density 2 on 1080 × 2400 in portrait: (2400 − 160 − 192) / 6 =
        // 341, capped to 180.
        if (b5) {
          min2 = Math.min(widthPixels, heightPixels);
        }
        else {
          min2 = Math.max(widthPixels, heightPixels);
        }
        gridLayout2.setColumnCount(6);
        final int gridGapPx = this.getGridGapPx();
        int dpToPx2;
        if (b5) {
          dpToPx2 = this.dpToPx(48.0f);
        }
        else {
          dpToPx2 = this.dpToPx(80.0f);
        }
        final int n4 = min2 - dpToPx2;
        final int n5 = (n4 - gridGapPx * 12) / 6;
        int n6 = Math.max(this.dpToPx(48.0f), n5);
        if (!b5 && this.columnWidth > 0) {
          n6 = Math.min(n6, this.columnWidth);
        }
        this.columnWidth = n6;
        // The size is applied again to cells that buildTileGrid already added, keeping the same
        // column and row order.
        for (int j = 0; j < gridLayout2.getChildCount(); ++j) {
          final View child = gridLayout2.getChildAt(j);
          final GridLayout.LayoutParams layoutParams2 = new GridLayout.LayoutParams();
          layoutParams2.columnSpec = GridLayout.spec(j % 6);
          layoutParams2.rowSpec = GridLayout.spec(j / 6);
          layoutParams2.width = n6;
          layoutParams2.height = n6;
          layoutParams2.setMargins(gridGapPx, gridGapPx, gridGapPx, gridGapPx);
          child.setLayoutParams(layoutParams2);
        }
      }
      final LinearLayout linearLayout2 = (LinearLayout)this.panelContent.findViewById(ViewIds.qs_slider_section);
      if (linearLayout2 != null) {
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout2.setGravity(Gravity.CENTER);
      }
      final View viewById5 = this.panelContent.findViewById(ViewIds.qs_soc_section);
      if (viewById5 != null) {
        final ViewGroup.LayoutParams layoutParams3 = viewById5.getLayoutParams();
        layoutParams3.width = -1;
        // The SOC section gets full width, a fixed 42 dp height and an 8 dp top margin.
        layoutParams3.height = this.dpToPx(42.0f);
        if (layoutParams3 instanceof LinearLayout.LayoutParams) {
          final LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams)layoutParams3;
          layoutParams4.topMargin = this.dpToPx(8.0f);
        }
        viewById5.setLayoutParams(layoutParams3);
      }
    }
    this.collapseStatusBar();
    final boolean animDisabled = WidgetBarManager.isAnimDisabled(this.appContext);
    float n7;
    if (animDisabled) {
      n7 = 0.0f;
    }
    else {
      n7 = -this.appContext.getResources().getDisplayMetrics().heightPixels;
    }
    // The content starts one screen height above its final place, or in place when animations are
    // disabled, with the scrim transparent. The entry animation is posted to the content view.
    this.panelContent.setTranslationY(n7);
    this.panelContent.setAlpha(1.0f);
    this.dimBackground.setAlpha(0.0f);
    this.panelContent.post(new RadioStateUpdate(this, animDisabled, 1));
    long min;
    if (WidgetBarManager.isAnimDisabled(this.appContext)) {
      min = 80L;
    }
    else {
      // Math.min(180, 380) is always 180, so the follow-up runs 80 ms or 180 ms later and receives
      // the "prepared" flag computed above.
      min = Math.min(180L, 380L);
    }
    this.mainHandler.postDelayed(new RadioStateUpdate(this, b, 0), min);
  }

  /**
   * Finds the x position of the SOC thumb and turns the icon and the value text white once the
   * thumb passes the middle of each. The thumb x is (progress − min) / (max − min) times the
   * padded track width, plus the left padding. It returns early for a missing slider or an empty
   * range.
   */
  public final void updateSocIndicator(final SeekBar seekBar, final TextView textView, final ImageView imageView) {
    if (seekBar == null) {
      return;
    }
    final int n = Build.VERSION.SDK_INT;
    int n2;
    if (n >= 26) {
      n2 = seekBar.getMin();
    }
    else {
      n2 = 25;
    }
    final float n3 = seekBar.getMax() - n2;
    if (n3 <= 0.0f) {
      return;
    }
    int min;
    if (n >= 26) {
      min = seekBar.getMin();
    }
    else {
      min = 25;
    }
    final float n4 = (seekBar.getProgress() - min) / n3;
    // Example: min 25, max 70, progress 52, width 500 and no padding give a fraction of 0.6 and x
    // = 300.
    final float n5 = n4 * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) + seekBar.getPaddingLeft();
    final int subtitleColor = ThemeColors.subtitleColor(this.isDarkMode);
    boolean b = false;
    if (imageView != null) {
      int color;
      if (n5 > imageView.getLeft() + imageView.getWidth() / 2.0f) {
        color = 1;
      }
      else {
        color = 0;
      }
      int color2;
      if (color != 0) {
        color2 = -1;
      }
      else {
        color2 = subtitleColor;
      }
      imageView.setColorFilter(color2, PorterDuff.Mode.SRC_IN);
    }
    if (textView != null) {
      // The text is taken to sit at the right edge with an 8 dp inset. With width 500, text 60 px
      // wide and density 2, its middle is 500 − 60 − 16 + 30 = 454, so a thumb at 300 leaves it in
      // the subtitle color.
      final float n6 = seekBar.getWidth() - textView.getWidth() - (int)(this.appContext.getResources().getDisplayMetrics().density * 8.0f);
      if (n5 > n6 + textView.getWidth() / 2.0f) {
        b = true;
      }
      int textColor;
      if (b) {
        textColor = -1;
      }
      else {
        textColor = subtitleColor;
      }
      textView.setTextColor(textColor);
    }
  }
}
