package com.xy.launcher;

import android.accessibilityservice.AccessibilityService;
import android.animation.ValueAnimator;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xy.launcher.databinding.NavBarBinding;
import com.xy.launcher.ipc.CoreServiceClient;
import com.xy.launcher.ipc.ICoreServiceListener;
import com.xy.launcher.manager.BYDMultimediaDeviceManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.launcher.*;

/**
 * The accessibility service that runs the launcher's nav bar. When the system connects it, it
 * inflates the bar (layout nav_bar through its binding) into an accessibility overlay window,
 * creates the panels' managers (quick settings, vehicle control, widget bar, music, PiP, turn-signal
 * camera), connects the core-service client and starts the start-up tasks; onDestroy takes all of
 * it down again. The panels and tasks reach it through {@link #instance}.
 */
public class NavBarService extends AccessibilityService {
    private static final String TAG = "NavBarSvc";
    private static final String PREFS = "launcher_prefs";

    /** Slot actions are stored in launcher_prefs under nav_slot_0 .. nav_slot_6. */
    private static final String SLOT_PREFIX = "nav_slot_";
    /** Three climate slots on the left, four shortcut slots on the right. */
    private static final int PRIMARY_SLOTS = 3;
    private static final int SLOT_COUNT = 7;
    private static final String[] DEFAULT_SLOTS = {
            "func:ac_power", "func:cycle_mode", "func:defrost_front",
            "func:car_settings", "func:recents", "func:media", "func:split_screen"};
    /** The seat keys by SeatButtonClickListener's index, and their icons by level (0 off .. 2). */
    private static final List<String> SEAT_KEYS = Arrays.asList("seat_heat_l", "seat_heat_r", "seat_cool_l", "seat_cool_r");
    private static final int[][] SEAT_ICONS = {
            {DrawableIds.control_seat_vent1, DrawableIds.control_seat_vent2, DrawableIds.control_seat_vent3},
            {DrawableIds.control_seat_vent_r1, DrawableIds.control_seat_vent_r2, DrawableIds.control_seat_vent_r3},
            {DrawableIds.control_seat_cool1, DrawableIds.control_seat_cool2, DrawableIds.control_seat_cool3},
            {DrawableIds.control_seat_cool_r1, DrawableIds.control_seat_cool_r2, DrawableIds.control_seat_cool_r3}};
    private static final Map<String, Integer> FUNC_ICONS = new HashMap<>();

    static {
        FUNC_ICONS.put("home", DrawableIds.nav_home);
        FUNC_ICONS.put("back", DrawableIds.nav_back);
        FUNC_ICONS.put("recents", DrawableIds.nav_recents);
        FUNC_ICONS.put("all_apps", DrawableIds.nav_apps);
        FUNC_ICONS.put("car_settings", DrawableIds.nav_car_settings);
        FUNC_ICONS.put("split_screen", DrawableIds.nav_split_screen);
        FUNC_ICONS.put("rotate", DrawableIds.nav_rotate_screen);
        FUNC_ICONS.put("ac_power", DrawableIds.ac_bar_power0);
        FUNC_ICONS.put("cycle_mode", DrawableIds.control_ac_cycle0);
        FUNC_ICONS.put("defrost_front", DrawableIds.ac_bar_front_defrost);
        FUNC_ICONS.put("mute", DrawableIds.ic_qs_mute);
        FUNC_ICONS.put("media", DrawableIds.ic_statusbar_music);
        FUNC_ICONS.put("quick_settings", DrawableIds.ic_settings);
        FUNC_ICONS.put("vehicle_control", DrawableIds.ic_mode_drive_car);
        FUNC_ICONS.put("widget_bar", DrawableIds.ic_widget_add);
        for (int i = 0; i < SEAT_KEYS.size(); i++) {
            FUNC_ICONS.put(SEAT_KEYS.get(i), SEAT_ICONS[i][0]);
        }
    }

    /** The slot editor's function grid: each function that handleNavAction runs, then the seats, with its label. */
    private static final String[][] FUNC_CHOICES = {{"home", "主页"}, {"back", "返回"}, {"recents", "最近任务"},
            {"all_apps", "全部应用"}, {"ac_power", "空调"}, {"cycle_mode", "内外循环"}, {"defrost_front", "前除霜"},
            {"mute", "静音"}, {"car_settings", "车辆设置"}, {"quick_settings", "快捷设置"}, {"vehicle_control", "车控"},
            {"widget_bar", "组件栏"}, {"rotate", "旋转屏幕"}, {"media", "音乐"}, {"split_screen", "分屏"},
            {"seat_heat_l", "左座加热"}, {"seat_heat_r", "右座加热"}, {"seat_cool_l", "左座通风"}, {"seat_cool_r", "右座通风"}};

    /** Action ids of NavBarClickListener, by the button they serve. */
    private static final int ACTION_WIND_DOWN = 1;
    private static final int ACTION_WIND_UP = 2;
    private static final int ACTION_SLOT_TAP = 3;
    private static final int ACTION_TEMP_DOWN = 4;
    private static final int ACTION_TEMP_UP = 5;
    private static final int ACTION_MUTE = 8;
    private static final int ACTION_CAR_SETTINGS = 9;
    private static final int ACTION_SPLIT_SCREEN = 10;
    private static final int ACTION_ROTATE = 11;
    private static final int ACTION_BACK = 12;
    private static final int ACTION_RECENTS = 13;
    private static final int ACTION_HOME = 14;
    private static final int ACTION_AC_POWER = 15;
    private static final int ACTION_ALL_APPS = 18;
    private static final int ACTION_VEHICLE_CONTROL = 20;
    private static final int ACTION_QUICK_SETTINGS = 21;

    private static final int MIN_TEMP = 17;
    private static final int MAX_TEMP = 33;
    private static final int AUTO_HIDE_MS = 5000;
    private static final int DEFAULT_BAR_HEIGHT_DP = 72;

    /** The bar's binding, typed; {@link #binding} holds the same object for the callers. */
    public NavBarBinding navBinding;
    private WindowManager.LayoutParams navParams;
    private BroadcastReceiver statusReceiver;
    private BroadcastReceiver clockReceiver;
    /** The status bar's clock. */
    public TextView clockView;
    private ExecutorService worker;
    private final String[] slotActions = new String[SLOT_COUNT];
    private int lastBarStyleValue = -1;
    private boolean wirelessCharging;

    // Fields the panels and tasks read and write (several are other names for one object; see linkManagers).
    public AcState acState;
    public boolean active;
    public Dialog activeDialog;
    public boolean adbConnected;
    /** Double.MIN_VALUE until a reading arrives. */
    public double altitude = Double.MIN_VALUE;
    public long animStartTime;
    public VehicleControlManager animatedPanel;
    public boolean atHome;
    public boolean autoHideEnabled;
    public boolean autoTheme;
    public View backdropView;
    public ValueAnimator barAnimator;
    public boolean barBusy;
    public View barView;
    public ViewDataBinding binding;
    public ImageView bluetoothIcon;
    public boolean blurEnabled;
    public boolean blurInProgress;
    public boolean blurPaused;
    public boolean busy;
    public int buttonState;
    public double cachedAltitude;
    public Bitmap cachedBlur;
    public Boolean cachedDarkMode;
    public Object cachedNavButtons;
    public Object cachedNavIcons;
    public Object cachedNavLabels;
    public Object cachedNavLayout;
    public boolean cachedState;
    public long cachedStateTime;
    public Object cachedStatusIcons;
    public Object cachedStatusLayout;
    public Bitmap cachedWallpaper;
    public boolean cleanModeActive;
    public NavBarTask cleanModeTask;
    public boolean clickPending;
    public boolean clickSuppressed;
    public AcState climate;
    public CoreServiceClient commandClient;
    /** The core-service link is up (its listener keeps this). */
    public boolean connected;
    public WindowManager containerView;
    public Context context;
    public final HashMap<String, Object> controlStates = new HashMap<>();
    public AcState controller;
    public ICoreServiceListener coreCallback;
    public CoreServiceClient coreClient;
    public boolean coreServiceRetrying;
    public int currentRotation;
    public static NavBarService defaultInstance;
    public boolean destroyed;
    /** Home is in front (follows foregroundHome): quick settings dock there instead of over an app, and PiP may open. */
    public boolean disableHarness;
    public boolean disabled;
    public boolean doorLocked;
    public boolean dragging;
    public boolean driverLocked;
    public View editorPanel;
    public Set<String> enabledPackages;
    public View extraView;
    public ValueAnimator fadeAnimator;
    public View floatingView;
    public boolean forceHidden;
    public String foregroundPackage;
    public boolean gesturesBlocked;
    public Handler handler;
    public boolean hidden;
    public boolean hiddenByKeyguard;
    public boolean hiddenByUser;
    public ValueAnimator hideAnimator;
    public boolean hideLoopRunning;
    public boolean hidePending;
    public Runnable hideRecoveryTask;
    public Runnable hideRunnable;
    public NavBarTask hideTask;
    public long homeGuardUntil;
    public boolean homeVisible;
    public int iconSizeOverride;
    public ImageDeliverer imageDeliverer;
    public boolean inTransition;
    /** Integer.MIN_VALUE as a double until the car reports it. */
    public double indoorTemp = -2.147483648E9;
    public static NavBarService instance;
    public boolean isDestroyed;
    public boolean isHiddenByUser;
    public boolean isHidingNavBar;
    public boolean isHomeForeground;
    public boolean isImmersive;
    public boolean keepVisible;
    public long lastActionTime;
    public Integer lastBarStyle;
    public Object lastCheckResult;
    public long lastCheckTime;
    public long lastClickTime;
    public long lastCommandTime;
    public Integer lastIconStyle;
    public long lastInteraction;
    public long lastMediaSwitchTime;
    public int lastPowerLevel;
    public long lastQsCloseTime;
    public long lastQsToggleTime;
    public long lastReceiveTime;
    public long lastRotateClick;
    public int lastRotation;
    public long lastShownTime;
    public long lastTempChangeTime;
    public static long lastTouchTime;
    public boolean lastVisible;
    public long lastWakeTime;
    public String lastWallpaperKey;
    public AppLaunchInterceptor launchInterceptor;
    public boolean launchingHome;
    public Runnable layoutRetryTask;
    public boolean liftDoorOpen;
    public LocationListener locationListener;
    public boolean locked;
    public Handler mainHandler;
    public boolean mediaCenterActive;
    public boolean musicActive;
    public MusicControlManager musicControl;
    public MusicControlManager musicControlManager;
    public ImageView musicIconView;
    public Object musicLauncher;
    public MusicControlManager musicManager;
    public boolean musicPlaying;
    public boolean navActive;
    public boolean navBarAdded;
    public View navBarBackground;
    public Bitmap navBarBlurBitmap;
    public View navBarContent;
    public boolean navBarEnabled;
    public int navBarHeight;
    public int navBarHeightOverride;
    public View navBarLayout;
    public View navBarView;
    public Bitmap navBlurBitmap;
    public long navGuardUntil;
    public boolean navSuspended;
    public View navView;
    public long nextAllowedTime;
    public String nowPlayingText;
    public double outdoorTemp = -2.147483648E9;
    public VehicleControlManager overlayPanel;
    public View overlayView;
    public int padRotation;
    public VehicleControlManager panel;
    public int panelAnchor;
    public boolean paused;
    public Runnable pendingAction;
    public Runnable pendingBlurRunnable;
    public Runnable pendingClick;
    public long pendingEventTime;
    public Runnable pendingForegroundTask;
    public Runnable pendingHide;
    public Runnable pendingHideTask;
    public boolean pendingLaunch;
    public boolean pendingOpen;
    public Runnable pendingRestoreTask;
    public Runnable pendingReveal;
    public Runnable pendingRunnable;
    public Runnable pendingShow;
    public long pendingSplitDeadline;
    public int pendingSplitMode;
    public String pendingTarget;
    public boolean pendingTouch;
    public long pendingUntil;
    public int pendingZoneMode;
    public long pipDeadline;
    public PiPManager pipManager;
    public boolean playbackActive;
    public Boolean playingOverride;
    /** -1 until the car reports it. */
    public int pm25Indoor = -1;
    public int pm25Outdoor = -1;
    public ImageButton[] primaryButtons;
    public String[] primaryKeys;
    public int qsParent = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
    public boolean qsSuppressed;
    public QuickSettingsManager qsm;
    public QuickSettingsManager quickSettings;
    public int quickSettingsAnchor = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY;
    public QuickSettingsManager quickSettingsManager;
    public ImageView railView;
    public boolean realStatusBarEnabled;
    public boolean reconnecting;
    public int requestedRotation;
    public boolean restartPending;
    public boolean restorePending;
    public boolean restoreSuppressed;
    public View rootView;
    public boolean rotating;
    public final RotationController rotationController = new RotationController();
    public boolean rotationPending;
    public boolean screenOff;
    public boolean seatControlSupported;
    public int seatCoolLeftLevel;
    public int seatCoolRightLevel;
    public int seatHeatLeftLevel;
    public int seatHeatRightLevel;
    public ImageButton[] secondaryButtons;
    public String[] secondaryKeys;
    public int selectedIndex = -1;
    public int selectedValue;
    public final SettingsObserver settingsObserver = new SettingsObserver();
    public View sharedBlurView;
    public ValueAnimator showAnimator;
    public long showBlockedUntil;
    public Runnable showRunnable;
    public boolean splitScreenActive;
    public int stateGeneration;
    public final HashMap<String, Object> stateOverrides = new HashMap<>();
    public boolean stateQueryPending;
    public final HashMap<String, Boolean> states = new HashMap<>();
    public boolean statusBarEnabled;
    public View statusBarView;
    public ImageView statusIcon;
    public boolean stopped;
    public static long suppressUntil;
    public boolean suppressed;
    public boolean suspended;
    public View swipeTouchZone;
    public View swipeZoneView;
    public int tempControlMode;
    public TextView toastView;
    public final HashMap<String, Object> toggleStates = new HashMap<>();
    public View topView;
    public boolean touchLocked;
    public boolean transitioning;
    public boolean trunkOpen;
    public TurnSignalCamera turnSignalCamera;
    public Handler uiHandler;
    public long uiLockUntil;
    public boolean uiLocked;
    public VehicleControlManager vcm;
    public VehicleControlManager vehicleControl;
    public VehicleControlManager vehicleControlManager;
    public VehicleControlManager vehicleControlPanel;
    public double vehicleSpeed;
    public int vehicleState;
    public Bitmap wallpaperBitmap;
    public WidgetBarManager wbm;
    public WidgetBarManager widgetBar;
    public WidgetBarManager widgetBarManager;
    public boolean widgetMode;
    public boolean widgetsHidden;
    public ImageView wifiIcon;
    public WindowManager windowManager;
    public long zoneModeDeadline;
    public boolean barVisible;
    public boolean bootDeferred;
    public View bottomBar;
    public BYDMultimediaDeviceManager bydManager;
    public boolean coreServiceStarted;
    public long foregroundHoldUntil;
    public boolean foregroundHome;
    public boolean hideSuppressed;
    public boolean homeHandled;
    public boolean initDone;
    public long lastTapTime;
    public NavBarReceiver2 musicReceiver;
    public View navEditor;
    public long nonHomeHoldUntil;
    public boolean pendingFlag;
    public String pendingPackage;
    public boolean pendingWindowFlag;
    public boolean pipFlag;
    public long pipHoldUntil;
    public long pipSetupUntil;
    public boolean released;
    public static long resetTime;
    public NavBarTask3 scheduledCheck;
    public int statusBarTicks;
    public TextView statusText;
    public Bitmap themeCacheA;
    public Bitmap themeCacheB;
    public int tripInfoTicks;
    public NavBarWatchdogTask watchdogTask;
    public boolean navBarSuspended;
    public Runnable pendingNavTask;
    public boolean navBarHidden;
    /** The nav bar, as NavBarServiceTask's "hide every bar" step names it (topView is the status bar). */
    public View bottomView;
    /** The vehicle-state request posted at boot (NavBarServiceTask 16), until it runs. */
    public Runnable pendingCommand;
    /** Set once the trip report is on screen (NavBarServiceTask 18). */
    public boolean tripReportFound;
    /** The home screen's clock was hidden under the vehicle panel (NavBarServiceTask 19). */
    public boolean clockHidden;

    // ---------------------------------------------------------------------------------------
    // Service state shared with the rest of the launcher
    // ---------------------------------------------------------------------------------------

    /** True from onServiceConnected until onDestroy. */
    public static boolean isAlive() {
        NavBarService s = instance;
        return s != null && !s.destroyed;
    }

    public static boolean isRunning() {
        return isAlive();
    }

    public static boolean isServiceRunning() {
        return isAlive();
    }

    /** Alive and its nav bar built. */
    public static boolean isReady() {
        NavBarService s = instance;
        return isAlive() && s.navBarView != null;
    }

    /** Keeps the bar from hiding itself for the next {@code ms} milliseconds. */
    public static void suppressAutoHide(int ms) {
        suppressFor(ms);
        NavBarService s = instance;
        if (s != null) {
            s.cancelAutoHide();
            if (s.autoHideEnabled) {
                s.scheduleAutoHide(ms);
            }
        }
    }

    /** Holds back automatic show/hide changes until {@code ms} milliseconds from now. */
    public static void suppressFor(int ms) {
        suppressUntil = Math.max(suppressUntil, System.currentTimeMillis() + ms);
    }

    /** Re-reads the status icons (Wi-Fi, mobile data, Bluetooth) of the running service. */
    public static void refreshNavBar() {
        NavBarService s = instance;
        if (s != null) {
            refreshNavBar(s);
        }
    }

    public static void refreshNavBar(NavBarService s) {
        if (s == null || s.destroyed) {
            return;
        }
        s.runOnWorker(new NavBarTask(s, 12));
    }

    public static void refreshOverlays() {
        NavBarService s = instance;
        if (s != null) {
            refreshOverlays(s);
        }
    }

    public static void refreshOverlays(NavBarService s) {
        if (s == null || s.destroyed) {
            return;
        }
        s.refreshOverlay();
        s.refreshLayout();
    }

    public static void refreshLayoutState(NavBarService s) {
        if (s != null && !s.destroyed) {
            s.refreshNavBarLayout();
        }
    }

    /** Takes the bar's window down and builds it again, e.g. after its size settings changed. */
    public static void restartOverlays(NavBarService s) {
        if (s == null || s.destroyed) {
            return;
        }
        s.removeNavBarLayout();
        s.navBarView = null;
        s.createNavBarWindow(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
        s.refreshNavBar2();
    }

    public static void restartService(NavBarService s) {
        restartOverlays(s);
    }

    // ---------------------------------------------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------------------------------------------

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        handler = new Handler(Looper.getMainLooper());
        mainHandler = handler;
        uiHandler = handler;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        containerView = windowManager;
        acState = new AcState();
        climate = acState;
        controller = acState;
        destroyed = false;
        released = false;
        reloadSettings();
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
        defaultInstance = this;
        active = true;
        destroyed = false;
        isDestroyed = false;
        released = false;
        if (windowManager == null) {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        }
        reloadSettings();
        createNavBarWindow(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
        createStatusBarWindows();
        createManagers();
        connectCore();
        registerReceivers();
        prefs().registerOnSharedPreferenceChangeListener(settingsObserver);
        // Start-up steps: ADB, status icons, music, multimedia, command tools, watchdog, PiP restore
        // and boot completion, each in its own task.
        handler.post(new NavBarTask(this, 2));
        handler.post(new NavBarTask(this, 4));
        handler.post(new NavBarTask(this, 5));
        handler.post(new NavBarTask(this, 6));
        handler.post(new NavBarTask(this, 7));
        handler.post(new NavBarTask(this, 8));
        // Location: grants the permissions through ADB, then registers for fixes (their altitude).
        runInBackground(new NavBarTask3(this, 28));
        // Home may already be in front, with no window event to come: the bar shows once it should.
        handler.post(new NavBarWatchdogTask(this, 3));
        handler.postDelayed(new NavBarTask(this, 10), 3000L);
        bootDeferred = true;
        handler.postDelayed(new NavBarTask(this, 11), 1000L);
        // Every 5 s: the status bar and trip info requests, and the core service's health check.
        handler.postDelayed(new ServiceTicker(this, 1), 5000L);
        FileLogger.info(TAG, "onServiceConnected: nav bar added=" + navBarAdded);
    }

    /**
     * Creates the panels' managers and points every name the callers use at them. The music
     * manager comes with start-up task 5, the multimedia manager with task 6. A panel that fails
     * to build is logged and left out, so the bar itself still runs.
     */
    private void createManagers() {
        try {
            if (quickSettings == null) {
                quickSettings = new QuickSettingsManager(getApplicationContext(), windowManager);
                quickSettings.tileState = new NavBarServiceCallback(this, 11);
            }
        } catch (RuntimeException e) {
            ErrorLogger.logError(e, new StringBuilder("quick settings unavailable: "), TAG);
        }
        try {
            if (vehicleControl == null) {
                vehicleControl = new VehicleControlManager(this, windowManager);
                vehicleControl.navBridge = new NavBarServiceCallback(this, 11);
            }
        } catch (RuntimeException e) {
            ErrorLogger.logError(e, new StringBuilder("vehicle control unavailable: "), TAG);
        }
        try {
            ensureWidgetBar();
        } catch (RuntimeException e) {
            ErrorLogger.logError(e, new StringBuilder("widget bar unavailable: "), TAG);
        }
        try {
            if (pipManager == null) {
                pipManager = new PiPManager(this, windowManager);
            }
        } catch (RuntimeException e) {
            ErrorLogger.logError(e, new StringBuilder("PiP unavailable: "), TAG);
        }
        try {
            if (turnSignalCamera == null) {
                turnSignalCamera = new TurnSignalCamera(this, windowManager);
            }
        } catch (RuntimeException e) {
            ErrorLogger.logError(e, new StringBuilder("turn-signal camera unavailable: "), TAG);
        }
        linkManagers();
    }

    /** The callers know each manager under several names; all of them name the same object. */
    private void linkManagers() {
        qsm = quickSettings;
        quickSettingsManager = quickSettings;
        vehicleControlManager = vehicleControl;
        vehicleControlPanel = vehicleControl;
        vcm = vehicleControl;
        panel = vehicleControl;
        animatedPanel = vehicleControl;
        overlayPanel = vehicleControl;
        widgetBarManager = widgetBar;
        wbm = widgetBar;
        musicControlManager = musicControl;
        musicManager = musicControl;
        commandClient = coreClient;
    }

    private void connectCore() {
        coreClient = CoreServiceClient.getInstance();
        commandClient = coreClient;
        if (coreCallback == null) {
            coreCallback = new CoreConnectionListener(0, this);
        }
        // NavBarServiceTask 6 adds the listener and connects while the link is down.
        handler.post(new NavBarServiceTask(this, 6));
    }

    private void registerReceivers() {
        if (statusReceiver != null) {
            return;
        }
        statusReceiver = new NavBarReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(statusReceiver, filter);
        clockReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                updateClock();
            }
        };
        IntentFilter timeFilter = new IntentFilter(Intent.ACTION_TIME_TICK);
        timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
        timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(clockReceiver, timeFilter);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event == null || destroyed) {
            return;
        }
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            CharSequence pkg = event.getPackageName();
            if (pkg == null) {
                return;
            }
            String name = pkg.toString();
            if (name.equals(getPackageName()) && event.getClassName() != null
                    && !event.getClassName().toString().startsWith("com.xy.launcher")) {
                return;
            }
            pendingPackage = name;
            foregroundPackage = name;
            pendingEventTime = System.currentTimeMillis();
            handler.post(new NavBarTask(this, 17));
        }
    }

    /**
     * Steering-wheel keys: while custom mapping is on, a key that the settings page mapped
     * (swc_mapping_<keyCode>) is consumed and its action runs when the key is released; any other
     * key passes on untouched.
     */
    @Override
    protected boolean onKeyEvent(android.view.KeyEvent event) {
        SharedPreferences prefs = prefs();
        String action = prefs.getString("swc_mapping_" + event.getKeyCode(), "");
        if (!prefs.getBoolean("swc_custom_enabled", false) || action.isEmpty()) {
            return false;
        }
        if (event.getAction() == android.view.KeyEvent.ACTION_UP) {
            runKeyAction(action, event.getKeyCode());
        }
        return true;
    }

    /** Runs a mapped steering-wheel action with the bar's own steps and the music card's commands. */
    private void runKeyAction(String action, int keyCode) {
        switch (action) {
            case "music_toggle":
                new UiBindTask(widgetBarManager, 6).run();
                return;
            case "music_next":
                UiBindTask.sendOrLaunch(2);
                return;
            case "music_prev":
                UiBindTask.sendOrLaunch(0);
                return;
            case "vol_up":
            case "vol_down":
                android.media.AudioManager audio = (android.media.AudioManager) getSystemService(AUDIO_SERVICE);
                if (audio != null) {
                    audio.adjustStreamVolume(android.media.AudioManager.STREAM_MUSIC, action.equals("vol_up")
                            ? android.media.AudioManager.ADJUST_RAISE : android.media.AudioManager.ADJUST_LOWER, 0);
                }
                return;
            case "ac_wind_up":
            case "ac_wind_down":
                adjustValue(1, action.equals("ac_wind_up") ? 1 : -1);
                return;
            case "ac_temp_up":
            case "ac_temp_down":
                stepTemperature(action.equals("ac_temp_up") ? 1 : -1);
                return;
            case "ac_toggle":
                new NavBarClickListener(this, 15).onClick(null);
                return;
            case "tts_custom":
                TtsHelper.getInstance().speak(this, prefs().getString("swc_tts_text_" + keyCode, ""));
                return;
        }
    }

    @Override
    public void onInterrupt() {
        FileLogger.info(TAG, "onInterrupt");
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        isDestroyed = true;
        released = true;
        active = false;
        connected = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        removeNavBarLayout();
        removeWindow(statusBarView);
        removeWindow(swipeTouchZone);
        removeWindow(floatingView);
        removeWindow(toastView);
        removeWindow(editorPanel);
        editorPanel = null;
        if (quickSettings != null) {
            try {
                quickSettings.hideImmediately();
            } catch (Exception e) {
                FileLogger.warn(TAG, "quick settings teardown failed", e);
            }
        }
        if (vehicleControl != null && vehicleControl.showing) {
            try {
                vehicleControl.hidePanel();
            } catch (Exception e) {
                FileLogger.warn(TAG, "vehicle control teardown failed", e);
            }
        }
        if (pipManager != null && pipManager.showing) {
            try {
                pipManager.dismiss();
            } catch (Exception e) {
                FileLogger.warn(TAG, "PiP teardown failed", e);
            }
        }
        if (turnSignalCamera != null) {
            try {
                turnSignalCamera.dismissOverlay();
            } catch (Exception e) {
                FileLogger.warn(TAG, "camera teardown failed", e);
            }
        }
        if (musicControl != null) {
            musicControl.detachController();
        }
        prefs().unregisterOnSharedPreferenceChangeListener(settingsObserver);
        unregisterQuietly(statusReceiver);
        statusReceiver = null;
        unregisterQuietly(clockReceiver);
        clockReceiver = null;
        unregisterQuietly(musicReceiver);
        musicReceiver = null;
        if (coreClient != null && coreCallback != null) {
            coreClient.removeListener(coreCallback);
        }
        if (worker != null) {
            worker.shutdownNow();
            worker = null;
        }
        binding = null;
        navBinding = null;
        if (instance == this) {
            instance = null;
        }
        if (defaultInstance == this) {
            defaultInstance = null;
        }
        super.onDestroy();
    }

    private void unregisterQuietly(BroadcastReceiver receiver) {
        if (receiver == null) {
            return;
        }
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            FileLogger.warn(TAG, "unregisterReceiver failed", e);
        }
    }

    private void removeWindow(View view) {
        if (view != null && view.isAttachedToWindow() && windowManager != null) {
            try {
                windowManager.removeView(view);
            } catch (Exception e) {
                FileLogger.warn(TAG, "removeView failed", e);
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // Settings
    // ---------------------------------------------------------------------------------------

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS, MODE_PRIVATE);
    }

    /** Reads the bar's settings from launcher_prefs. */
    public void reloadSettings() {
        SharedPreferences sp = prefs();
        autoHideEnabled = sp.getBoolean("nav_auto_hide", false);
        SharedState.autoHideEnabled = autoHideEnabled;
        blurEnabled = sp.getBoolean("nav_blur_enabled", true);
        statusBarEnabled = sp.getBoolean("oem_statusbar_enabled", false);
        navBarEnabled = !sp.getBoolean("oem_navbar_enabled", false);
        autoTheme = sp.getInt("theme_mode", 2) == 2;
        iconSizeOverride = sp.getInt("nav_icon_size", 0);
        navBarHeightOverride = sp.getInt("nav_bar_height", 0);
        for (int i = 0; i < SLOT_COUNT; i++) {
            slotActions[i] = sp.getString(SLOT_PREFIX + i, DEFAULT_SLOTS[i]);
        }
        primaryKeys = slotKeys(0, PRIMARY_SLOTS);
        secondaryKeys = slotKeys(PRIMARY_SLOTS, SLOT_COUNT);
        if (!autoHideEnabled) {
            cancelAutoHide();
        }
    }

    // ---------------------------------------------------------------------------------------
    // The nav bar window
    // ---------------------------------------------------------------------------------------

    /** Inflates nav_bar through its binding, wires its buttons and adds it as an overlay window. */
    public void createNavBarWindow(int type) {
        if (navBarView == null) {
            if (navBinding != null) {
                // The views of an earlier build are gone; their binding stops observing the AC state.
                navBinding.setAcState(null);
            }
            NavBarBinding b = NavBarBinding.inflate(LayoutInflater.from(this));
            navBinding = b;
            binding = b;
            b.setAcState(acState);
            View root = b.getRoot();
            navBarView = root;
            navView = root;
            barView = root;
            rootView = root;
            navBarLayout = root;
            navBarContent = root;
            bottomView = root;
            sharedBlurView = b.ivNavBlurBg;
            navBarBackground = b.vNavBlurTint;
            wireButtons(b);
        }
        navParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, measureNavBarHeight(), type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                PixelFormat.TRANSLUCENT);
        navParams.gravity = Gravity.BOTTOM;
        if (navBarEnabled && !navBarView.isAttachedToWindow()) {
            try {
                windowManager.addView(navBarView, navParams);
                markAdded();
            } catch (Exception e) {
                ErrorLogger.logError(e, new StringBuilder("add nav bar window failed: "), TAG);
            }
        }
        applyTheme(ThemeColors.isLightMode(this), true);
        binding.executePendingBindings();
    }

    /**
     * The launcher's own status bar (layout status_bar: clock and status icons) and the swipe zone
     * over it, both at the top of the screen. They stay off while the car's own status bar is used.
     */
    private void createStatusBarWindows() {
        if (statusBarView == null) {
            statusBarView = LayoutInflater.from(this).inflate(LayoutResources.status_bar, null, false);
            wifiIcon = statusBarView.findViewById(ViewIds.iv_network);
            bluetoothIcon = statusBarView.findViewById(ViewIds.iv_bluetooth);
            statusIcon = statusBarView.findViewById(ViewIds.iv_launcher_status);
            clockView = statusBarView.findViewById(ViewIds.tv_clock);
            topView = statusBarView;
        }
        if (swipeTouchZone == null) {
            NavBarTouchLayout zone = new NavBarTouchLayout(this, this);
            zone.setOnTouchListener(new NavBarTouchListener(this));
            swipeTouchZone = zone;
            swipeZoneView = zone;
        }
        updateClock();
        if (statusBarEnabled || realStatusBarEnabled) {
            return;
        }
        int height = Math.max(statusBarHeight(), dpToPx(24));
        if (!statusBarView.isAttachedToWindow()) {
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, height,
                    WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.TOP;
            try {
                windowManager.addView(statusBarView, lp);
            } catch (Exception e) {
                ErrorLogger.logError(e, new StringBuilder("add status bar failed: "), TAG);
            }
        }
        restoreSwipeZone();
    }

    /** Shows the time in the status bar's clock. */
    public void updateClock() {
        if (clockView != null) {
            clockView.setText(android.text.format.DateFormat.getTimeFormat(this).format(new java.util.Date()));
        }
    }

    public void addNavBarView() {
        createNavBarWindow(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
    }

    public void addNavView(int type) {
        createNavBarWindow(type);
    }

    public void markAdded() {
        navBarAdded = true;
    }

    /** Adds the bar's window again when it was taken off the screen. */
    public void reattachView() {
        if (navBarView != null && !navBarView.isAttachedToWindow() && navParams != null) {
            try {
                windowManager.addView(navBarView, navParams);
                markAdded();
            } catch (Exception e) {
                ErrorLogger.logError(e, new StringBuilder("re-add nav bar failed: "), TAG);
            }
        }
    }

    public void reattachNavBar() {
        reattachView();
    }

    /** Takes the bar's window off the screen; the views are kept for a later reattach. */
    public void removeNavBarLayout() {
        if (barAnimator != null) {
            barAnimator.cancel();
            barAnimator = null;
        }
        removeWindow(navBarView);
        navBarAdded = false;
    }

    /** The bar's height in pixels: the size setting when given, else the system nav-bar height. */
    public int measureNavBarHeight() {
        if (navBarHeightOverride > 0) {
            navBarHeight = dpToPx(navBarHeightOverride);
            return navBarHeight;
        }
        int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        navBarHeight = id > 0 ? getResources().getDimensionPixelSize(id) : dpToPx(DEFAULT_BAR_HEIGHT_DP);
        if (navBarHeight <= 0) {
            navBarHeight = dpToPx(DEFAULT_BAR_HEIGHT_DP);
        }
        return navBarHeight;
    }

    public int getBarHeight() {
        return navBarView != null && navBarView.getHeight() > 0 ? navBarView.getHeight() : measureNavBarHeight();
    }

    /** The system status bar's height in pixels, 0 when the platform has none. */
    public int statusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public int dp(int dp) {
        return dpToPx(dp);
    }

    public int[] getScreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /** Applies the current height to the window. */
    public void updateBarLayout() {
        if (navBarView == null || navParams == null) {
            return;
        }
        navParams.height = measureNavBarHeight();
        if (navBarView.isAttachedToWindow()) {
            try {
                windowManager.updateViewLayout(navBarView, navParams);
            } catch (Exception e) {
                ErrorLogger.logError(e, new StringBuilder("updateViewLayout failed: "), TAG);
            }
        }
    }

    public void refreshLayout() {
        updateBarLayout();
    }

    public void refreshNavBarLayout() {
        reloadSettings();
        refreshSlots();
        updateBarLayout();
    }

    /** Moves the bar's window to {@code y} pixels above the bottom edge. */
    public void updateBarPosition(int y) {
        if (navParams != null && navBarView != null && navBarView.isAttachedToWindow()) {
            navParams.y = y;
            windowManager.updateViewLayout(navBarView, navParams);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Showing and hiding the bar
    // ---------------------------------------------------------------------------------------

    public boolean isBarVisible() {
        return navBarView != null && navBarView.isAttachedToWindow() && navBarView.getVisibility() == View.VISIBLE
                && navBarView.getAlpha() > 0f;
    }

    /** Shows the bar at once, adding its window when it is off the screen. */
    public void showBar() {
        if (navBarView == null || destroyed) {
            return;
        }
        if (!navBarView.isAttachedToWindow()) {
            reattachView();
        }
        if (barAnimator != null) {
            barAnimator.cancel();
            barAnimator = null;
        }
        navBarView.animate().cancel();
        navBarView.setVisibility(View.VISIBLE);
        navBarView.setAlpha(1f);
        hidden = false;
        barVisible = true;
        lastVisible = true;
        lastShownTime = System.currentTimeMillis();
        if (autoHideEnabled) {
            scheduleAutoHide();
        }
    }

    public void showNavBar() {
        showBar();
    }

    /** The bar back from a suspend (a panel closed), then the widget bar's check: it shows at home. */
    public void startBar() {
        navSuspended = false;
        showBar();
        handler.post(new NavBarTask(this, 22));
    }

    public void restoreBar() {
        if (!hiddenByUser && !forceHidden) {
            showBar();
        }
    }

    public void restoreNavBar() {
        hiddenByUser = false;
        isHiddenByUser = false;
        forceHidden = false;
        navSuspended = false;
        showBar();
        refreshLayout();
    }

    public void keepBarShown() {
        keepVisible = true;
        cancelAutoHide();
        showBar();
    }

    /** Fades the bar in over 200 ms. */
    public void showNavBarAnimated() {
        if (navBarView == null || destroyed) {
            return;
        }
        if (!navBarView.isAttachedToWindow()) {
            reattachView();
        }
        if (navBarView.getVisibility() != View.VISIBLE) {
            navBarView.setAlpha(0f);
            navBarView.setVisibility(View.VISIBLE);
        }
        navBarView.animate().cancel();
        navBarView.animate().alpha(1f).setDuration(200L).start();
        hidden = false;
        barVisible = true;
        lastShownTime = System.currentTimeMillis();
    }

    /** Hides the bar; the window stays so it can be shown again at once. */
    public void hideBar() {
        if (navBarView == null) {
            return;
        }
        cancelAutoHide();
        navBarView.animate().cancel();
        navBarView.setVisibility(View.GONE);
        hidden = true;
        barVisible = false;
    }

    public void hideBarImmediately() {
        if (widgetBar != null) {
            widgetBar.hideBarImmediately();
        }
        hideBar();
    }

    /** Fades the bar out over 200 ms, then hides it and runs {@code endAction} when it is a Runnable. */
    public void fadeOut(Object endAction) {
        if (navBarView == null) {
            return;
        }
        navBarView.animate().cancel();
        navBarView.animate().alpha(0f).setDuration(200L).withEndAction(() -> {
            hideBar();
            if (endAction instanceof Runnable) {
                ((Runnable) endAction).run();
            }
        }).start();
    }

    public void setNavBarVisible(boolean visible) {
        if (visible) {
            showBar();
        } else {
            hideBar();
        }
    }

    public void setVisibleState(boolean visible) {
        lastVisible = visible;
        setNavBarVisible(visible);
    }

    /** Schedules the auto-hide after the default idle time. */
    public void scheduleAutoHide() {
        scheduleAutoHide(AUTO_HIDE_MS);
    }

    public void scheduleAutoHide(int delayMs) {
        cancelAutoHide();
        if (!autoHideEnabled || keepVisible || destroyed) {
            return;
        }
        hideRunnable = () -> {
            hideRunnable = null;
            if (System.currentTimeMillis() < suppressUntil) {
                scheduleAutoHide((int) Math.max(100L, suppressUntil - System.currentTimeMillis()));
            } else if (!isOverlayOpen()) {
                fadeOut(null);
            }
        };
        handler.postDelayed(hideRunnable, delayMs);
    }

    public void scheduleHide() {
        scheduleAutoHide();
    }

    public void cancelAutoHide() {
        if (hideRunnable != null && handler != null) {
            handler.removeCallbacks(hideRunnable);
        }
        hideRunnable = null;
    }

    public void cancelHide() {
        cancelAutoHide();
        if (pendingHide != null && handler != null) {
            handler.removeCallbacks(pendingHide);
            pendingHide = null;
        }
    }

    /** Counts a touch as activity: the idle time starts again. */
    public void resetAutoHide() {
        lastTouchTime = System.currentTimeMillis();
        if (autoHideEnabled) {
            scheduleAutoHide();
        }
    }

    /** True while a panel of the bar is open over the screen. */
    public boolean isOverlayOpen() {
        return (quickSettings != null && quickSettings.isShowing) || (vehicleControl != null && vehicleControl.showing)
                || editorPanel != null;
    }

    /** Refreshes visibility from the state: hidden by the user or suspended keeps it hidden. */
    public void refreshNavBarVisibility() {
        if (hiddenByUser || navSuspended || forceHidden || !navBarEnabled) {
            hideBar();
        } else {
            showBar();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Buttons and slots
    // ---------------------------------------------------------------------------------------

    private void wireButtons(NavBarBinding b) {
        b.btnBack.setOnClickListener(new NavBarClickListener(this, ACTION_BACK));
        b.btnHome.setOnClickListener(new NavBarClickListener(this, ACTION_HOME));
        b.btnAllApps.setOnClickListener(new NavBarClickListener(this, ACTION_ALL_APPS));
        b.btnLeftExtra.setOnClickListener(new NavBarClickListener(this, ACTION_QUICK_SETTINGS));
        b.btnRightExtra.setOnClickListener(new NavBarClickListener(this, ACTION_VEHICLE_CONTROL));
        b.btnDriverTempDown.setOnClickListener(new NavBarClickListener(this, ACTION_TEMP_DOWN));
        b.btnDriverTempUp.setOnClickListener(new NavBarClickListener(this, ACTION_TEMP_UP));
        b.btnWindDown.setOnClickListener(new NavBarClickListener(this, ACTION_WIND_DOWN));
        b.btnWindUp.setOnClickListener(new NavBarClickListener(this, ACTION_WIND_UP));
        primaryButtons = new ImageButton[]{b.btnAcPower, b.btnCycleMode, b.btnDefrost};
        secondaryButtons = new ImageButton[]{b.btnNavSettings, b.btnNavCamera, b.btnNavMedia, b.btnNavApp4};
        for (int i = 0; i < SLOT_COUNT; i++) {
            ImageButton button = slotButton(i);
            button.setOnClickListener(new NavBarClickListener(this, ACTION_SLOT_TAP));
            button.setOnLongClickListener(new SlotLongClickAction(this, i, i));
        }
        refreshSlots();
    }

    private ImageButton slotButton(int slot) {
        if (slot < PRIMARY_SLOTS) {
            return primaryButtons != null ? primaryButtons[slot] : null;
        }
        return secondaryButtons != null ? secondaryButtons[slot - PRIMARY_SLOTS] : null;
    }

    private int slotOf(View view) {
        for (int i = 0; i < SLOT_COUNT; i++) {
            if (slotButton(i) == view) {
                return i;
            }
        }
        return -1;
    }

    /** The action stored for a slot: "func:&lt;name&gt;" or "app:&lt;package&gt;"; never null. */
    public String getSlotAction(int slot) {
        if (slot < 0 || slot >= SLOT_COUNT) {
            return "";
        }
        String action = slotActions[slot];
        return action != null ? action : DEFAULT_SLOTS[slot];
    }

    /** Stores a slot's new action in launcher_prefs, so it survives a restart of the service. */
    public void setLabel(int slot, String action) {
        if (slot < 0 || slot >= SLOT_COUNT || action == null) {
            return;
        }
        slotActions[slot] = action;
        prefs().edit().putString(SLOT_PREFIX + slot, action).apply();
        primaryKeys = slotKeys(0, PRIMARY_SLOTS);
        secondaryKeys = slotKeys(PRIMARY_SLOTS, SLOT_COUNT);
    }

    /** The slots' actions from {@code from} to {@code to}, a function by its bare name (the seat keys as ActionRunnable compares them). */
    private String[] slotKeys(int from, int to) {
        String[] keys = new String[to - from];
        for (int i = from; i < to; i++) {
            keys[i - from] = slotActions[i].replace("func:", "");
        }
        return keys;
    }

    /** Shows the slot with its stored action and closes the picker that chose it ({@code light}: theme). */
    public void applyState(int slot, boolean light) {
        ImageButton button = slotButton(slot);
        if (button != null) {
            applySlot(button, getSlotAction(slot), light);
        }
        selectedIndex = -1;
        dismissNavEditor();
    }

    private void refreshSlots() {
        boolean light = ThemeColors.isLightMode(this);
        for (int i = 0; i < SLOT_COUNT; i++) {
            ImageButton button = slotButton(i);
            if (button != null) {
                applySlot(button, getSlotAction(i), light);
            }
        }
        if (binding != null) {
            binding.invalidateAll();
        }
    }

    /** Tags the button with its action and shows the action's icon (the app's icon for an app). */
    private void applySlot(ImageButton button, String action, boolean light) {
        if (action.startsWith("app:")) {
            button.setTag(ViewIds.tag_nav_func, null);
            String pkg = action.substring(4);
            try {
                button.setImageDrawable(getPackageManager().getApplicationIcon(pkg));
                button.clearColorFilter();
            } catch (PackageManager.NameNotFoundException e) {
                button.setImageDrawable(null);
            }
        } else {
            String func = action.replace("func:", "");
            button.setTag(ViewIds.tag_nav_func, func);
            Integer icon = FUNC_ICONS.get(func);
            if (icon != null) {
                button.setImageResource(icon);
            }
            button.setColorFilter(ThemeColors.tintColor(light), PorterDuff.Mode.SRC_IN);
        }
        button.setContentDescription(action);
        int seat = SEAT_KEYS.indexOf(action.replace("func:", ""));
        if (seat >= 0) {
            updateSeatButton(button, SEAT_KEYS.get(seat), seatLevel(seat));
        }
    }

    /** Runs the action of the tapped slot. */
    public void handleButtonTap(View view) {
        int slot = slotOf(view);
        if (slot < 0) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        String action = getSlotAction(slot);
        int seat = SEAT_KEYS.indexOf(action.replace("func:", ""));
        if (seat >= 0) {
            new SeatButtonClickListener(this, (ImageButton) view, seat).onClick(view);
        } else if (action.startsWith("app:")) {
            launchPackage(action.substring(4), view);
        } else {
            handleNavAction(action.replace("func:", ""));
        }
        resetAutoHide();
    }

    /** Runs a bar function by its name. */
    public void handleNavAction(String func) {
        switch (func) {
            case "home":
                new NavBarClickListener(this, ACTION_HOME).onClick(navBarView);
                return;
            case "back":
                new NavBarClickListener(this, ACTION_BACK).onClick(navBarView);
                return;
            case "recents":
                new NavBarClickListener(this, ACTION_RECENTS).onClick(navBarView);
                return;
            case "all_apps":
                new NavBarClickListener(this, ACTION_ALL_APPS).onClick(navBarView);
                return;
            case "ac_power":
                new NavBarClickListener(this, ACTION_AC_POWER).onClick(navBarView);
                return;
            case "cycle_mode":
                adjustValue(3, 1);
                return;
            case "defrost_front":
                toggleDefrost();
                return;
            case "mute":
                new NavBarClickListener(this, ACTION_MUTE).onClick(navBarView);
                return;
            case "car_settings":
                new NavBarClickListener(this, ACTION_CAR_SETTINGS).onClick(navBarView);
                return;
            case "quick_settings":
                new NavBarClickListener(this, ACTION_QUICK_SETTINGS).onClick(navBarView);
                return;
            case "vehicle_control":
                new NavBarClickListener(this, ACTION_VEHICLE_CONTROL).onClick(navBarView);
                return;
            case "widget_bar":
                toggleWidgetBar();
                return;
            case "rotate":
                new NavBarClickListener(this, ACTION_ROTATE).onClick(navBarView);
                return;
            case "media":
                launchMusicPlayer();
                return;
            case "split_screen":
                new NavBarClickListener(this, ACTION_SPLIT_SCREEN).onClick(navBarView);
                return;
            default:
                FileLogger.info(TAG, "unknown nav action " + func);
        }
    }

    private void toggleWidgetBar() {
        if (widgetBar == null) {
            return;
        }
        widgetsHidden = !widgetsHidden;
        setWidgetsVisible(!widgetsHidden);
    }

    private void toggleDefrost() {
        boolean on = !acState.defrostFront;
        if (coreClient == null || !coreClient.isConnected()) {
            reconnectCore();
            return;
        }
        try {
            JSONObject params = new JSONObject();
            // The AC manager's setAcDefrostState(area, state); area 1 is the front screen.
            params.put("area", 1);
            params.put("enable", on ? 1 : 0);
            coreClient.sendCommand("setAcDefrostState", params, new SyncCallback(1, this, on));
        } catch (JSONException e) {
            FileLogger.error(TAG, "defrost params failed", e);
        }
    }

    /** Starts an app's launcher activity with the bar's launch animation. */
    private void launchPackage(String pkg, View from) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            showToast("App not installed: " + pkg);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        onAppLaunch();
        startActivity(intent, buildAnimBundle(from));
    }

    /** Long press on a slot: remembers the slot and lets the user pick another app for it. */
    public void handleSlotLongPress(int slot) {
        if (slot < 0 || slot >= SLOT_COUNT || disabled) {
            return;
        }
        selectedIndex = slot;
        openAppPicker();
    }

    public void applySelection(int slot) {
        handleSlotLongPress(slot);
    }

    /** Shows the app grid over the screen, the function grid beside it; the apps are read off the main thread. */
    public void openAppPicker() {
        dismissNavEditor();
        boolean light = ThemeColors.isLightMode(this);
        LinearLayout frame = new LinearLayout(this);
        frame.setBackgroundColor(ThemeColors.scrimColor(light));
        RecyclerView grid = new RecyclerView(this);
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        int pad = dpToPx(24);
        grid.setPadding(pad, pad, pad, pad);
        frame.addView(grid, gridParams);
        RecyclerView functions = new RecyclerView(this);
        functions.setPadding(pad, pad, pad, pad);
        functions.setLayoutManager(new GridLayoutManager(this, 4));
        prepareGrid(functions);
        ArrayList<TextPair> items = new ArrayList<>();
        for (String[] choice : FUNC_CHOICES) {
            items.add(new TextPair(FUNC_ICONS.get(choice[0]), choice[0], choice[1]));
        }
        functions.setAdapter(new EditorGridAdapter3(this, items, light, new NavBarActionConsumer(0, this, light)));
        frame.addView(functions, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        frame.setOnClickListener(v -> dismissNavEditor());
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        try {
            windowManager.addView(frame, lp);
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("app picker window failed: "), TAG);
            return;
        }
        editorPanel = frame;
        navEditor = frame;
        // UiTask3 kind 1 lists the apps in the form the grid's click hands on (AppInfo.label holds the package).
        runOnWorker(new UiTask3(this, grid, light, 1));
    }

    /** The grid of the app picker shows its items as clickable cards. */
    public void prepareGrid(RecyclerView grid) {
        grid.setHasFixedSize(true);
        grid.setClipToPadding(false);
    }

    /** Closes the slot picker. */
    public void dismissNavEditor() {
        removeWindow(editorPanel);
        editorPanel = null;
        navEditor = null;
    }

    /** Shows an app's or function's icon on a bar button. */
    public void applyButton(ImageButton button, String action, int state, int level) {
        if (button == null || action == null) {
            return;
        }
        buttonState = state;
        applySlot(button, action, ThemeColors.isLightMode(this));
        button.setImageLevel(level);
    }

    // ---------------------------------------------------------------------------------------
    // Climate steps
    // ---------------------------------------------------------------------------------------

    /**
     * Steps the driver's temperature by one degree in {@code delta}'s direction: the bar shows the
     * step at once, and the car's current value is read so the step is sent from it.
     */
    public void stepTemperature(int delta) {
        if (acState == null || delta == 0) {
            return;
        }
        acState.setDriverTemp(clampTemp(acState.temperature, delta));
        lastTempChangeTime = System.currentTimeMillis();
        if (coreClient == null || !coreClient.isConnected()) {
            reconnectCore();
        } else {
            coreClient.sendCommand("getAcState", null, new AcAdjustCallback(this, delta > 0, coreClient, 1));
        }
        resetAutoHide();
    }

    /** The temperature one step away, held between 17 and 33 degrees. */
    public int clampTemp(int current, int delta) {
        int base = current <= 0 ? MIN_TEMP + (MAX_TEMP - MIN_TEMP) / 2 : current;
        return Math.max(MIN_TEMP, Math.min(MAX_TEMP, base + delta));
    }

    /**
     * The home screen's three-finger step of zone 1 (driver) or 2 (passenger), through the bar's
     * own temperature steps; returns the zone's new temperature.
     */
    public int adjustTemp(int zone, int delta) {
        if (zone == 2) {
            adjustTemperature(zone, delta);
            return acState.passengerTemp;
        }
        stepTemperature(delta);
        return acState.temperature;
    }

    /** zone 1 is the driver, 2 the passenger (NavBarClickListener2's side). */
    public void adjustTemperature(int zone, int delta) {
        int current = zone == 2 ? acState.passengerTemp : acState.temperature;
        int target = clampTemp(current, delta);
        acState.setTemperature(zone, target);
        sendClimate("setAcTemperature", "temp", target, zone);
    }

    /** kind 1 steps the fan level, 2 the air-flow mode, 3 toggles recirculation. */
    public void adjustValue(int kind, int delta) {
        if (acState == null) {
            return;
        }
        switch (kind) {
            case 1:
                adjustWindLevel(delta);
                return;
            case 2:
                int mode = (acState.windMode + delta + 8) % 8;
                acState.windMode = mode;
                acState.notifyPropertyChanged(AcState.PROP_WIND_MODE);
                sendClimate("setAcWindMode", "mode", mode, 0);
                return;
            default:
                int cycle = acState.cycleMode == 1 ? 0 : 1;
                acState.cycleMode = cycle;
                acState.notifyPropertyChanged(AcState.PROP_CYCLE_MODE);
                sendClimate("setAcCycleMode", "mode", cycle, 0);
        }
    }

    /** The home screen's three-finger fan step, through the bar's own; returns the new level. */
    public int adjustWind(int delta) {
        adjustWindLevel(delta);
        return acState.windLevel;
    }

    /**
     * Steps the fan level like the temperature: shown at once (held between 0 and 7), sent from the
     * car's current level.
     */
    public void adjustWindLevel(int delta) {
        acState.setWindLevel(Math.max(0, Math.min(7, acState.windLevel + delta)));
        if (coreClient == null || !coreClient.isConnected()) {
            reconnectCore();
        } else {
            coreClient.sendCommand("getAcState", null, new AcAdjustCallback(this, delta > 0, coreClient, 0));
        }
    }

    private void sendClimate(String command, String key, int value, int area) {
        if (coreClient == null || !coreClient.isConnected()) {
            reconnectCore();
            return;
        }
        try {
            JSONObject params = new JSONObject();
            // The core service passes params to the manager in the order they were put: the area
            // goes first, as AcAdjustCallback sends it.
            if (command.equals("setAcTemperature")) {
                params.put("type", area);
            }
            params.put(key, value);
            coreClient.sendCommand(command, params);
        } catch (JSONException e) {
            FileLogger.error(TAG, command + " params failed", e);
        }
    }

    /** Redraws the climate views from the AC state. */
    public void refreshAcPanel() {
        if (binding != null) {
            binding.invalidateAll();
            binding.executePendingBindings();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Home, back, recents and launches
    // ---------------------------------------------------------------------------------------

    /** Closes what the bar opened before going home. */
    public void prepareHomeAction() {
        dismissNavEditor();
        if (quickSettings != null && quickSettings.isShowing) {
            quickSettings.hideImmediately();
        }
        atHome = true;
        homeVisible = true;
        lastActionTime = System.currentTimeMillis();
    }

    public void onReturnHome() {
        atHome = true;
        isHomeForeground = true;
        foregroundHome = true;
        if (pipManager != null && pipManager.showing) {
            pipManager.setTemporarilyHidden(true);
        }
    }

    /** Brings the PiP back (at boot when it was last visible): un-hides it, or opens it. */
    public void restorePip() {
        startPip();
    }

    public void prepareScreen() {
        dismissNavEditor();
        cancelAutoHide();
    }

    public void prepareNavigation() {
        prepareScreen();
        atHome = false;
    }

    /** An app is being started from the bar or the widgets. */
    public void onAppLaunch() {
        atHome = false;
        homeVisible = false;
        lastActionTime = System.currentTimeMillis();
    }

    public boolean isSplitScreenShown() {
        try {
            for (AccessibilityWindowInfo window : getWindows()) {
                if (window.getType() == AccessibilityWindowInfo.TYPE_SPLIT_SCREEN_DIVIDER) {
                    return true;
                }
            }
        } catch (Exception e) {
            FileLogger.warn(TAG, "getWindows failed", e);
        }
        return false;
    }

    /** Options that run the launch with the bar's zoom animation from {@code from}. */
    public Bundle buildAnimBundle(View from) {
        if (from != null && from.getWidth() > 0 && !WidgetBarManager.isAnimDisabled(this)) {
            return ActivityOptions.makeScaleUpAnimation(from, 0, 0, from.getWidth(), from.getHeight()).toBundle();
        }
        return null;
    }

    /** Starts the chosen music app; with none set or none that starts, says so (NavBarServiceTask 8). */
    public void launchMusicPlayer() {
        String pkg = WidgetBarManager.getMusicPackage(this);
        if (pkg == null || pkg.isEmpty() || getPackageManager().getLaunchIntentForPackage(pkg) == null) {
            handler.post(new NavBarServiceTask(this, 8));
        } else if (musicControl != null) {
            musicControl.launchMusicApp();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Theme, blur and status
    // ---------------------------------------------------------------------------------------

    /** Colours the bar for the light ({@code light} true) or dark theme. */
    public void applyTheme(boolean light) {
        applyTheme(light, false);
    }

    public void applyTheme(boolean light, boolean force) {
        if (!force && cachedDarkMode != null && cachedDarkMode == light) {
            return;
        }
        cachedDarkMode = light;
        if (navBarBackground != null) {
            navBarBackground.setBackgroundColor(ThemeColors.panelFill(light));
        }
        refreshSlots();
        if (navBinding != null) {
            int tint = ThemeColors.tintColor(light);
            for (ImageButton b : new ImageButton[]{navBinding.btnBack, navBinding.btnHome, navBinding.btnAllApps,
                    navBinding.btnLeftExtra, navBinding.btnRightExtra, navBinding.btnDriverTempDown,
                    navBinding.btnDriverTempUp, navBinding.btnWindDown, navBinding.btnWindUp}) {
                b.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
            }
            navBinding.tvDriverTemp.setTextColor(ThemeColors.textColor(light));
        }
    }

    public void updateTheme(boolean light, boolean force) {
        applyTheme(light, force);
    }

    public void applyDarkMode(boolean light, boolean force) {
        applyTheme(light, force);
    }

    public void resetTheme(boolean force) {
        cachedDarkMode = null;
        applyTheme(ThemeColors.isLightMode(this), force);
    }

    public void applyBarState(boolean light) {
        applyTheme(light);
    }

    public void updateBarColors(boolean light) {
        applyTheme(light, true);
    }

    /** The theme the bar should show now: true for light. */
    public boolean currentDarkMode() {
        return ThemeColors.isLightMode(this);
    }

    public boolean matchesDarkMode(boolean light) {
        return cachedDarkMode != null && cachedDarkMode == light;
    }

    /** Keeps the blurred wallpaper the bar and the panels show behind them. */
    public void setSharedBlurBitmap(Bitmap bitmap) {
        cachedBlur = bitmap;
        navBlurBitmap = bitmap;
        SharedState.blackBitmap = bitmap;
        if (sharedBlurView instanceof ImageView) {
            ((ImageView) sharedBlurView).setImageBitmap(bitmap);
        }
    }

    /** The blur setting: 0 off, 1..100 strength of the tint over the blurred wallpaper. */
    public int currentBlurLevel() {
        return blurEnabled ? prefs().getInt("nav_blur_level", 100) : 0;
    }

    public void applyBlurLevel(int level) {
        if (sharedBlurView != null) {
            sharedBlurView.setAlpha(Math.max(0, Math.min(100, level)) / 100f);
        }
    }

    public void applyBlurEnabled(boolean enabled) {
        blurEnabled = enabled;
        prefs().edit().putBoolean("nav_blur_enabled", enabled).apply();
        if (!enabled) {
            hideSharedBlur();
        } else {
            refreshBlur();
        }
    }

    public void onSharedBlurShown() {
        blurInProgress = false;
        lastWakeTime = System.currentTimeMillis();
    }

    public void hideSharedBlur() {
        if (sharedBlurView != null) {
            sharedBlurView.animate().cancel();
            sharedBlurView.setVisibility(View.GONE);
        }
    }

    public void clearBlurBackground() {
        hideSharedBlur();
        setSharedBlurBitmap(null);
    }

    /** Shows the stored blurred wallpaper behind the bar again. */
    public void refreshBlur() {
        Bitmap bitmap = cachedBlur;
        if (bitmap != null && !bitmap.isRecycled() && blurEnabled) {
            handler.post(new NavBarBlurRunnable(this, bitmap, 0));
        }
    }

    public void resetBlurState() {
        blurPaused = false;
        blurInProgress = false;
        cachedBlur = null;
    }

    /** Tints the status icons for the current theme; their state comes from NavBarIconUpdater. */
    public void refreshIcons() {
        int tint = ThemeColors.tintColor(currentDarkMode());
        for (ImageView icon : new ImageView[]{wifiIcon, bluetoothIcon, statusIcon}) {
            if (icon != null) {
                icon.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
            }
        }
        if (clockView != null) {
            clockView.setTextColor(ThemeColors.textColor(currentDarkMode()));
        }
    }

    /** Re-reads Wi-Fi, mobile data and Bluetooth and updates the status icons. */
    public void refreshStatus() {
        refreshNavBar(this);
    }

    public void refreshStatus(int reason) {
        refreshNavBar(this);
    }

    public void updateStatus() {
        refreshNavBar(this);
    }

    /** Shows a short message above the bar. */
    public void showToast(String message) {
        if (message == null) {
            return;
        }
        Runnable show = () -> Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else if (handler != null) {
            handler.post(show);
        }
    }

    public void showToast(int durationMs, String message) {
        showToast(message);
    }

    // ---------------------------------------------------------------------------------------
    // Threads
    // ---------------------------------------------------------------------------------------

    /** Runs {@code task} on the service's worker thread. */
    public void runOnWorker(Runnable task) {
        if (destroyed) {
            return;
        }
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor(r -> new Thread(r, "NavBarWorker"));
        }
        worker.execute(task);
    }

    public void runInBackground(Runnable task) {
        runOnWorker(task);
    }

    /** Runs {@code task} on the main thread. */
    public void postTask(Runnable task) {
        if (handler != null && !destroyed) {
            handler.post(task);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Core service link
    // ---------------------------------------------------------------------------------------

    public void reconnectCore() {
        if (coreClient == null) {
            connectCore();
            return;
        }
        if (!coreClient.isConnected()) {
            coreClient.connect();
        }
    }

    public void reconnectCoreService() {
        restartPending = true;
        coreClient = CoreServiceClient.getInstance();
        commandClient = coreClient;
        coreClient.resetAndReconnect();
        handler.postDelayed(() -> restartPending = false, 5000L);
    }

    // ---------------------------------------------------------------------------------------
    // Foreground and state queries
    // ---------------------------------------------------------------------------------------

    /** True when the window in front belongs to the launcher. */
    public boolean isHomeForeground() {
        String pkg = foregroundPackage;
        try {
            AccessibilityNodeInfo root = getRootInActiveWindow();
            if (root != null && root.getPackageName() != null) {
                pkg = root.getPackageName().toString();
            }
        } catch (Exception e) {
            FileLogger.warn(TAG, "getRootInActiveWindow failed", e);
        }
        return getPackageName().equals(pkg);
    }

    /** The state query the tasks cache: whether home is in front. */
    public boolean queryState() {
        return isHomeForeground();
    }

    public boolean isLauncherTaskOnTop() {
        return isHomeForeground();
    }

    public boolean isHomeVisible() {
        return homeVisible || isHomeForeground();
    }

    /** The bar does not react while its UI is locked. */
    public boolean isLocked() {
        return locked || (uiLocked && System.currentTimeMillis() < uiLockUntil);
    }

    /** A picture-in-picture window is on the screen. */
    public boolean isPipActive() {
        return pipManager != null && pipManager.showing && !pipManager.isTemporarilyHidden();
    }

    public boolean isScreenOff() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        return screenOff || (pm != null && !pm.isInteractive());
    }

    /** The device's first-run setup has finished. */
    public boolean isSetupComplete() {
        return Settings.Secure.getInt(getContentResolver(), "user_setup_complete", 1) == 1;
    }

    /** Packages whose windows do not count as leaving home: the launcher and the system UI. */
    public boolean shouldSkipPackage(String pkg) {
        return pkg != null && (pkg.equals(getPackageName()) || pkg.equals("com.android.systemui"));
    }

    public boolean hasActiveMedia() {
        return musicControl != null && musicControl.playing;
    }

    public boolean computePlaying() {
        return musicPlaying || hasActiveMedia();
    }

    /** Video wallpaper work is skipped while music plays. */
    public boolean shouldSkip(boolean playing) {
        return playing;
    }

    /** Home may be started unless a start is running or the home guard still holds. */
    public boolean canLaunchMain() {
        return !destroyed && !launchingHome && System.currentTimeMillis() >= homeGuardUntil;
    }

    public boolean shouldShowWidgets() {
        return widgetBar != null && !widgetsHidden && (atHome || foregroundHome);
    }

    public boolean keepsHeadsUpNotifications() {
        return !isImmersive;
    }

    // ---------------------------------------------------------------------------------------
    // Bar modes, overlays and panels
    // ---------------------------------------------------------------------------------------

    /** 0 home, 1 default (launcher or home visible), 2 inside an app. */
    public void setBarState(int state) {
        if (state != lastBarStyleValue) {
            lastBarStyleValue = state;
            lastBarStyle = state;
        }
        atHome = state == 0;
        homeVisible = state != 2;
        refreshSlots();
    }

    public void setPanelMode(int mode) {
        setBarState(mode);
    }

    public void showHomeNav() {
        setBarState(0);
    }

    public void showDefaultNav() {
        setBarState(1);
    }

    public void showAppNav() {
        setBarState(2);
    }

    public void setOverlayVisible(boolean visible) {
        if (overlayView != null) {
            overlayView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void showOverlay() {
        setOverlayVisible(true);
    }

    /** Shows or hides the launcher's status bar. */
    public void setTopVisible(boolean visible) {
        if (topView != null) {
            topView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void toggleOverlay() {
        setOverlayVisible(overlayView == null || overlayView.getVisibility() != View.VISIBLE);
    }

    /** Closes the bar's panels before an app is started. */
    public void hideOverlays() {
        if (quickSettings != null && quickSettings.isShowing) {
            quickSettings.hideImmediately();
        }
        if (vehicleControl != null && vehicleControl.showing) {
            vehicleControl.hidePanel();
        }
        dismissNavEditor();
    }

    /** Takes the bar off the screen and closes the panels' editors. */
    public void detachBar() {
        handler.post(new NavActionRunnable(8, new NavBarDismissCallback(this)));
    }

    public void expandPanel() {
        new NavBarClickListener(this, 0).onClick(navBarView);
    }

    public void collapsePanel() {
        if (quickSettings != null && quickSettings.isShowing) {
            quickSettings.hide();
        }
    }

    /** A widget-bar picker opened: a PiP window would cover it, so it is hidden until the picker closes. */
    public void onPickerShown() {
        if (pipManager != null && pipManager.showing && !pipManager.isTemporarilyHidden()) {
            pipManager.setTemporarilyHidden(true);
        }
        cancelAutoHide();
    }

    /** Shows or hides the system's own status bar; the bar's status icon follows. */
    public void updateStatusBarVisibility(boolean systemBarVisible) {
        realStatusBarEnabled = systemBarVisible;
        handler.post(new NavBarTaskRunnable(4, new StatusIconCallback(this), systemBarVisible));
    }

    public void setWidgetsVisible(boolean visible) {
        widgetsHidden = !visible;
        if (widgetBar == null) {
            return;
        }
        if (visible) {
            widgetBar.showWidgetBar(0, getBarHeight());
        } else {
            widgetBar.hideBarImmediately();
        }
    }

    public void setWidgetVisibility(int visibility) {
        setWidgetsVisible(visibility == View.VISIBLE);
    }

    /** Builds the widget-bar manager when it is missing. */
    public void ensureWidgetBar() {
        if (widgetBar == null && !destroyed) {
            widgetBar = new WidgetBarManager(this, windowManager);
            widgetBar.serviceCallback = new NavBarClickHandler(this);
            linkManagers();
            MainActivity.attachWidgetBar();
        }
    }

    /** Shows the widget bar in the launcher's container, above the nav bar. */
    public void showWidgetBar() {
        ensureWidgetBar();
        setWidgetsVisible(true);
    }

    public void forceShowWidgetBar(int delayMs) {
        handler.postDelayed(this::showWidgetBar, delayMs);
    }

    // ---------------------------------------------------------------------------------------
    // Music
    // ---------------------------------------------------------------------------------------

    /** Playback started or stopped; the widgets and the bar's music icon follow. */
    public void setMusicActive(boolean active) {
        musicPlaying = active;
        musicActive = active;
        playbackActive = active;
        if (widgetBar != null) {
            widgetBar.setMusicActive(active);
        }
        setMediaVisible(active);
    }

    public void setMediaVisible(boolean visible) {
        if (musicIconView != null) {
            musicIconView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isMusicBarVisible() {
        return musicIconView != null && musicIconView.getVisibility() == View.VISIBLE;
    }

    public void hideMusicBar() {
        setMediaVisible(false);
    }

    public static void showMusicBar(NavBarService s) {
        if (s != null) {
            s.setMediaVisible(true);
        }
    }

    public static void showMusicTitle(NavBarService s, String title) {
        if (s != null) {
            s.nowPlayingText = title;
            s.setMediaVisible(title != null && !title.isEmpty());
        }
    }

    public void clearMusicState() {
        nowPlayingText = null;
        playingOverride = null;
        setMusicActive(false);
    }

    // ---------------------------------------------------------------------------------------
    // Vehicle state through the core service
    // ---------------------------------------------------------------------------------------

    private void query(String command, int type) {
        if (coreClient == null || !coreClient.isConnected()) {
            return;
        }
        try {
            coreClient.sendCommand(command, null, new NavBarServiceCallback(this, type));
        } catch (Exception e) {
            FileLogger.error(TAG, command + " failed", e);
        }
    }

    public void syncClimateState() {
        query("getAcState", 5);
    }

    public void syncZoneState(int zone) {
        query("getAcState", 5);
    }

    public void syncVehicleState() {
        query("getAllDoorStates", 0);
        query("getTrunkState", 1);
    }

    public void requestVehicleState() {
        syncVehicleState();
    }

    public void syncDriveMode() {
        query("getActiveProfile", 8);
    }

    public void syncWidgetState() {
        query("getVehicleStatusBar", 7);
    }

    /** Opens or closes the trunk; the trunk state reported by the car updates the widgets. */
    public void setTrunkOpen(boolean open) {
        if (coreClient == null || !coreClient.isConnected()) {
            reconnectCore();
            return;
        }
        coreClient.sendCommand(open ? "openTrunk" : "closeTrunk", null, null);
        handler.post(new NavBarTaskRunnable(3, new VehicleEventListener(this), open));
    }

    /** The trunk state is unknown: it is read again from the car. */
    public void resetTrunkState() {
        trunkOpen = false;
        query("getTrunkState", 1);
    }

    // ---------------------------------------------------------------------------------------
    // Start-up steps
    // ---------------------------------------------------------------------------------------

    /** Boot finished: the bar shows and the status and vehicle state are read. */
    public void onBootComplete() {
        showBar();
        refreshStatus();
        pendingCommand = new NavBarServiceTask(this, 16);
        handler.post(pendingCommand);
        syncClimateState();
    }

    /** Rebuilds the bar's binding after it was lost. */
    public void retryBind() {
        if (binding == null || navBarView == null) {
            restartOverlays(this);
        } else {
            binding.invalidateAll();
        }
    }

    /** Puts the bar's window above windows added after it. */
    public void bringToFront() {
        if (navBarView != null && navBarView.isAttachedToWindow()) {
            try {
                windowManager.removeViewImmediate(navBarView);
            } catch (Exception e) {
                FileLogger.warn(TAG, "removeView failed", e);
            }
            reattachView();
        }
    }

    public void clearPendingState() {
        pendingPackage = null;
        pendingWindowFlag = false;
        pendingFlag = false;
    }

    public void applyPendingChanges() {
        pendingWindowFlag = false;
        refreshLayout();
    }

    public void applyPendingHide() {
        pendingFlag = false;
        hideBar();
    }

    /** Asks the music manager for the current playback state. */
    public void requestPoll(String reason) {
        if (musicControl != null) {
            musicControl.pollCurrentState();
        }
    }

    public void logState(String reason) {
        FileLogger.info(TAG, reason + ": added=" + navBarAdded + " visible=" + isBarVisible() + " statusBar="
                + statusBarEnabled + " suspended=" + suspended + " locked=" + locked);
    }

    /** Settings changes in launcher_prefs reach the bar through this listener. */
    public final class SettingsObserver implements SharedPreferences.OnSharedPreferenceChangeListener {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            notifyChange();
        }

        /** Re-reads the settings and lays the bar out again. */
        public void notifyChange() {
            if (!destroyed) {
                refreshNavBarLayout();
            }
        }
    }

    /** Applies a rotation the car accepted. */
    public final class RotationController {
        public void applyRotation(int rotation, int previousRotation) {
            rotating = false;
            requestedRotation = rotation;
            currentRotation = rotation;
            padRotation = rotation;
            lastRotation = previousRotation;
            refreshNavBarLayout();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Icons of the slot editor
    // ---------------------------------------------------------------------------------------

    /** Keys "drawable:&lt;name&gt;" name a drawable of the app, shown as it is. */
    public static boolean isDrawableIcon(String key) {
        return key != null && key.startsWith("drawable:");
    }

    /** Keys "func:&lt;name&gt;" name a bar function, whose icon is tinted. */
    public static boolean isTintedIcon(String key) {
        return key != null && key.startsWith("func:");
    }

    /** The name after the key's prefix. */
    public static String getDrawableName(String key) {
        if (key == null) {
            return null;
        }
        int colon = key.indexOf(':');
        return colon >= 0 ? key.substring(colon + 1) : key;
    }

    /** An item is enabled when there is no restriction or it is among the allowed keys. */
    public static boolean isPackageEnabled(Set<String> enabled, String key) {
        return enabled == null || enabled.contains(key);
    }

    public static boolean isImageOrVideoFile(String name) {
        if (name == null) {
            return false;
        }
        String lower = name.toLowerCase(java.util.Locale.ROOT);
        for (String ext : new String[]{".jpg", ".jpeg", ".png", ".webp", ".bmp", ".gif", ".mp4", ".mkv", ".webm", ".3gp", ".mov"}) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /** The drawable a "drawable:" key names, or the function icon of a "func:" key. */
    public Drawable loadIconDrawable(String key, boolean light, boolean tint, int color, int size) {
        String name = getDrawableName(key);
        Integer func = FUNC_ICONS.get(name);
        int id = func != null ? func : getResources().getIdentifier(name, "drawable", getPackageName());
        if (id == 0) {
            return null;
        }
        Drawable d = getResources().getDrawable(id, getTheme()).mutate();
        if (tint) {
            d.setColorFilter(new PorterDuffColorFilter(color != 0 ? color : ThemeColors.tintColor(light), PorterDuff.Mode.SRC_IN));
        }
        return d;
    }

    /** A function's icon tinted with {@code color}, {@code size} pixels square. */
    public Drawable buildTintedDrawable(int color, int size, String name) {
        Drawable d = loadIconDrawable("func:" + name, true, true, color, size);
        if (d != null && size > 0) {
            d.setBounds(0, 0, size, size);
        }
        return d;
    }

    // ---------------------------------------------------------------------------------------
    // More of the bar's own state
    // ---------------------------------------------------------------------------------------

    /** Redraws the slots and the climate views. */
    public void applyState() {
        linkManagers();
        refreshSlots();
        refreshAcPanel();
    }

    /** As applyState(), with the playing state given (null: read it from the music manager). */
    public void applyState(Boolean playing) {
        playingOverride = playing;
        applyState();
    }

    public boolean applyContrastMode() {
        boolean light = currentDarkMode();
        applyTheme(light, true);
        return light;
    }

    public void setLightMode(boolean light) {
        applyTheme(light, true);
    }

    public void applyBlurOffsetAndMode(boolean light, boolean force) {
        applyTheme(light, force);
        refreshBlur();
    }

    public void refreshNavBar2() {
        refreshSlots();
        refreshAcPanel();
        updateBarLayout();
    }

    public void refreshNavBarState() {
        applyTheme(currentDarkMode());
        refreshSlots();
    }

    public void refreshBar() {
        refreshNavBar2();
    }

    public void refreshBars() {
        refreshNavBar2();
        refreshOverlay();
    }

    public void refreshAll() {
        reloadSettings();
        refreshBars();
        refreshStatus();
    }

    public void refreshState() {
        refreshNavBarState();
    }

    public void updateNavBar() {
        refreshNavBar2();
    }

    public void performDeferredRefresh() {
        refreshNavBar2();
    }

    public void refreshOverlay() {
        setOverlayVisible(!hiddenByUser && !forceHidden);
    }

    public void resetColorState() {
        cachedDarkMode = null;
        lastIconStyle = null;
        lastBarStyle = null;
    }

    public void resetLayouts() {
        restartOverlays(this);
    }

    public void onServiceRestart() {
        restartOverlays(this);
    }

    public void resetWallpaperState() {
        cachedWallpaper = null;
        wallpaperBitmap = null;
        lastWallpaperKey = null;
    }

    public void applyWallpaperBackground() {
        refreshBlur();
    }

    public void setLauncherVisible(boolean visible) {
        homeVisible = visible;
        atHome = visible;
    }

    /** Asks the core service for the tyre pressures again, as attempt {@code attempt} (DelayedRetryTask's step). */
    public void scheduleRetry(int attempt) {
        coreClient.sendCommand("getTyrePressure", null, new NavBarQueryCallback(this, attempt, 1));
    }

    /** NavBarTask4 kind 4's step, which nothing creates. */
    public void scheduleAttempt(int attempt) {
        scheduleRetry(attempt);
    }

    /** Starts the idle time of the auto-hide {@code delayMs} from now. */
    public void scheduleIdleCheck(int delayMs) {
        if (autoHideEnabled) {
            scheduleAutoHide(delayMs);
        }
    }

    /** A snapshot of the bar's state for the status check. */
    public Object checkStatus() {
        JSONObject status = new JSONObject();
        try {
            status.put("added", navBarAdded);
            status.put("visible", isBarVisible());
            status.put("core", coreClient != null && coreClient.isConnected());
            status.put("home", foregroundHome);
        } catch (JSONException e) {
            FileLogger.warn(TAG, "status snapshot failed", e);
        }
        return status;
    }

    /** The clicked item runs its action again once clicks are no longer held back. */
    public void dispatchPendingClick() {
        clickPending = false;
        clickSuppressed = false;
    }

    // ---------------------------------------------------------------------------------------
    // Status icon
    // ---------------------------------------------------------------------------------------

    public void setWirelessCharging(boolean charging) {
        wirelessCharging = charging;
        updateStatusIcon(currentStatusIconState());
    }

    /** The drawable the status icon shows now, 0 for none. */
    public int currentStatusIconState() {
        if (wirelessCharging) {
            return DrawableIds.statusbar_wireless_charging;
        }
        if (musicPlaying) {
            return DrawableIds.ic_statusbar_music;
        }
        return 0;
    }

    public void updateStatusIcon(Object state) {
        if (statusIcon == null) {
            return;
        }
        int id = state instanceof Integer ? (Integer) state : 0;
        if (id == 0) {
            statusIcon.setVisibility(View.GONE);
        } else {
            statusIcon.setImageResource(id);
            statusIcon.setVisibility(View.VISIBLE);
        }
    }

    // ---------------------------------------------------------------------------------------
    // System bars
    // ---------------------------------------------------------------------------------------

    /** Writes the platform's policy_control setting (mode 0 clears it, 1 full immersive for {@code packages}). */
    public void setPolicyControl(int mode, String packages) {
        String value = mode == 0 ? null : "immersive.full=" + (packages != null ? packages : "*");
        try {
            Settings.Global.putString(getContentResolver(), "policy_control", value);
            isImmersive = mode != 0;
        } catch (SecurityException e) {
            FileLogger.warn(TAG, "policy_control not writable", e);
        }
    }

    public void applyPolicyControl(int mode, String packages) {
        setPolicyControl(mode, packages);
    }

    public void hideSystemBars() {
        setPolicyControl(1, "*");
    }

    public void applyImmersiveMode() {
        setPolicyControl(isImmersive ? 1 : 0, "*");
    }

    // ---------------------------------------------------------------------------------------
    // Seats
    // ---------------------------------------------------------------------------------------

    /** Reads a seat's heating or ventilation level; the first read also checks that seats are supported. */
    public void querySeatState(String command, int seat, boolean heating, boolean apiCheck) {
        if (coreClient == null || !coreClient.isConnected()) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("area", seat);
            coreClient.sendCommand(command, params, new SeatLevelCallback(this, apiCheck, heating, seat, command));
        } catch (JSONException e) {
            FileLogger.error(TAG, command + " params failed", e);
        }
    }

    /** Steps a seat's heating or ventilation 0 -&gt; 1 -&gt; 2 -&gt; 0 and sends it as the car's level (one more). */
    public void toggleSeat(ImageButton button, String key) {
        if (!seatControlSupported && coreClient != null && coreClient.isConnected()) {
            showToast("Seat control is not supported");
            return;
        }
        if (coreClient == null || !coreClient.isConnected()) {
            reconnectCore();
            return;
        }
        int level;
        switch (key) {
            case "seat_heat_l":
                level = seatHeatLeftLevel = (seatHeatLeftLevel + 1) % 3;
                break;
            case "seat_heat_r":
                level = seatHeatRightLevel = (seatHeatRightLevel + 1) % 3;
                break;
            case "seat_cool_l":
                level = seatCoolLeftLevel = (seatCoolLeftLevel + 1) % 3;
                break;
            default:
                level = seatCoolRightLevel = (seatCoolRightLevel + 1) % 3;
        }
        updateSeatButton(button, key, level);
        try {
            JSONObject params = new JSONObject();
            params.put("area", key.endsWith("_l") ? 1 : 2);
            params.put("level", level + 1);
            coreClient.sendCommand(key.startsWith("seat_heat") ? "setSeatHeatingState" : "setSeatVentilatingState", params,
                    new NavBarServiceCallback2(this, key, level));
        } catch (JSONException e) {
            FileLogger.error(TAG, "seat params failed", e);
        }
    }

    private int seatLevel(int seat) {
        return seat == 0 ? seatHeatLeftLevel : seat == 1 ? seatHeatRightLevel : seat == 2 ? seatCoolLeftLevel : seatCoolRightLevel;
    }

    /** Shows a seat button's level 0..2 (0 is off) with the seat's icon of that level. */
    public static void updateSeatButton(ImageButton button, String key, int level) {
        if (button == null) {
            return;
        }
        button.setImageResource(SEAT_ICONS[SEAT_KEYS.indexOf(key)][level]);
        button.clearColorFilter();
        button.setActivated(level > 0);
        button.setImageLevel(level);
        button.setContentDescription(key + ":" + level);
    }

    // ---------------------------------------------------------------------------------------
    // Navigation apps
    // ---------------------------------------------------------------------------------------

    public void launchBaiduNavi(View from) {
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.baidu.naviauto");
        if (intent == null) {
            launchFallbackNavi(from);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent, buildAnimBundle(from));
    }

    /** The car's own map app, or any app that shows a map location. */
    public void launchFallbackNavi(View from) {
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.byd.automap");
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0"));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent, buildAnimBundle(from));
        } catch (Exception e) {
            showToast("No navigation app");
        }
    }

    /** Starts navigation to the saved place {@code key} ("home" or "company") in the chosen map app. */
    public static void navigateToPreset(NavBarService s, String key, String label, View from) {
        if (s == null) {
            return;
        }
        s.prepareNavigation();
        String address = s.prefs().getString("nav_preset_" + key, null);
        String mapPkg = s.prefs().getString("map_app_package", "com.byd.automap");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address != null ? address : label)));
        intent.setPackage(mapPkg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            s.startActivity(intent, s.buildAnimBundle(from));
        } catch (Exception e) {
            s.launchFallbackNavi(from);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Music
    // ---------------------------------------------------------------------------------------

    public void pollMediaCenter() {
        requestPoll("mediacenter");
    }

    public void resumePlayback() {
        if (musicControl != null && musicControl.controller != null) {
            musicControl.controller.getTransportControls().play();
        }
    }

    // ---------------------------------------------------------------------------------------
    // Floating view and swipe zone
    // ---------------------------------------------------------------------------------------

    /** Puts the floating view back on top of the other overlay windows. */
    public void addFloatingView() {
        View v = floatingView;
        if (v == null || !v.isAttachedToWindow()) {
            return;
        }
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        removeWindow(v);
        try {
            windowManager.addView(v, lp);
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("re-add floating view failed: "), TAG);
        }
    }

    public void showFloatingWindow() {
        if (floatingView != null) {
            floatingView.setVisibility(View.VISIBLE);
            addFloatingView();
        }
    }

    /** Adds the swipe zone at the top of the screen again, unless the system status bar is used. */
    public void restoreSwipeZone() {
        if (swipeTouchZone == null || swipeTouchZone.isAttachedToWindow() || suspended || locked || realStatusBarEnabled) {
            return;
        }
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                statusBarHeight(), WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.TOP;
        try {
            windowManager.addView(swipeTouchZone, lp);
            swipeTouchZone.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("re-add swipe zone failed: "), TAG);
        }
    }

    public void exitPip() {
        if (pipManager != null && pipManager.showing) {
            pipManager.dismiss();
        }
    }

    /** The cover of the playing track when it is {@code title} by {@code artist}, else null. */
    public Bitmap loadAlbumArt(String title, String artist) {
        MediaController controller = musicControl != null ? musicControl.controller : null;
        MediaMetadata meta = controller != null ? controller.getMetadata() : null;
        if (meta == null) {
            return null;
        }
        String playingTitle = meta.getString(MediaMetadata.METADATA_KEY_TITLE);
        if (title != null && playingTitle != null && !title.equals(playingTitle)) {
            return null;
        }
        Bitmap art = meta.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
        return art != null ? art : meta.getBitmap(MediaMetadata.METADATA_KEY_ART);
    }

    /** Re-colours the bar; a null style means the one the theme gives now. */
    public void applyBarStyle(Object style) {
        boolean light = style instanceof Boolean ? (Boolean) style : currentDarkMode();
        applyTheme(light, true);
    }

    public void applyWallpaperStyle() {
        refreshBlur();
    }

    /** A click on the middle of a climate group opens the vehicle-control panel. */
    public void onCenterClick(View view) {
        new NavBarClickListener(this, ACTION_VEHICLE_CONTROL).onClick(view);
    }

    /** A click on a nav item whose tag is an action ("app:&lt;package&gt;" or a function name). */
    public void onNavItemClick(View view, String action) {
        if (action == null) {
            return;
        }
        if (action.startsWith("app:")) {
            launchPackage(action.substring(4), view);
        } else {
            handleNavAction(action.replace("func:", ""));
        }
    }

    /** Keeps what the car reports about itself: speed and altitude. */
    public void onVehicleInfo(JSONObject info) {
        if (info == null) {
            return;
        }
        vehicleSpeed = info.optDouble("speed", vehicleSpeed);
        if (info.has("altitude")) {
            altitude = info.optDouble("altitude", altitude);
        }
    }

    public void refreshPanel() {
        refreshAcPanel();
    }

    public void refreshPanelState() {
        refreshAcPanel();
    }

    // ---------------------------------------------------------------------------------------
    // The panels' work (quick settings, widgets, music, PiP, ADB); those whose callers show no
    // job stay empty (README).
    // ---------------------------------------------------------------------------------------

    public void bringPanelToFront() {
    }

    public void positionQsDocked() {
    }

    public void positionQsOverApp() {
    }

    public void positionQsOverLauncher() {
    }

    public void positionQsOverlay() {
    }

    public void updatePanelInsets() {
    }

    public void updatePanelLayout(boolean landscape) {
    }

    public void showMainPanel() {
    }

    /** The widget bar binds its cards again, e.g. after the settings were reloaded. */
    public void rebuildWidgets() {
        if (widgetBar != null) {
            widgetBar.requestRefresh();
        }
    }

    public void refreshWidgetBar() {
        showWidgetBar();
    }

    public void refreshWidgetData() {
        refreshEnvironmentEntry();
    }

    public void refreshWidgets() {
        rebuildWidgets();
    }

    /** Asks the core service for the environment readings; the last GPS altitude is the fallback. */
    public void refreshEnvironmentEntry() {
        if (coreClient != null && coreClient.isConnected()) {
            coreClient.sendCommand("getEnvironmentInfo", null, new ServiceCallbackAdapter(1, this, new double[]{cachedAltitude}));
        }
    }

    public void refreshMediaWidget() {
        updateMediaInfo(null);
    }

    public void refreshWeather() {
    }

    /** Keeps the readings on the widget bar, which shows them on its environment card. */
    public void updateEnvironment() {
        WidgetBarManager bar = widgetBarManager;
        if (bar == null) {
            return;
        }
        bar.lastSpeed = altitude;
        bar.savedIndex = pm25Indoor;
        bar.savedHeight = pm25Outdoor;
        if (bar.widgetList != null) {
            bar.mainHandler.post(new ViewHolderUpdater(bar, altitude, pm25Indoor, pm25Outdoor));
        }
    }

    /** Reads the trunk's state back from the car after a trunk request. */
    public void refreshBackupState() {
        query("getTrunkState", 1);
    }

    public void sendDvrStatus(JSONObject status) {
    }

    public void showWallpaperTitle(Object title) {
    }

    public void updateArt(Object art) {
    }

    /** The music manager reads the playing track again and hands it to the widget bar. */
    public void updateMediaInfo(Object info) {
        if (musicControl != null) {
            musicControl.refreshMetadata();
        }
    }

    public void updateMusicCover(Object cover) {
    }

    public void showMediaStatus(String source) {
    }

    public void setMediaSourceLabel(String label) {
    }

    public static void openFavorites(NavBarService s) {
    }

    /** The two-finger swipe down: a hidden PiP is shown again, else the PiP opens. */
    public void startPip() {
        if (pipManager == null) {
            pipManager = new PiPManager(this, windowManager);
        }
        if (pipManager.showing && pipManager.isTemporarilyHidden()) {
            pipManager.setTemporarilyHidden(false);
            pendingEventTime = 0;
        } else {
            pipManager.show();
        }
    }

    /** Marks the device's first-run setup as finished, through ADB as the other secure settings. */
    public void completeSetup() {
        runInBackground(() -> AdbCmdTools.execAdbCmd("settings put secure user_setup_complete 1", 2000));
    }

    public static void enableIme() {
    }

    public void onAdbReady() {
    }

    public void scheduleRotationOverride(int delayMs, String reason) {
    }

    /** Sends the gear-prompt setting to the core service again (attempt 1..3). */
    public void handleRetry(int attempt) {
        syncGearPrompt(attempt);
    }

    /** Sends the stored gear-prompt setting to the core service (attempt 0 at connect); SyncCallback 0 retries a failure. */
    public void syncGearPrompt(int attempt) {
        boolean on = prefs().getBoolean("gear_prompt_enabled", false);
        try {
            coreClient.sendCommand("setGearPromptEnabled", new JSONObject().put("enabled", on), new SyncCallback(this, on, attempt, 0));
        } catch (JSONException e) {
            FileLogger.error(TAG, "gear prompt params failed", e);
        }
    }
}
