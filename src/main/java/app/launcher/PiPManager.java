/*
 * Runs a dual picture-in-picture view. Its left side shows trip, music and car-control panels, and
 * its right side holds a SurfaceView that backs a VirtualDisplay on which another app, by default
 * a navigation app, is started. show inflates the layout, binds and themes it, attaches it into an
 * embedded container or as an overlay window, then calls setupSurface. Once a display exists,
 * onVirtualDisplayCreated resolves the app and posts its launch. The inject methods scale touches
 * by scaleX and scaleY and send them over a binder touch service found through ServiceManager
 * reflection. dismiss, setTemporarilyHidden and hideCounter coordinate teardown and delayed
 * surface restores on mainHandler and the single-thread executor.
 */
package app.launcher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xy.launcher.CoreService;
import com.xy.launcher.MainActivity;
import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.CoreServiceClient;
import com.xy.launcher.manager.BYDGearboxDeviceManager;
import com.xy.launcher.pip.DualPipLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class PiPManager {

    private static final String TAG = "PiPManager";

    /**
     * resolveRightAppComponent checks these in this order when no right-hand app is saved, and
     * takes the first package that has a launch intent.
     */
    public static final String[] navAppPackages = {
            "com.byd.automap", "com.autonavi.amapauto", "com.autonavi.minimap"
    };

    // Maps drawable resource names to their integer IDs for fast lookup.
    public static final HashMap drawableIdCache = new HashMap();

    /**
     * Null until show builds the view. dismiss nulls it before the exit animation starts, so calls
     * made during that animation already treat the PiP as gone.
     */
    public View pipRootView;
    public DualPipLayout dualPipLayout;
    public FrameLayout videoContainer;
    public SurfaceView surfaceView;
    /**
     * Set by a successful createVirtualDisplay attempt and nulled by releaseVirtualDisplay;
     * ensureSurfaceAttached rebinds it or creates a new one.
     */
    public VirtualDisplay virtualDisplay;

    public TextView topLeftText;
    public TextView topRightText;
    public TextView bottomLeftText;
    public TextView bottomRightText;

    public TextView musicTitleText;
    public TextView musicArtistText;

    /**
     * show binds these four fields, together with musicArtistText, to the trip area's views.
     * applyTheme gives tyrePressureText the primary color and the other three the secondary color.
     */
    public TextView tyrePressureText;
    public TextView tyreTempText;
    public TextView tyreStatusText;
    public TextView tyreUnitText;
    public ImageView thumbnailView;

    /**
     * show gives each of the four media buttons a ControlClickListener with its own index, 0 to 3
     * in this order.
     */
    public ImageView previousButton;
    public ImageView playPauseButton;
    public ImageView nextButton;
    public ImageView favoriteButton;

    /**
     * Package part of the component started on the virtual display. onVirtualDisplayCreated sets
     * it and forceStopVdApp clears it. isShowingPackage and showPlaceholder compare against it.
     */
    public String currentPackage;

    public ImageView staleIconView;
    /**
     * Read and replaced only under eventLock. dismiss takes it out under the lock and recycles it
     * outside.
     */
    public MotionEvent pendingEvent;

    /**
     * Linked to touchBinder so the binder's death can be handled; connectTouchBinder and dismiss
     * unlink it before dropping it.
     */
    public PiPBinderDeathRecipient binderDeathRecipient;

    public final WindowManager windowManager;
    public final DisplayManager displayManager;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * -1 whenever no virtual display exists. ensureSurfaceAttached counts the PiP as ready only
     * when this is above 0.
     */
    public int displayId = -1;
    /**
     * Set only at the end of show and cleared first thing in dismiss. Most methods return early
     * while it is false.
     */
    public boolean showing = false;
    public Bitmap previewBitmap;
    /**
     * Together with lastRequestTime, debounces sendKeyAsync; both are read and written only inside
     * synchronized(this).
     */
    public String lastActionKey;
    public long lastRequestTime;
    /**
     * One thread, so PipRunnable tasks queued here run one at a time in the order they were
     * queued.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Ten reusable slots, filled by the constructor, which is why every inject method caps the
     * pointer count at 10. The inject methods overwrite these arrays on each call.
     */
    public final MotionEvent.PointerProperties[] pointerProps = new MotionEvent.PointerProperties[10];
    public final MotionEvent.PointerCoords[] pointerCoords = new MotionEvent.PointerCoords[10];
    public long lastUpdateTime = 0L;
    /**
     * show sets serviceBridge and mediaBridge to the same callback object; they stay null if no
     * NavBarService instance existed when show ran.
     */
    public NavBarServiceCallback serviceBridge;
    public NavBarServiceCallback mediaBridge;
    public ImageDeliverer musicListener;
    public ViewGroup embeddedContainer;
    /**
     * When true and embeddedContainer is set, show and setEmbeddedContainer place the view inside
     * that container instead of a separate window.
     */
    public boolean usingEmbedded = false;
    public AlertDialog appPickerDialog;
    public volatile boolean touchEnabled = true;

    // PiP hidden offscreen — VirtualDisplay continues running
    public volatile boolean temporarilyHidden = false;
    // Incremented every time PiP is hidden or shown; surface-restore runnables compare against it.
    public int hideCounter = 0;

    /**
     * Cleared by releaseViews along with temporarilyHidden.
     */
    public volatile boolean restorePending = false;

    // Callback to run after PiP is shown
    public Runnable onShownCallback;

    // Cached Method for reflectively calling ServiceManager.getService() to look up the touch service.
    public Method getServiceMethod;

    // Binder touch service 和 death recipient
    public IBinder touchBinder;
    public long lastSyncTime = 0;

    public volatile long lastTimestamp;

    public final Object eventLock = new Object();
    /**
     * dismiss resets this to -1 under eventLock, together with clearing pendingEvent.
     */
    public int activePointerId = -1;

    // 注入 touch 事件时使用的 down time（>0 时覆盖原值）
    public long touchDownOverride = 0;

    // Last error log timestamp (for throttling logs)
    public long lastErrorLogTime = 0;

    /**
     * Reset to 0 whenever detachLayoutListener runs.
     */
    public long lastLayoutChangeTime = 0;
    public LayoutChangeDispatcher layoutChangeListener;
    public View attachedView;

    // ============ car control ============
    public int ipcRetryCount = 0;

    // Applies icon, label and background colors to a control-panel button
    public static void applyControlButtonTint(LinearLayout cell, boolean on, boolean isLightTheme, boolean windowOn) {
        // Example: a control that is on, with windowOn true in a light theme. The icon test (!on
        // || windowOn) && !isLightTheme is false, giving 0xFFFFFFFF. The label test on &&
        // !windowOn is false, and the light theme gives 0x88FFFFFF. All current callers pass
        // windowOn as true.
        int iconColor = (!on || windowOn) && !isLightTheme ? 0xFF111111 : 0xFFFFFFFF;
        int labelColor = on && !windowOn ? 0xCCFFFFFF : isLightTheme ? 0x88FFFFFF : 0x99000000;
        // Only a background that applyBlurBackgrounds tagged as a RoundedBitmapDrawable is
        // recolored; any other background is left alone.
        Object bgObj = cell.getTag(ViewIds.tag_blur_crop_drawable);
        if (bgObj instanceof RoundedBitmapDrawable) {
            // Fill for an on control depends on the theme; an off control uses the panel stroke
            // color for the opposite theme.
            int bgFill = on && isLightTheme ? 0x663F7DDE : on && !isLightTheme ? 0x44D7E8FF : ThemeColors.panelStroke(!isLightTheme);
            RoundedBitmapDrawable bg = (RoundedBitmapDrawable) bgObj;
            bg.fillColor = bgFill;
            bg.fillPaint.setColor(bgFill);
            bg.invalidateSelf();
        }
        // Follows the child order built in applyControlsPanel. Index 0 is the icon and gets the
        // icon color. Index 2 is the state text and gets the label color. The label at index 1
        // also takes the icon color.
        for (int j = 0; j < cell.getChildCount(); j++) {
            View child = cell.getChildAt(j);
            if (child instanceof ImageView && j == 0) {
                ((ImageView) child).setImageTintList(ColorStateList.valueOf(iconColor));
            } else if (child instanceof TextView) {
                ((TextView) child).setTextColor(j == 2 ? labelColor : iconColor);
            }
        }
    }

    // ============ layout ============
    public FrameLayout rootFrame;

    /**
     * Window type the PiP was added with; toggleAppPicker gives its dialog the same type.
     */
    public int overlayWindowType;

    // PiP 窗口边距 (dp)
    private static final int MARGIN_DP = 4;

    public boolean restorePendingBarY = false;
    public final Context appContext;

    // ============ blur ============
    public Bitmap blurredBitmap;

    // ============ scale ============
    public float scaleX = 1.0f;
    public float scaleY = 1.0f;

    public final Object stateLock = new Object();

    /**
     * The pointer buffers are filled here, before any injection can read them.
     */
    public PiPManager(Context context, WindowManager manager) {
        for (int i = 0; i < 10; i++) {
            pointerProps[i] = new MotionEvent.PointerProperties();
            pointerCoords[i] = new MotionEvent.PointerCoords();
        }
        appContext = context;
        windowManager = manager;
        displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
    }

    /**
     * English phrases are matched on a lower-cased copy, and three Chinese phrases on the original
     * text. A null message counts as not unsupported.
     */
    public static boolean isUnsupportedLaunchMessage(String message) {
        if (message == null) return false;
        String lower = message.toLowerCase(Locale.US);
        return lower.contains("not support")
                || lower.contains("does not support")
                || lower.contains("doesn't support")
                || lower.contains("not allowed")
                || lower.contains("cannot launch")
                || lower.contains("can't launch")
                || lower.contains("unable to launch")
                || lower.contains("not resizeable")
                || lower.contains("not resizable")
                || message.contains("不支持")
                || message.contains("无法")
                || message.contains("不允许");
    }

    /**
     * Detaches the layout listener and hides the placeholder first, then removes the placeholder
     * and cover views. After that it unhooks the music deliverer and drops every view reference
     * and flag, so the next show starts fresh.
     */
    public final void releaseViews() {
        detachLayoutListener();
        removePlaceholder();
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
        }
        previewBitmap = null;

        // Remove placeholder
        if (placeholderLayout != null) {
            try {
                if (placeholderLayout.getParent() != null)
                    ((ViewGroup) placeholderLayout.getParent()).removeView(placeholderLayout);
            } catch (Exception e) {
            }
            placeholderLayout = null;
            placeholderPackage = null;
        }

        // Remove cover view
        if (coverView != null) {
            try {
                if (coverView.getParent() != null)
                    ((ViewGroup) coverView.getParent()).removeView(coverView);
            } catch (Exception e) {
            }
            coverView = null;
        }

        // The service's deliverer is cleared only when this manager registered its own listener in
        // setupSurface.
        if (mediaBridge != null && musicListener != null) {
            try {
                mediaBridge.service.imageDeliverer = null;
            } catch (Exception e) {
            }
        }
        if (thumbnailView != null) thumbnailView.setImageDrawable(null);
        // The blurred bitmap is taken out of the field at once, but it is handed to a task posted
        // 1000 ms later instead of being recycled here.
        Bitmap oldBmp = blurredBitmap;
        blurredBitmap = null;
        if (oldBmp != null && !oldBmp.isRecycled()) {
            mainHandler.postDelayed(new NavActionRunnable(25, oldBmp), 1000);
        }

        musicListener = null;
        pipRootView = null;
        dualPipLayout = null;
        rootFrame = null;
        videoContainer = null;
        surfaceView = null;
        topLeftText = topRightText = null;
        bottomLeftText = bottomRightText = null;
        musicTitleText = musicArtistText = null;
        tyrePressureText = tyreTempText = tyreStatusText = tyreUnitText = null;
        thumbnailView = null;
        previousButton = playPauseButton = nextButton = favoriteButton = null;
        temporarilyHidden = false;
        restorePending = false;
        touchDownOverride = 0;
        scaleX = 1.0f;
        scaleY = 1.0f;
    }

    // Apply blur crop backgrounds to the five PiP panels and the control grid buttons.
    public final void applyBlurBackgrounds(View root, boolean isLightTheme) {
        // With no usable shared bitmap the method returns at once, leaving the current backgrounds
        // and any layout listener in place.
        Bitmap raw = WallpaperAdapter.blackBitmap;
        if (raw == null || raw.isRecycled()) return;

        int strokeColor = ThemeColors.panelStroke(!isLightTheme);
        // Corner radius of 12 dp; for example 18 px at density 1.5. Grid buttons use 8 dp.
        float cr = 12 * appContext.getResources().getDisplayMetrics().density;

        // --- panel cards ---
        int[] panelIds = {ViewIds.pip_left_container, ViewIds.pip_tyre_area, ViewIds.pip_music_area,
                ViewIds.pip_right_panel, ViewIds.pip_trip_area};
        // Each panel gets its own drawable and keeps it in a view tag, so applyControlButtonTint
        // and the later re-crop passes can find it again.
        for (int id : panelIds) {
            View v = root.findViewById(id);
            if (v != null) {
                RoundedBitmapDrawable rb = new RoundedBitmapDrawable(raw, strokeColor, cr);
                v.setBackground(rb);
                v.setTag(ViewIds.tag_blur_crop_drawable, rb);
            }
        }

        // --- control grid buttons ---
        GridLayout grid = root.findViewById(ViewIds.pip_control_grid);
        if (grid != null) {
            float btnCr = 8 * appContext.getResources().getDisplayMetrics().density;
            for (int i = 0; i < grid.getChildCount(); i++) {
                View child = grid.getChildAt(i);
                if (child instanceof LinearLayout) {
                    RoundedBitmapDrawable rb = new RoundedBitmapDrawable(raw, strokeColor, btnCr);
                    child.setBackground(rb);
                    child.setTag(ViewIds.tag_blur_crop_drawable, rb);
                }
            }
        }

        // Re-apply crop on layout changes and in delayed passes (immediately and after 120ms)
        detachLayoutListener();
        attachedView = root;
        layoutChangeListener = new LayoutChangeDispatcher(0, this);
        root.addOnLayoutChangeListener(layoutChangeListener);
        postDelayedUpdate(0, root);
        postDelayedUpdate(120, root);
    }

    // ============ 主题 ============

    public final void applyTheme(View rootView) {
        // dark holds the result of ThemeColors.isLightMode, and isLightTheme is its opposite.
        // Every color choice below keys off these two.
        Context ctx = appContext;
        boolean dark = ThemeColors.isLightMode(ctx);
        boolean isLightTheme = !dark;
        LinearLayout leftContainer = rootView.findViewById(ViewIds.pip_left_container);
        RelativeLayout tyreArea = rootView.findViewById(ViewIds.pip_tyre_area);
        LinearLayout musicArea = rootView.findViewById(ViewIds.pip_music_area);
        View rightPanel = rootView.findViewById(ViewIds.pip_right_panel);

        // These background resources are only a first pass. applyBlurBackgrounds, called near the
        // end, replaces the backgrounds of these panels when its shared bitmap is usable.
        if (leftContainer != null)
            leftContainer.setBackgroundResource(dark ? DrawableIds.pip_left_bg_light : DrawableIds.pip_left_bg_dark);

        if (tyreArea != null)
            tyreArea.setBackgroundResource(dark ? DrawableIds.pip_tyre_bg_light : DrawableIds.pip_tyre_bg_dark);

        if (musicArea != null)
            musicArea.setBackgroundResource(dark ? DrawableIds.pip_music_bg_light : DrawableIds.pip_music_bg_dark);

        if (rightPanel != null)
            rightPanel.setBackgroundResource(dark ? DrawableIds.pip_right_bg_light : DrawableIds.pip_right_bg_dark);

        // 内层分割线 - 圆角短竖条
        View innerDivHandle = rootView.findViewById(ViewIds.pip_divider_handle);
        if (innerDivHandle != null) {
            GradientDrawable handleBg = new GradientDrawable();
            handleBg.setShape(GradientDrawable.RECTANGLE);
            handleBg.setColor(dark ? 0xAA5F6670 : 0xAABBBBBB);
            handleBg.setCornerRadius(2 * ctx.getResources().getDisplayMetrics().density);
            innerDivHandle.setBackground(handleBg);
        }

        // Set outline clipping for left panel rounded corners
        if (leftContainer != null) {
            leftContainer.setClipToOutline(true);
        }

        // Set rounded-rect outline for left panel and right panel
        View leftPanelView = rootView.findViewById(ViewIds.pip_left_panel);
        if (leftPanelView != null) {
            float cr = ctx.getResources().getDisplayMetrics().density * 12;
            leftPanelView.setOutlineProvider(new RoundRectOutlineProvider(cr, 0));
            leftPanelView.setClipToOutline(true);
        }
        if (rightPanel != null) {
            rightPanel.setClipToOutline(true);
            float cr = ctx.getResources().getDisplayMetrics().density * 12;
            rightPanel.setOutlineProvider(new RoundRectOutlineProvider(cr, 1));
        }

        // The four text colors share one dark or light choice and are used for the bound text
        // fields, the trip labels and the media button tints.
        int textPrimary = dark ? 0xFF20242A : 0xFFFFFFFF;
        int textSecondary = dark ? 0x99000000 : 0x99FFFFFF;
        int textTertiary = dark ? 0xAA000000 : 0xAAFFFFFF;
        int iconColor = dark ? 0xFF20242A : 0xFFFFFFFF;

        TextView tv;
        if ((tv = topLeftText) != null) tv.setTextColor(textPrimary);
        if ((tv = topRightText) != null) tv.setTextColor(textPrimary);
        if ((tv = bottomLeftText) != null) tv.setTextColor(textPrimary);
        if ((tv = bottomRightText) != null) tv.setTextColor(textPrimary);
        if ((tv = musicArtistText) != null) tv.setTextColor(textPrimary);
        if ((tv = tyrePressureText) != null) tv.setTextColor(textPrimary);
        if ((tv = tyreTempText) != null) tv.setTextColor(textSecondary);
        if ((tv = tyreStatusText) != null) tv.setTextColor(textSecondary);
        if ((tv = tyreUnitText) != null) tv.setTextColor(textSecondary);

        // trip compute 颜色
        TextView tripLabelView = rootView.findViewById(ViewIds.pip_trip_label);
        if (tripLabelView != null)
            tripLabelView.setTextColor(textTertiary);

        View tripAreaView = rootView.findViewById(ViewIds.pip_trip_area);
        if (tripAreaView != null)
            tripAreaView.setBackgroundResource(dark ? DrawableIds.pip_trip_bg_light : DrawableIds.pip_trip_bg_dark);

        View tripDivider = rootView.findViewById(ViewIds.pip_trip_divider);
        if (tripDivider != null)
            tripDivider.setBackgroundColor(dark ? 0x22000000 : 0x22FFFFFF);

        TextView tripUnitView = rootView.findViewById(ViewIds.pip_trip_unit);
        if (tripUnitView != null)
            tripUnitView.setTextColor(textSecondary);

        // 分隔线
        int divColor = dark ? 0x14000000 : 0x15FFFFFF;
        View sep1 = rootView.findViewById(ViewIds.pip_sep_1);
        if (sep1 != null) sep1.setBackgroundColor(divColor);
        View sep2 = rootView.findViewById(ViewIds.pip_sep_2);
        if (sep2 != null) sep2.setBackgroundColor(divColor);
        View sep3 = rootView.findViewById(ViewIds.pip_sep_3);
        if (sep3 != null) sep3.setBackgroundColor(divColor);

        // control button text/icon colors (refreshed on theme change)
        GridLayout ctrlGrid = rootView.findViewById(ViewIds.pip_control_grid);
        // This first tint pass recolors whatever background drawables the cells carry before
        // applyBlurBackgrounds runs.
        if (ctrlGrid != null) {
            for (int ci = 0; ci < ctrlGrid.getChildCount(); ci++) {
                View child = ctrlGrid.getChildAt(ci);
                if (child instanceof LinearLayout) {
                    LinearLayout cell = (LinearLayout) child;
                    applyControlButtonTint(cell, cell.isActivated(), isLightTheme, true);
                }
            }
        }

        if ((tv = musicTitleText) != null) tv.setTextColor(textPrimary);
        ColorStateList tintList = ColorStateList.valueOf(iconColor);
        if (previousButton != null) previousButton.setImageTintList(tintList);
        if (playPauseButton != null) playPauseButton.setImageTintList(tintList);
        if (nextButton != null) nextButton.setImageTintList(tintList);
        // The favorite icon is filled when the widget bar reports music playing, and left empty
        // when there is no widget bar.
        if (mediaBridge != null) {
            WidgetBarManager _wb = mediaBridge.service.widgetBar;
            updateFavoriteIcon(_wb != null && _wb.musicPlaying);
        }

        // Theme-aware gray color for album art placeholder
        int placeholderGray = dark ? 0xFFE9EDF2 : 0xFF333333;

        if (thumbnailView != null) {
            GradientDrawable thumbBg = new GradientDrawable();
            thumbBg.setShape(GradientDrawable.RECTANGLE);
            thumbBg.setCornerRadius(8 * ctx.getResources().getDisplayMetrics().density);
            thumbBg.setColor(placeholderGray);
            thumbnailView.setBackground(thumbBg);
            thumbnailView.setClipToOutline(true);
        }

        // 分割线
        View dividerV = rootView.findViewById(ViewIds.pip_divider);
        rootView.findViewById(ViewIds.pip_divider_handle);
        // The divider line itself is made transparent; only the handle drawn above is visible.
        if (dividerV != null) dividerV.setBackgroundColor(0);

        // 覆盖视图
        View rightCover = rootView.findViewById(ViewIds.pip_right_cover);
        if (rightCover != null)
            rightCover.setBackgroundColor(dark ? 0xFFF2F4F7 : 0xFF000000);

        // Right panel: theme-aware solid background
        if (rightPanel != null) {
            // Overrides the background resource set earlier for the right panel.
            // applyBlurBackgrounds may then replace it again.
            int panelBg = dark ? 0xFFF2F4F7 : 0xFF000000;
            rightPanel.setBackgroundColor(panelBg);
        }

        // 菜单按钮图标着色
        View menuBtnView = rootView.findViewById(ViewIds.pip_btn_menu);
        if (menuBtnView instanceof ViewGroup) {
            ViewGroup menuGroup = (ViewGroup) menuBtnView;
            if (menuGroup.getChildCount() > 0) {
                View icon = menuGroup.getChildAt(0);
                icon.setBackgroundTintList(ColorStateList.valueOf(dark ? 0xAA5F6670 : 0xAAFFFFFF));
            }
        }

        // Runs after the theme colors so the blur drawables, which carry the theme's stroke color,
        // are the final backgrounds.
        applyBlurBackgrounds(rootView, isLightTheme);
        // car control panel
        {
            // A second tint pass is needed because applyBlurBackgrounds has just put new
            // RoundedBitmapDrawables on the grid cells. Without it, their fill colors would keep
            // the stroke color they were built with.
            GridLayout grid2 = rootView.findViewById(ViewIds.pip_control_grid);
            if (grid2 != null) {
                for (int ci = 0; ci < grid2.getChildCount(); ci++) {
                    View child = grid2.getChildAt(ci);
                    if (child instanceof LinearLayout) {
                        LinearLayout cell = (LinearLayout) child;
                        applyControlButtonTint(cell, cell.isActivated(), isLightTheme, true);
                    }
                }
            }
        }
    }

    // ============ connectTouchBinder — 绑定 binder touch service（PiP 事件注入通道）============

    public final void connectTouchBinder(IBinder binder) {
        // A null binder or one whose ping fails clears touchBinder. The binder already held is
        // kept as is. Any other binder replaces the old one after the old death link is removed.
        if (binder != null && binder.pingBinder()) {
            IBinder oldBinder = touchBinder;
            if (oldBinder == binder) return;

            try {
                PiPBinderDeathRecipient prevRecipient = binderDeathRecipient;
                if (oldBinder != null && prevRecipient != null) {
                    try {
                        oldBinder.unlinkToDeath(prevRecipient, 0);
                    } catch (Exception e) {
                    }
                }

                binderDeathRecipient = new PiPBinderDeathRecipient(this);
                binder.linkToDeath(binderDeathRecipient, 0);
                touchBinder = binder;
                FileLogger.info(TAG, "Binder touch service connected: byd.launcher.touch");
            } catch (Exception e) {
                touchBinder = null;
                binderDeathRecipient = null;
                ErrorLogger.logError(e, new StringBuilder("Failed to attach binder touch service: "), TAG);
            }
            return;
        }
        touchBinder = null;
    }

    /**
     * Example: 4 dp at density 1.5 rounds to 6 px.
     */
    public final int marginPx() {
        return Math.round(MARGIN_DP * appContext.getResources().getDisplayMetrics().density);
    }

    /**
     * Example: a real size of 1920x1080, a 48 px status bar, a 96 px nav bar and a 6 px margin
     * give w 1908, h 1080-48-96-12 = 924, and y 54.
     */
    public final WindowManager.LayoutParams createWindowLayoutParams() {
        int margin = marginPx();
        int statusBar = getStatusBarHeight();
        int navBar = getNavigationBarHeight();
        Point screenSize = new Point();
        try {
            // The real size includes system decorations. If the call throws, the resource display
            // metrics are used instead.
            windowManager.getDefaultDisplay().getRealSize(screenSize);
        } catch (Throwable t) {
            DisplayMetrics dm2 = appContext.getResources().getDisplayMetrics();
            screenSize.set(dm2.widthPixels, dm2.heightPixels);
        }
        // The floor of 1 keeps the window size valid even when the bars and margins add up to more
        // than the screen.
        int w = Math.max(1, screenSize.x - margin * 2);
        int h = Math.max(1, screenSize.y - statusBar - navBar - margin * 2);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                w, h,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        lp.y = statusBar + margin;
        return lp;
    }

    // ============ FrameLayout - 创建嵌入容器的布局参数 ============

    public final FrameLayout.LayoutParams createContainerLayoutParams() {
        // The same margins as createWindowLayoutParams, applied as container margins, so the
        // embedded and window placements line up.
        int margin = marginPx();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        lp.topMargin = getStatusBarHeight() + margin;
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        lp.bottomMargin = getNavigationBarHeight() + margin;
        return lp;
    }

    // Synchronous binder touch service connect
    public final void connectTouchBinderSync() {
        // Reflection and connect failures are logged and leave touchBinder null; the call blocks
        // on the current thread.
        try {
            IBinder svc = lookupTouchService();
            connectTouchBinder(svc);
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("Sync touch binder connect failed: "), TAG);
            touchBinder = null;
        }
    }

    // ============ show — builds the dual PiP view and puts it on the screen ============

    /**
     * Does nothing while showing. Inflates the dual layout (it restores its own widths and swap),
     * binds the views the theme, the media and trip updates and the surface read, wires the
     * divider, the swap button and the buttons, and attaches the view into embeddedContainer
     * when usingEmbedded, else as an overlay window. The view slides in on its first frame; then
     * setupSurface, whose callback creates the virtual display and launches the right-hand app.
     */
    public final void show() {
        // A second show while already showing returns without rebuilding anything.
        if (showing) return;
        NavBarService service = NavBarService.instance;
        // The music control's existing callback is reused when there is one, so PiP and widget bar
        // share it. Otherwise a new callback of kind 11 is made.
        if (service != null) {
            MusicControlManager music = service.musicControl;
            NavBarServiceCallback bridge = music != null && music.callback != null
                    ? music.callback : new NavBarServiceCallback(service, 11);
            serviceBridge = bridge;
            mediaBridge = bridge;
        }
        View root = LayoutInflater.from(appContext).inflate(LayoutResources.pip_dual_display, null);
        pipRootView = root;
        dualPipLayout = (DualPipLayout) root;
        videoContainer = root.findViewById(ViewIds.pip_container);
        topLeftText = root.findViewById(ViewIds.pip_tyre_fl);
        topRightText = root.findViewById(ViewIds.pip_tyre_fr);
        bottomLeftText = root.findViewById(ViewIds.pip_tyre_rl);
        bottomRightText = root.findViewById(ViewIds.pip_tyre_rr);
        musicTitleText = root.findViewById(ViewIds.pip_music_title);
        thumbnailView = root.findViewById(ViewIds.pip_album_art);
        // The trip figures, in StatsTextUpdater's order: distance, time, energy, its unit, fuel.
        musicArtistText = root.findViewById(ViewIds.pip_trip_value);
        tyreUnitText = root.findViewById(ViewIds.pip_trip_time);
        tyrePressureText = root.findViewById(ViewIds.pip_trip_energy);
        tyreTempText = root.findViewById(ViewIds.pip_trip_energy_unit);
        tyreStatusText = root.findViewById(ViewIds.pip_trip_fuel);
        previousButton = root.findViewById(ViewIds.pip_btn_prev);
        playPauseButton = root.findViewById(ViewIds.pip_btn_play);
        nextButton = root.findViewById(ViewIds.pip_btn_next);
        favoriteButton = root.findViewById(ViewIds.pip_btn_fav);

        ImageDeliverer deliverer = new ImageDeliverer(this);
        dualPipLayout.setOnDragStateChangedListener(deliverer);
        dualPipLayout.setOnSwapListener(deliverer);
        // A divider tap shows the swap button in place of the handle for 3 s.
        ImageView swapButton = root.findViewById(ViewIds.pip_btn_divider_swap);
        View handle = root.findViewById(ViewIds.pip_divider_handle);
        // One runnable in an array, shared by the divider callback and the swap button's click
        // action.
        Runnable[] hideControls = {new DispatchRunnable(27, swapButton, handle)};
        // The cast requires the swap button's drawable to be animatable; any other drawable makes
        // the cast throw here.
        scrollController = (android.graphics.drawable.Animatable) swapButton.getDrawable();
        dualPipLayout.setOnDividerClickListener(new OwnedViewCallback(this, swapButton, hideControls, handle));
        swapButton.setOnClickListener(new ClickAction(this, hideControls, swapButton, handle, 1));
        previousButton.setOnClickListener(new ControlClickListener(this, 0));
        playPauseButton.setOnClickListener(new ControlClickListener(this, 1));
        nextButton.setOnClickListener(new ControlClickListener(this, 2));
        favoriteButton.setOnClickListener(new ControlClickListener(this, 3));
        root.findViewById(ViewIds.pip_btn_menu).setOnClickListener(new ControlClickListener(this, 4));
        applyControlsPanel(root);
        applyTheme(root);

        // An embedded container takes the view only after its old children are removed. Without a
        // container, the view is added as its own overlay window.
        if (usingEmbedded && embeddedContainer != null) {
            embeddedContainer.removeAllViews();
            embeddedContainer.addView(root, createContainerLayoutParams());
            embeddedContainer.setVisibility(View.VISIBLE);
        } else {
            WindowManager.LayoutParams lp = createWindowLayoutParams();
            // Recorded only for the window path. In embedded mode the earlier value stays.
            overlayWindowType = lp.type;
            windowManager.addView(root, lp);
        }
        showing = true;
        touchEnabled = true;
        // Saves that the PiP was visible; dismiss writes false to the same key.
        appContext.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).edit().putBoolean("pip_last_visible", true).apply();
        FileLogger.info(TAG, "PiP shown, embedded=" + usingEmbedded);

        // Enters from 80 dp above, the way dismiss leaves.
        root.setTranslationY(-appContext.getResources().getDisplayMetrics().density * 80);
        root.setAlpha(0f);
        root.getViewTreeObserver().addOnPreDrawListener(new PanelPreDrawListener(this));
        setupSurface();
    }

    // ============ setupSurface — 创建 PiP SurfaceView（Binder 服务模式）============

    public final void setupSurface() {
        // Built again on every show, because releaseViews drops the old one.
        surfaceView = new SurfaceView(appContext);
        surfaceView.setWillNotDraw(true);
        surfaceView.setLayerType(View.LAYER_TYPE_NONE, null);
        surfaceView.setFocusable(false);
        surfaceView.setFocusableInTouchMode(false);
        surfaceView.setClickable(true);
        // The focus-highlight call is tried only on API 26 and above, and any throwable from it is
        // ignored.
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                PipHelper.disableFocusHighlight(surfaceView);
            } catch (Throwable ignored) {
            }
        }
        // Opaque format and keep-screen-on apply to the surface the virtual display renders into.
        surfaceView.getHolder().setFormat(PixelFormat.OPAQUE);
        surfaceView.getHolder().setKeepScreenOn(true);
        surfaceView.getHolder().addCallback(new PipSurfaceCallback(this));
        surfaceView.setOnTouchListener(new TouchForwardingListener(this));

        // Index 0 puts the surface below the container's other children, so the placeholder and
        // cover views added later draw above it.
        videoContainer.addView(surfaceView, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // The startup task goes on the single executor, so it runs after anything already queued
        // there.
        executor.execute(new PipRunnable(this, 6));

        // Register listeners
        if (mediaBridge != null) {
            musicListener = new ImageDeliverer(this);
            mediaBridge.service.imageDeliverer = musicListener;

            // Refresh initial state
            if (playPauseButton != null)
                playPauseButton.setImageResource(mediaBridge.isPlaybackActive() ? DrawableIds.widget_music_btn_play : DrawableIds.widget_music_btn_pause);
            if (musicTitleText != null) musicTitleText.setSelected(mediaBridge.isPlaybackActive());
            WidgetBarManager _wb2 = mediaBridge.service.widgetBar;
            updateFavoriteIcon(_wb2 != null && _wb2.musicPlaying);
            mediaBridge.request("poll");
        }
    }

    // ============ createVirtualDisplay — 依次尝试多种 flags 组合，直到成功 ============
    public final void createVirtualDisplay(Surface surface, int surfaceWidth, int surfaceHeight) {
        // The display size comes from computeDisplaySize, not from the raw surface size, so the
        // display can be smaller than the view.
        IntTriple vds = computeDisplaySize(surfaceWidth, surfaceHeight);
        int vdWidth = vds.first;
        int vdHeight = vds.second;
        int vdDensity = vds.third;

        // sync surface fixed size
        if (surfaceView != null && surfaceView.getHolder() != null) {
            syncSurfaceFixedSize(surfaceView.getHolder(), vdWidth, vdHeight);
        }

        // Surface preparation runs only on API 30 and above, and its failure does not stop display
        // creation.
        if (Build.VERSION.SDK_INT >= 30) {
            try {
                SurfaceCompat.prepare(surface);
            } catch (Exception e) {
            }
        }

        // Try 1: full flags incl. OWN_DISPLAY_GROUP
        try {
            virtualDisplay = displayManager.createVirtualDisplay(
                    "BYD-PiP-Map", vdWidth, vdHeight, vdDensity, surface, 7179);
            if (virtualDisplay != null) {
                FileLogger.info(TAG, "VD created via Try1 (full flags incl. OWN_DISPLAY_GROUP)");
                onVirtualDisplayCreated(vdWidth, vdHeight);
                return;
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("VD creation with full flags failed: "), TAG);
        }

        // Try 1.5: without ALWAYS_UNLOCKED
        try {
            virtualDisplay = displayManager.createVirtualDisplay(
                    "BYD-PiP-Map", vdWidth, vdHeight, vdDensity, surface, 3083);
            if (virtualDisplay != null) {
                FileLogger.info(TAG, "VD created via Try1.5 (no ALWAYS_UNLOCKED)");
                onVirtualDisplayCreated(vdWidth, vdHeight);
                return;
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("VD creation Try1.5 failed: "), TAG);
        }

        // Try 1.7: without TRUSTED
        try {
            virtualDisplay = displayManager.createVirtualDisplay(
                    "BYD-PiP-Map", vdWidth, vdHeight, vdDensity, surface, 2059);
            if (virtualDisplay != null) {
                FileLogger.info(TAG, "VD created via Try1.7 (no TRUSTED)");
                onVirtualDisplayCreated(vdWidth, vdHeight);
                return;
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("VD creation Try1.7 failed: "), TAG);
        }

        // Try 1.8: private + OWN_DISPLAY_GROUP
        try {
            virtualDisplay = displayManager.createVirtualDisplay(
                    "BYD-PiP-Map", vdWidth, vdHeight, vdDensity, surface, 2058);
            if (virtualDisplay != null) {
                FileLogger.info(TAG, "VD created via Try1.8 (private + OWN_DISPLAY_GROUP)");
                onVirtualDisplayCreated(vdWidth, vdHeight);
                return;
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("VD creation Try1.8 failed: "), TAG);
        }

        // Try 2: WITHOUT OWN_DISPLAY_GROUP
        try {
            virtualDisplay = displayManager.createVirtualDisplay(
                    "BYD-PiP-Map", vdWidth, vdHeight, vdDensity, surface, 10);
            if (virtualDisplay != null) {
                FileLogger.info(TAG, "VD created via Try2 WITHOUT OWN_DISPLAY_GROUP — PiP may be relocated to default display on tap");
                onVirtualDisplayCreated(vdWidth, vdHeight);
                return;
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("VD creation with PRESENTATION flag failed: "), TAG);
        }

        // Try 3: Reflection fallback
        try {
            // The last attempt uses the five-argument overload through reflection; a missing
            // method or an invocation failure lands in the catch.
            Method m = DisplayManager.class.getMethod(
                    "createVirtualDisplay", String.class, int.class, int.class, int.class, Surface.class);
            virtualDisplay = (VirtualDisplay) m.invoke(displayManager, "BYD-PiP-Map", vdWidth, vdHeight, vdDensity, surface);
            if (virtualDisplay != null) {
                onVirtualDisplayCreated(vdWidth, vdHeight);
                return;
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("VD creation via reflection failed: "), TAG);
        }

        // When every attempt fails, virtualDisplay stays null and displayId keeps its earlier
        // value, so ensureSurfaceAttached reports the surface as not attached.
        FileLogger.error(TAG, "All VD creation methods failed", null);
    }

    public final void dismiss() {
        // Returns when not showing, so a second dismiss during the exit animation does nothing.
        if (!showing) {
            return;
        }
        showing = false;
        appContext.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).edit().putBoolean("pip_last_visible", false).apply();

        // Drops every callback on mainHandler. The handler and uiHandler fields are the same
        // object, so their posts are dropped too, including pending surface restores and cover
        // removals.
        mainHandler.removeCallbacksAndMessages(null);

        // Recycle pending event
        MotionEvent pe;
        // The pending event is taken out under eventLock, so a concurrent writer cannot hand it
        // over after it is recycled.
        synchronized (eventLock) {
            pe = pendingEvent;
            pendingEvent = null;
            activePointerId = -1;
        }
        if (pe != null) pe.recycle();

        {
            // Both fields are cleared before unlinking, so inject calls from then on find no
            // binder.
            IBinder touch = touchBinder;
            PiPBinderDeathRecipient recipient = binderDeathRecipient;

            touchBinder = null;
            binderDeathRecipient = null;
            if (touch != null && recipient != null) {
                try {
                    touch.unlinkToDeath(recipient, 0);
                } catch (Exception e) {
                }
            }
        }

        temporarilyHidden = false;
        touchEnabled = false;
        // Captured before releaseVirtualDisplay resets displayId to -1, so the end-of-animation
        // task still gets the display that was in use.
        int exitingDisplayId = displayId;
        releaseVirtualDisplay();

        // Bring main activity to front
        try {
            // The activity is started before the exit animation; a failure to start it is ignored.
            Intent launchIntent = new Intent(appContext, MainActivity.class);
            launchIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            appContext.startActivity(launchIntent);
        } catch (Exception e) {}

        if (pipRootView != null) {
            View rootToAnimate = pipRootView;
            pipRootView = null;

            // screenHeight holds 80 dp, for example 120 px at density 1.5. The root moves up by
            // that amount while fading out over 300 ms.
            float screenHeight = appContext.getResources().getDisplayMetrics().density * 80;
            rootToAnimate.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            long animDuration = 300;

            // Marks the service's nav bar suspended and hidden, and drops its pending nav task.
            // The bar visibility is refreshed, and a follow-up action of kind 7 is posted 500 ms
            // later on the service's handler.
            if (serviceBridge != null) {
                serviceBridge.service.navBarSuspended = true;
                serviceBridge.service.pendingNavTask = null;
                serviceBridge.service.navBarHidden = true;
                WidgetBarManager wb = serviceBridge.service.widgetBar;
                if (wb != null) wb.updateVisibility();
                serviceBridge.service.handler.postDelayed(new NavBarActionRunner(serviceBridge, 7), 500);
            }

            rootToAnimate.animate()
                    .translationY(-screenHeight)
                    .alpha(0f)
                    .setDuration(animDuration)
                    .setInterpolator(new AccelerateInterpolator(1.2f))
                    .withEndAction(new DispatchRunnable3(this, rootToAnimate, exitingDisplayId, 10))
                    .start();
        } else {
            // 无 PiP 根视图时直接清理
            if (serviceBridge != null) serviceBridge.onResume();
            new Thread(new PipRunnable(this, 2)).start();
        }
    }

    public final void setTemporarilyHidden(boolean hidden) {
        FileLogger.info(TAG, "setTemporarilyHidden(" + hidden + ") rootView=" + (pipRootView != null)
                + " isShowing=" + showing
                + " temporarilyHidden=" + temporarilyHidden
                + " usingEmbedded=" + usingEmbedded);
        // The state is logged first, then the call is ignored when no view exists or the PiP is
        // not showing.
        if (pipRootView == null || !showing) return;
        // Each transition acts only when the state actually changes, so repeated calls with the
        // same value do nothing. Every change bumps hideCounter, which makes pending surface
        // restores from an earlier show stale.
        if (hidden && !temporarilyHidden) {
            temporarilyHidden = true;
            hideCounter++;

            // Cancel any running animation
            pipRootView.animate().cancel();

            // Set FLAG_NOT_TOUCHABLE so touches pass through to launcher
            ViewGroup.LayoutParams lp = pipRootView.getLayoutParams();
            // Only an overlay window has WindowManager params. An embedded view keeps its touch
            // behavior and is only moved and faded.
            if (lp instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams wlp = (WindowManager.LayoutParams) lp;
                wlp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                try {
                    WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
                    wm.updateViewLayout(pipRootView, wlp);
                } catch (Exception ex) {
                    // IGNORED
                }
            }

            // Move the whole view off-screen to the right
            float screenW = appContext.getResources().getDisplayMetrics().widthPixels;
            float density = appContext.getResources().getDisplayMetrics().density;
            // Example: a 1920 px wide screen at density 1.5 gives targetX 1920 + 96 = 2016.
            float targetX = screenW + 64 * density;  // slide off screen

            // The view stays VISIBLE; it only becomes transparent and moves off to the right.
            pipRootView.setVisibility(View.VISIBLE);
            pipRootView.setAlpha(0f);
            pipRootView.setTranslationX(targetX);
            pipRootView.setTranslationY(0f);

            FileLogger.info(TAG, "setTemporarilyHidden(true) -> rootView offscreen (VD continues running)");

        } else if (!hidden && temporarilyHidden) {
            temporarilyHidden = false;
            // Saved after the increment, so this restore is the only one that matches until the
            // next hide or show.
            int counter = ++hideCounter;

            // Set FLAG_NOT_TOUCHABLE off so PiP is touchable again
            ViewGroup.LayoutParams lp2 = pipRootView.getLayoutParams();
            if (lp2 instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams wlp2 = (WindowManager.LayoutParams) lp2;
                wlp2.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                try {
                    WindowManager wm2 = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
                    wm2.updateViewLayout(pipRootView, wlp2);
                } catch (Exception ex) {
                    // IGNORED
                }
            }

            pipRootView.setVisibility(View.VISIBLE);
            pipRootView.setTranslationX(0f);

            // The restore starts at attempt 0 right away; retries are posted by
            // scheduleSurfaceRestore itself.
            scheduleSurfaceRestore(counter, 0);

            // dark cover for restore
            if (videoContainer != null) {
                if (coverView != null && coverView.getParent() != null) {
                    ((ViewGroup) coverView.getParent()).removeView(coverView);
                    coverView = null;
                }
                View cv = new View(appContext);
                cv.setBackgroundColor(0xFF1A1A1A);
                videoContainer.addView(cv, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                coverView = cv;

                mainHandler.postDelayed(new OverlayTask(this, cv, 0), 320);
            }

            FileLogger.info(TAG, "setTemporarilyHidden(false) -> rootView VISIBLE");

            // Slide in
            float density2 = appContext.getResources().getDisplayMetrics().density;
            // Slides up from 25 dp below, while the hide path moved the view sideways.
            float startY = 25 * density2;
            pipRootView.setTranslationY(startY);
            pipRootView.setAlpha(0f);
            pipRootView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            pipRootView.animate()
                    .translationY(0f)
                    .alpha(1f)
                    .setDuration(300)
                    .setInterpolator(new DecelerateInterpolator(1.5f))
                    .withEndAction(new PipRunnable(this, 0))
                    .start();

            // Notify that PiP is shown again
            if (onShownCallback != null) onShownCallback.run();
        }
    }

    /**
     * Returns 0 when the platform has no such dimension.
     */
    public final int getStatusBarHeight() {
        Resources r = appContext.getResources();
        int id = r.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? r.getDimensionPixelSize(id) : 0;
    }

    /**
     * Takes the larger of the service's measured bar height and the platform dimension. Example: a
     * service height of 80 and a resource of 48 give 80. With no resource, only the service height
     * is used.
     */
    public final int getNavigationBarHeight() {
        // prefer NavBarService dynamic height
        int svcHeight = 0;
        try {
            NavBarService nb = NavBarService.instance;
            if (nb != null && nb.navBarHeight > 0) {
                svcHeight = Math.max(0, nb.navBarHeight);
            }
        } catch (Throwable ignored) {
        }
        Resources r = appContext.getResources();
        int id = r.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? Math.max(svcHeight, r.getDimensionPixelSize(id)) : svcHeight;
    }

    /** Check if PiP is currently showing the given package */
    public final boolean isShowingPackage(String pkg) {
        return showing && currentPackage != null && currentPackage.equals(pkg);
    }

    /** Check if PiP is temporarily hidden */
    public final boolean isTemporarilyHidden() {
        return showing && temporarilyHidden;
    }

    /**
     * A second call while the picker is open closes it instead of building a new one.
     */
    public final void toggleAppPicker() {
        if (appPickerDialog != null && appPickerDialog.isShowing()) {
            appPickerDialog.dismiss();
            appPickerDialog = null;
            return;
        }

        Context ctx = appContext;
        PackageManager pm = ctx.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        ArrayList<ResolveInfo> apps = new ArrayList<>(resolveInfos);
        HashMap<String, String> labels = new HashMap<>();
        HashMap<String, Drawable> icons = new HashMap<>();
        // Labels and icons are keyed by package, so two launcher activities of one package share
        // whichever label and icon were loaded last.
        for (ResolveInfo ri : apps) {
            String pkg = ri.activityInfo.packageName;
            labels.put(pkg, ri.loadLabel(pm).toString());
            icons.put(pkg, ri.loadIcon(pm));
        }
        String selfPkg = ctx.getPackageName();
        // Removes this app's own entries and those UnresizableFilter matches, then sorts the rest
        // by label.
        apps.removeIf(ri -> ri.activityInfo.packageName.equals(selfPkg));
        apps.removeIf(new UnresizableFilter());
        Collections.sort(apps, new LabelComparator(2, labels));

        boolean dark = ThemeColors.isLightMode(ctx);
        boolean isLightTheme = !dark;
        View content = LayoutInflater.from(ctx).inflate(LayoutResources.pip_app_picker, null);
        content.setBackgroundColor(dark ? 0xF2F4F6F8 : 0xE6222222);
        GridView grid = content.findViewById(ViewIds.pip_app_grid);
        TextView title = content.findViewById(ViewIds.pip_picker_title);
        if (title != null) {
            title.setText("选择右侧应用");
            title.setTextColor(isLightTheme ? 0xFFFFFFFF : 0xFF222222);
        }

        // The dialog gets the PiP window's type, so it can be shown from this non-activity context
        // at the same layer.
        AlertDialog dialog = new AlertDialog.Builder(ctx, android.R.style.Theme_DeviceDefault_Dialog).setView(content).create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setType(overlayWindowType);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        grid.setAdapter(new AppPickerAdapter(this, apps, icons, labels, isLightTheme));
        grid.setOnItemClickListener(new PipAppPickerClickListener(this, apps, dialog));
        appPickerDialog = dialog;
        dialog.setOnDismissListener(new PopupDismissListener(this));
        dialog.show();
    }

    /** Show an opaque placeholder (app icon on a dark background) over the right video slot. */
    public FrameLayout placeholderLayout;
    public String placeholderPackage;
    public View coverView;

    public final void showPlaceholder() {
        // Without a video container there is nowhere to place the placeholder.
        if (videoContainer == null) return;
        // Recreate placeholder when package changes or layout was removed
        boolean needRecreate = placeholderLayout == null
                || placeholderLayout.getParent() == null
                || !TextUtils.equals(placeholderPackage, currentPackage);
        // The existing placeholder is reused unless it is missing, detached, or was built for a
        // different package.
        if (needRecreate) {
            if (placeholderLayout != null && placeholderLayout.getParent() != null)
                ((ViewGroup) placeholderLayout.getParent()).removeView(placeholderLayout);

            Context ctx = appContext;
            FrameLayout ph = new FrameLayout(ctx);
            ph.setClickable(false);
            ph.setFocusable(false);
            ph.setFocusableInTouchMode(false);
            ph.setBackgroundColor(0xFF1A1A1A);

            ImageView icon = new ImageView(ctx);
            if (currentPackage != null) {
                try {
                    Drawable appIcon = ctx.getPackageManager().getApplicationIcon(currentPackage);
                    icon.setImageDrawable(appIcon);
                } catch (Exception e) {
                    // An unknown or uninstalled package falls back to the generic apps icon.
                    icon.setImageResource(DrawableIds.nav_apps);
                }
            } else {
                icon.setImageResource(DrawableIds.nav_apps);
            }
            int iconSize = (int) (64 * ctx.getResources().getDisplayMetrics().density);
            FrameLayout.LayoutParams iconLp = new FrameLayout.LayoutParams(iconSize, iconSize);
            iconLp.gravity = Gravity.CENTER;
            ph.addView(icon, iconLp);

            placeholderLayout = ph;
            placeholderPackage = currentPackage;
            videoContainer.addView(ph, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // bringToFront is called on every show because the surface or the cover may have been
        // added above the placeholder since.
        placeholderLayout.setVisibility(View.VISIBLE);
        // Ensure placeholder is on top of surfaceView
        placeholderLayout.bringToFront();
    }

    /** Remove stale icon and hide placeholder */
    public final void removePlaceholder() {
        // The placeholder is only hidden, not removed, so showPlaceholder can reuse it for the
        // same package.
        if (staleIconView != null) {
            try {
                if (staleIconView.getParent() != null)
                    ((ViewGroup) staleIconView.getParent()).removeView(staleIconView);
            } catch (Exception e) {
            }
            staleIconView.setImageDrawable(null);
            staleIconView = null;
        }
        if (placeholderLayout != null) {
            placeholderLayout.setVisibility(View.GONE);
        }
    }

    /** Set the container for PiP to be embedded in. */
    public final void setEmbeddedContainer(ViewGroup container) {
        // Moves the live view only when the PiP is showing embedded and the container really
        // changed. A null container makes the reattach throw; the throwable is caught and logged,
        // and the field still takes the new value.
        if (container != embeddedContainer && showing && pipRootView != null && usingEmbedded) {
            try {
                ViewParent oldParent = pipRootView.getParent();
                if (oldParent instanceof ViewGroup) {
                    ((ViewGroup) oldParent).removeView(pipRootView);
                }
                container.removeAllViews();
                container.addView(pipRootView, createContainerLayoutParams());
                container.setVisibility(View.VISIBLE);
                pipRootView.setVisibility(View.VISIBLE);
                FileLogger.info(TAG, "setEmbeddedContainer: re-attached PiP to current activity container");
            } catch (Throwable t) {
                ErrorLogger.logWarning(t, new StringBuilder("setEmbeddedContainer reattach failed: "), TAG);
            }
        }
        embeddedContainer = container;
        // Posted only while showing with a view.
        scheduleViewUpdate();
    }

    /**
     * Does nothing when no package is set. currentPackage is cleared even when the stop command
     * threw.
     */
    public final void forceStopVdApp() {
        if (!TextUtils.isEmpty(currentPackage)) {
            try {
                AdbCmdTools.execAdbCmd("am force-stop " + currentPackage, 2000);
            } catch (Exception e) {
                ErrorLogger.logError(e, new StringBuilder("Failed to stop VD app: "), TAG);
            }
            currentPackage = null;
        }
    }

    public final void syncSurfaceFixedSize(SurfaceHolder holder, int dw, int dh) {
        // Sizes below 100 px are ignored, and an unchanged size is not set again.
        // releaseVirtualDisplay resets the cache, so the next display sets it anew.
        if (holder == null || dw < 100 || dh < 100) return;
        if (dw == surfaceFixedWidth && dh == surfaceFixedHeight) return;
        try {
            holder.setFixedSize(dw, dh);
            surfaceFixedWidth = dw;
            surfaceFixedHeight = dh;
            FileLogger.info(TAG, "Surface fixed size synced: " + dw + "x" + dh);
        } catch (Throwable t) {
            ErrorLogger.logWarning(t, new StringBuilder("setFixedSize failed: "), TAG);
        }
    }

    // ============ Binder touch injection ============

    public final boolean injectTouchEvent(MotionEvent event, int targetDisplayId) {
        // With no binder the call returns false without building a parcel.
        IBinder binder = touchBinder;
        if (binder == null) {
            return false;
        }
        Parcel data = Parcel.obtain();
        boolean transactResult = false;
        try {
            data.writeInterfaceToken("com.xy.launcher.ITouchInjector");
            // The display id goes first, then an int 1, then the event's own parcel form.
            data.writeInt(targetDisplayId);
            data.writeInt(1);
            event.writeToParcel(data, 0);
            boolean isMove = event.getActionMasked() == MotionEvent.ACTION_MOVE;
            // Moves are sent with a different flags value than other actions. A false result
            // clears touchBinder, so later calls return false until a reconnect.
            transactResult = binder.transact(2, data, null, isMove ? 1 : 0);
            if (!transactResult) {
                touchBinder = null;
            }
        } catch (RemoteException e) {
            logThrottled("Binder touch transact failed", e);
            touchBinder = null;
            return false;
        } catch (RuntimeException e) {
            logThrottled("Binder touch runtime failure", e);
            touchBinder = null;
            return false;
        } finally {
            // The parcel is recycled on every path, including the catches that clear the binder.
            data.recycle();
        }
        return transactResult;
    }

    /**
     * Sends the event's fields one by one instead of a parcelled MotionEvent. A missing binder or
     * no pointers returns false; pointers past the tenth are dropped.
     */
    public final boolean injectCompactTouch(MotionEvent event, int targetDisplayId) {
        IBinder binder = touchBinder;
        if (binder == null) {
            return false;
        }
        int pointerCount = event.getPointerCount();
        if (pointerCount > 10) pointerCount = 10;
        if (pointerCount <= 0) {
            return false;
        }
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.xy.launcher.ITouchInjector");
            data.writeInt(targetDisplayId);
            // The override down time, when set above 0, replaces the event's own down time.
            long downTime = touchDownOverride > 0 ? touchDownOverride : event.getDownTime();
            data.writeLong(downTime);
            data.writeLong(event.getEventTime());
            data.writeInt(event.getAction());
            data.writeInt(pointerCount);
            data.writeInt(event.getMetaState());
            data.writeInt(event.getButtonState());
            data.writeFloat(event.getXPrecision() * scaleX);
            data.writeFloat(event.getYPrecision() * scaleY);
            // These four ints follow the order of the deviceId, edgeFlags, source and flags
            // arguments that injectScaledTouch passes to MotionEvent.obtain.
            data.writeInt(0);
            data.writeInt(0);
            data.writeInt(4098);
            data.writeInt(0);
            int i = 0;
            // Eleven values per pointer. Example with scaleX 0.5 and scaleY 0.5: x 800 becomes
            // 400, y 300 becomes 150, and touchMajor 20 becomes 10. Pressure, size and orientation
            // are sent unscaled.
            while (i < pointerCount) {
                event.getPointerProperties(i, pointerProps[i]);
                event.getPointerCoords(i, pointerCoords[i]);
                data.writeInt(pointerProps[i].id);
                data.writeInt(pointerProps[i].toolType);
                data.writeFloat(pointerCoords[i].x * scaleX);
                data.writeFloat(pointerCoords[i].y * scaleY);
                data.writeFloat(pointerCoords[i].pressure);
                data.writeFloat(pointerCoords[i].size);
                data.writeFloat(pointerCoords[i].touchMajor * scaleX);
                data.writeFloat(pointerCoords[i].touchMinor * scaleY);
                data.writeFloat(pointerCoords[i].toolMajor * scaleX);
                data.writeFloat(pointerCoords[i].toolMinor * scaleY);
                data.writeFloat(pointerCoords[i].orientation);
                i++;
            }
            // Unlike injectTouchEvent, a false result here keeps touchBinder.
            return binder.transact(4, data, null, 1);
        } catch (RemoteException e) {
            logThrottled("Compact binder touch transact failed", e);
            touchBinder = null;
            return false;
        } catch (RuntimeException e) {
            logThrottled("Compact binder touch runtime failure", e);
            touchBinder = null;
            return false;
        } finally {
            data.recycle();
        }
    }

    /**
     * Does not check the binder first; injectTouchEvent returns false when there is none, after
     * the event has been built.
     */
    public final boolean injectScaledTouch(MotionEvent event, int targetDisplayId) {
        int pointerCount = event.getPointerCount();
        if (pointerCount > 10) pointerCount = 10;
        if (pointerCount <= 0) return false;

        MotionEvent.PointerProperties[] props = pointerProps;
        MotionEvent.PointerCoords[] coords = pointerCoords;
        for (int i = 0; i < pointerCount; i++) {
            event.getPointerProperties(i, props[i]);
            event.getPointerCoords(i, coords[i]);
            // The scaling is done in the shared coordinate buffers, which then feed
            // MotionEvent.obtain.
            coords[i].x *= scaleX;
            coords[i].y *= scaleY;
            coords[i].touchMajor *= scaleX;
            coords[i].touchMinor *= scaleY;
            coords[i].toolMajor *= scaleX;
            coords[i].toolMinor *= scaleY;
        }
        // apply touch down time override
        long scaledDownTime = touchDownOverride > 0 ? touchDownOverride : event.getDownTime();
        MotionEvent scaled = MotionEvent.obtain(
                scaledDownTime,
                event.getEventTime(),
                event.getAction(),
                pointerCount,
                props,
                coords,
                event.getMetaState(),
                event.getButtonState(),
                event.getXPrecision() * scaleX,
                event.getYPrecision() * scaleY,
                0, 0, 4098, 0);
        // The scaled copy is recycled in finally, whether the injection succeeds or throws.
        try {
            return injectTouchEvent(scaled, targetDisplayId);
        } finally {
            scaled.recycle();
        }
    }

    // ============ car control commands ============

    public final void sendCarCommand(String target, String action, boolean on) {
        // Without a connected client the command is dropped silently.
        try {
            CoreServiceClient client = CoreServiceClient.getInstance();
            if (client == null || !client.isConnected()) return;

            int gear;
            switch (action) {
                case "setBodyWindowCtrlState":
                    JSONObject wp = new JSONObject();
                    // Targets map lf to 1, rf to 2 and lr to 3. Any other target, window_rr
                    // included, maps to 4. State 1 is sent for on and 2 for off.
                    int windowId = "window_lf".equals(target) ? 1 :
                            "window_rf".equals(target) ? 2 :
                                    "window_lr".equals(target) ? 3 : 4;
                    wp.put("window", windowId);
                    wp.put("state", on ? 1 : 2);
                    client.sendCommand("setBodyWindowCtrlState", wp, null);
                    return;

                // Both sunroof actions send the same command with different on values; off sends 0
                // for both.
                case "setMoonRoofBreath":
                    JSONObject bp = new JSONObject().put("value", on ? 253 : 0);
                    client.sendCommand("setMoonRoofState", bp, null);
                    return;
                case "setMoonRoofVentilate":
                    JSONObject vp = new JSONObject().put("value", on ? 252 : 0);
                    client.sendCommand("setMoonRoofState", vp, null);
                    return;
                case "setDayTimeLightState":
                    JSONObject dp = new JSONObject().put("value", on ? 1 : 2);
                    client.sendCommand("setDayTimeLightState", dp, null);
                    return;
                case "setInsideLightDoorState":
                    // For the interior light the on and off values are 2 and 1, the reverse of the
                    // daytime light.
                    JSONObject ip = new JSONObject().put("value", on ? 2 : 1);
                    client.sendCommand("setInsideLightDoorState", ip, null);
                    return;
                // Closing sends closeTrunk right away. Opening first reads the gear, which stays
                // -1 when the manager is missing or throws.
                case "openTrunk":
                    if (!on) {
                        client.sendCommand("closeTrunk", null, null);
                        return;
                    }
                    gear = -1;
                    try {
                        BYDGearboxDeviceManager manager = CoreService.gearboxManager;
                        if (manager != null) {
                            gear = manager.getCurrentGear();
                        }
                    } catch (Exception e) {
                        // 读取档位异常时放行
                    }
                    // Opening goes ahead for gear 1 or any value at or below 0, so an unreadable
                    // gear allows it. The open is posted to the main thread. Other gears only show
                    // a toast.
                    if (gear == 1 || gear <= 0) {
                        mainHandler.post(new UiTask2(0, this, client));
                    } else {
                        Toast.makeText(appContext, "请先挂入P档再操作后备箱", Toast.LENGTH_SHORT).show();
                    }
                    return;
                case "setEnergyFeedback":
                    JSONObject efp = new JSONObject().put("value", on ? 2 : 1);
                    client.sendCommand("setEnergyFeedback", efp, null);
                    return;
                case "setScreenOff":
                    client.sendCommand("bydScreenOff", null, null);
                    return;
                default:
                    // Any other action name is sent as its own command with value 1 for on and 0
                    // for off.
                    client.sendCommand(action, new JSONObject().put("value", on ? 1 : 0), null);
                    return;
            }
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("Car control command failed: "), TAG);
        }
    }

    /**
     * Example: 2000x1000 gives scale 0.8 from the width limit. 2000×1000×0.64 = 1.28M pixels
     * exceeds the cap, so scale becomes sqrt(1.25e6/2e6) ≈ 0.79. That gives 1581x791, trimmed to
     * even 1580x790. At 240 dpi the density is round(240×0.79) = 190.
     */
    public final IntTriple computeDisplaySize(int width, int height) {
        int w = Math.max(1, width);
        int h = Math.max(1, height);

        // 最大 1600×900
        float maxW = 1600;
        float maxH = 900;
        float scaleByW = Math.min(1.0f, maxW / w);
        float scaleByH = Math.min(scaleByW, maxH / h);
        float scale = scaleByH;
        // 限制最大像素数不超过 1.25M
        final double PIXEL_CAP = 1.25E06;
        double pixels = (double) w * h * scale * scale;
        if (pixels > PIXEL_CAP) {
            scale = (float) Math.sqrt(PIXEL_CAP / (w * h));
        }
        // 缩放下限 0.75
        float minScale = 0.75f;
        // The 0.75 floor wins over both the size limits and the pixel cap. Example: 4000x2000
        // would need 0.4 but gets 0.75, giving 3000x1500.
        scale = Math.max(minScale, scale);

        int width2 = Math.max(1, Math.round(w * scale));
        // Clearing the low bit makes each side even, for example 1581 becomes 1580. A side of 1 is
        // left at 1.
        if (width2 > 1) width2 &= ~1;  // 对齐到偶数
        int h2 = Math.max(1, Math.round(h * scale));
        if (h2 > 1) h2 &= ~1;

        float ratioX = width2 / (float) w;
        float ratioY = h2 / (float) h;
        float displayScale = Math.max(ratioX, ratioY);
        // The density follows the larger of the two actual ratios, so content keeps about the same
        // physical size as on the main display.
        int density = Math.max(1, Math.round(appContext.getResources().getDisplayMetrics().densityDpi * displayScale));
        return new IntTriple(width2, h2, density);
    }

    public final String resolveRightAppComponent() {
        Context ctx = appContext;
        SharedPreferences prefs = ctx.getSharedPreferences("pip_manager_prefs", Context.MODE_PRIVATE);

        // A saved app whose package is not installed is removed from the prefs before the
        // fallbacks are tried.
        String saved = prefs.getString("pip_right_app", null);
        if (saved != null && !saved.isEmpty()) {
            // The package is the part before "/"; a value with no "/" is used whole.
            String pkg = saved.split("/")[0];
            try {
                ctx.getPackageManager().getPackageInfo(pkg, 0);
            } catch (Exception e) {
                FileLogger.warn(TAG, "Saved app " + pkg + " not installed, finding alternative");
                prefs.edit().remove("pip_right_app").apply();
                saved = null;
            }
        }

        if (saved == null || saved.isEmpty()) {
            PackageManager pm = ctx.getPackageManager();
            String[] candidates = navAppPackages;
            // The first candidate with a launch component is used but not saved, so the lookup
            // repeats on each call.
            for (String pkg : candidates) {
                Intent launch = pm.getLaunchIntentForPackage(pkg);
                if (launch != null && launch.getComponent() != null) {
                    saved = launch.getComponent().flattenToShortString();
                    break;
                }
            }
        }

        // With nothing saved and no candidate installed, a fixed default component is returned, so
        // callers always get a non-empty string.
        return TextUtils.isEmpty(saved) ? "com.byd.automap/com.byd.automap.activity.StartupActivity" : saved;
    }

    /**
     * Each source below 100 px defers to the next one: the surface view, then the container, then
     * the surface frame, then the caller's fallback. The larger value seen so far is kept at each
     * step.
     */
    public final int[] getSurfaceSize(SurfaceHolder holder, int fallbackW, int fallbackH) {
        int w = 0, h = 0;
        if (surfaceView != null) {
            w = surfaceView.getWidth();
            h = surfaceView.getHeight();
        }
        if (w < 100 || h < 100) {
            if (videoContainer != null) {
                w = Math.max(w, videoContainer.getWidth());
                h = Math.max(h, videoContainer.getHeight());
            }
        }
        if ((w < 100 || h < 100) && holder != null) {
            Rect sf = holder.getSurfaceFrame();
            if (sf != null) {
                w = Math.max(w, sf.width());
                h = Math.max(h, sf.height());
            }
        }
        if (w < 100) w = fallbackW;
        if (h < 100) h = fallbackH;
        return new int[]{w, h};
    }

    // ============ ensureRightSurfaceAttached ============

    public final boolean ensureSurfaceAttached() {
        if (!showing || surfaceView == null || videoContainer == null) {
            return false;
        }
        Surface surface = surfaceView.getHolder().getSurface();

        int w = surfaceView.getWidth();
        int h = surfaceView.getHeight();
        // A container of at least 100x100 replaces a smaller surface size.
        if (w < 100 || h < 100) {
            int cw = videoContainer.getWidth();
            int ch = videoContainer.getHeight();
            if (cw >= 100 && ch >= 100) {
                w = cw;
                h = ch;
            }
        }
        // An invalid surface or a size below 100 px requests layout and returns false, so callers
        // retry later.
        if (surface == null || !surface.isValid() || w < 100 || h < 100) {
            surfaceView.requestLayout();
            videoContainer.requestLayout();
            FileLogger.warn(TAG, "ensureRightSurfaceAttached: waiting for valid surface");
            return false;
        }

        try {
            if (virtualDisplay != null) {
                virtualDisplay.setSurface(surface);
                // The resize is forced so the display is sized again after the new surface is
                // bound, even when the size did not change.
                resizeVirtualDisplay(w, h, true);
                FileLogger.info(TAG, "ensureRightSurfaceAttached: surface rebound " + w + "x" + h);
            } else {
                FileLogger.info(TAG, "ensureRightSurfaceAttached: recreating VD " + w + "x" + h);
                createVirtualDisplay(surface, w, h);
            }
        } catch (Throwable t) {
            FileLogger.warn(TAG, "ensureRightSurfaceAttached failed: " + t.getMessage());
            releaseVirtualDisplay();
            createVirtualDisplay(surface, w, h);
        }
        // True only when a display exists and has a positive id.
        return virtualDisplay != null && displayId > 0;
    }

    /**
     * The cache is static, so it is shared by all instances. A missing name caches 0, so the
     * failed lookup is not repeated.
     */
    public final int getDrawableResId(String name) {
        Integer cached = (Integer) drawableIdCache.get(name);
        if (cached != null) return cached;

        Context ctx = appContext;
        int id = ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
        drawableIdCache.put(name, id);
        return id;
    }

    // ===== touch service lookup (ServiceManager via reflection) =====

    public final IBinder lookupTouchService() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (getServiceMethod == null) {
            Class<?> smCls = Class.forName("android.os.ServiceManager");
            getServiceMethod = smCls.getMethod("getService", String.class);
        }
        return (IBinder) getServiceMethod.invoke(null, "byd.launcher.touch");
    }

    public final void logThrottled(String message, Exception e) {
        long now = System.currentTimeMillis();
        // At most one log line per 1000 ms; failures inside that window are not logged.
        if (now - lastErrorLogTime > 1000) {
            lastErrorLogTime = now;
            ErrorLogger.logError(e, ErrorLogger.newBuilder(message, ": "), TAG);
        }
    }

    public final void onVirtualDisplayCreated(int vdWidth, int vdHeight) {
        Display display = virtualDisplay.getDisplay();
        // Records the new id and size and resets the stable sizes, so a later resize starts from
        // the new display.
        displayId = display.getDisplayId();
        this.vdWidth = vdWidth;
        this.vdHeight = vdHeight;
        vdStableW = 0;
        vdStableH = 0;

        // 请求 VD display 的 IME policy
        try {
            CoreServiceClient.getInstance().sendRaw(
                    "{\"command\":\"setDisplayImePolicy\",\"params\":{\"displayId\":"
                            + displayId + ",\"policy\":0}}");
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("Failed to request IME policy: "), TAG);
        }

        String component = resolveRightAppComponent();
        // currentPackage is set before the launch is posted, so isShowingPackage already matches
        // during the 80 ms delay.
        currentPackage = component.contains("/") ? component.split("/")[0] : component;

        String finalComponent = component;
        mainHandler.postDelayed(new DispatchRunnable(28, this, finalComponent), 80);
    }

    /**
     * Sizes are zeroed as well, so the next syncSurfaceFixedSize and resize are not skipped as
     * unchanged.
     */
    public final void releaseVirtualDisplay() {
        if (virtualDisplay != null) {
            try {
                virtualDisplay.release();
            } catch (Exception e) {
                e.getMessage();
            }
            virtualDisplay = null;
        }
        displayId = -1;
        vdWidth = vdHeight = 0;
        vdStableW = vdStableH = 0;
        surfaceFixedWidth = surfaceFixedHeight = 0;
    }

    // ===== scheduleSurfaceRestore =====

    public final void scheduleSurfaceRestore(int counter, int attempt) {
        // A stale counter, a hidden PiP or a dismissed PiP ends the chain without retrying.
        if (counter == hideCounter && showing && !temporarilyHidden) {
            boolean attached = ensureSurfaceAttached();
            long delay = 80L;
            // Once the surface is attached, a PipRunnable of kind 5 follows 80 ms later.
            if (attached) {
                mainHandler.postDelayed(new PipRunnable(this, 5), 80);
                return;
            }
            // Gives up at attempt 12. The retry is posted after 80 ms for attempts below 4 and
            // after 160 ms from attempt 4 on.
            if (attempt >= 12) {
                FileLogger.warn(TAG, "scheduleSurfaceRestore: surface still unavailable after retries");
                return;
            }
            mainHandler.postDelayed(new TirePressureUpdater(this, counter, attempt, 1), attempt >= 4 ? 160L : delay);
        }
    }

    /**
     * The fields are cleared even when removing the listener threw.
     */
    public final void detachLayoutListener() {
        if (attachedView != null && layoutChangeListener != null) {
            try {
                attachedView.removeOnLayoutChangeListener(layoutChangeListener);
            } catch (Throwable t) {
            }
        }
        attachedView = null;
        layoutChangeListener = null;
        lastLayoutChangeTime = 0;
    }

    public final void scheduleViewUpdate() {
        if (showing && pipRootView != null) {
            mainHandler.post(new PipRunnable(this, 1));
        }
    }

    public final void postDelayedUpdate(long delay, View anchor) {
        if (anchor == null) return;
        // A negative delay is clamped to 0; a null anchor posts nothing.
        anchor.postDelayed(new OverlayTask(this, anchor, 1), Math.max(0, delay));
    }

    public final void postLayoutUpdate() {
        if (!showing) return;
        mainHandler.post(new PipRunnable(this, 3));
    }

    /**
     * Size changes are ignored unless showing and are handled on the main thread.
     */
    public final void onSurfaceSizeChanged(int w, int h) {
        if (!showing) return;
        mainHandler.post(new TirePressureUpdater(this, h, w, 0));
    }

    /** 当前 VD 尺寸 */
    public int vdWidth, vdHeight;
    /** 上一次已知 surface 尺寸（setFixedSize 防重复） */
    public int surfaceFixedWidth, surfaceFixedHeight;
    public int vdStableW, vdStableH;

    public final void resizeVirtualDisplay(int surfaceW, int surfaceH, boolean vdMode) {
        // Returns without a display or with a surface below 100 px, and never creates a new
        // display.
        if (virtualDisplay == null) return;

        // surface 尺寸不够时直接跳过
        if (surfaceW < 100 || surfaceH < 100) return;

        // 修正为实际 surface 尺寸
        if (surfaceView != null && surfaceView.getHolder() != null) {
            // The caller's size is corrected from the view and holder, with the caller's values
            // used only as the fallback.
            int[] actual = getSurfaceSize(surfaceView.getHolder(), surfaceW, surfaceH);
            surfaceW = actual[0];
            surfaceH = actual[1];
        }

        // 计算目标 VD 尺寸
        IntTriple vds = computeDisplaySize(surfaceW, surfaceH);
        int vdW = vds.first;
        int vdH = vds.second;
        int vdDpi = vds.third;

        // 同步 surface 固定尺寸
        if (surfaceView != null && surfaceView.getHolder() != null) {
            syncSurfaceFixedSize(surfaceView.getHolder(), vdW, vdH);
        }

        // 无变化则跳过
        if (!vdMode && vdW == vdWidth && vdH == vdHeight) return;

        // 执行 VD resize
        try {
            virtualDisplay.resize(vdW, vdH, vdDpi);
            vdWidth = vdW;
            vdHeight = vdH;
            vdStableW = 0;
            vdStableH = 0;
        } catch (Throwable t) {
            ErrorLogger.logWarning(t, new StringBuilder("VD resize failed: "), TAG);
        }
    }

    public final void sendKeyAsync(int inputKey, String keyType, String action, boolean isRepeat) {
        int key = inputKey;
        // Example: a first call at 1000 ms and the same key and type at 2500 ms is dropped, since
        // 1500 < 1800. The same call at 2900 ms goes ahead. A repeat call always goes ahead and
        // clears the record.
        if (!isRepeat) {
            long now = SystemClock.uptimeMillis();
            String actionKey = key + "|" + keyType;
            synchronized (this) {
                if (actionKey.equals(lastActionKey) && now - lastRequestTime < 1800) {
                    return;
                }
                lastActionKey = actionKey;
                lastRequestTime = now;
            }
        } else {
            synchronized (this) {
                lastActionKey = null;
                lastRequestTime = 0;
            }
        }
        // The work runs on a new thread, not the executor, so two launches can overlap.
        new Thread(new PipLaunchTask(this, keyType, isRepeat, action, key)).start();
    }

    public final void updateFavoriteIcon(boolean filled) {
        ImageView view = favoriteButton;
        if (view == null) return;
        view.setImageResource(filled ? DrawableIds.ic_music_favorite_filled : DrawableIds.ic_music_favorite);
        // A filled icon or the non-light mode clears the filter; an empty icon in light mode is
        // tinted with the accent color.
        if (filled || !ThemeColors.isLightMode(appContext)) {
            favoriteButton.clearColorFilter();
        } else {
            favoriteButton.setColorFilter(ThemeColors.accentColor(true), PorterDuff.Mode.SRC_IN);
        }
    }

    // ============ car control panel ============

    public final void applyControlsPanel(View root) {
        // Builds 12 cells in a 4-column grid: row i/4 and column i%4, so index 9 sits in row 2,
        // column 1. Zero size with weight 1 makes the cells share the grid equally.
        GridLayout grid = root.findViewById(ViewIds.pip_control_grid);
        if (grid == null) return;

        Context ctx = appContext;
        boolean dark = ThemeColors.isLightMode(ctx);
        boolean isLightTheme = !dark;

        // State query specification for each control
        // [0]key [1]label [2]icon [3]iconOn [4]setAction [5]getAction
        String[][] controls = {
                {"window_lf", "左前窗", "control_window_lf0", "control_window_lf1", "setBodyWindowCtrlState", "getWindowState"},
                {"window_rf", "右前窗", "control_window_rf0", "control_window_rf1", "setBodyWindowCtrlState", "getWindowState"},
                {"window_lr", "左后窗", "control_window_lr0", "control_window_lr1", "setBodyWindowCtrlState", "getWindowState"},
                {"window_rr", "右后窗", "control_window_rr0", "control_window_rr1", "setBodyWindowCtrlState", "getWindowState"},
                {"moonroof_breath", "天窗透气", "control_moonroof0", "control_moonroof1", "setMoonRoofBreath", "getSunroofPosition"},
                {"moonroof_vent", "天窗通风", "control_moonroof0", "control_moonroof1", "setMoonRoofVentilate", "getSunroofPosition"},
                {"daylight", "日行灯", "control_daylight2", "control_daylight1", "setDayTimeLightState", "getDayTimeLightState"},
                {"inside_light", "室内灯", "control_inside_light1", "control_inside_light2", "setInsideLightDoorState", "getInsideLightDoorState"},
                {"trunk", "后备箱", "control_trunck0", "control_trunck1", "openTrunk", "getTrunkState"},
                {"energy_feedback", "动能回收", "control_energy_recycle", "control_energy_recycle2", "setEnergyFeedback", "getEnergyFeedback"},
                {"screen_off", "息屏", "control_ac_power", "control_ac_power1", "setScreenOff", ""},
                {"engine_voice", "模拟音", "control_engine_voice_off", "control_engine_voice_on", "setEngineVoiceSimulatorState", "getEngineVoiceSimulatorState"},
        };

        float density = ctx.getResources().getDisplayMetrics().density;
        int btnBg = dark ? DrawableIds.pip_control_btn_bg_light : DrawableIds.pip_control_btn_bg_dark;
        int iconTintColor = isLightTheme ? 0xFFFFFFFF : 0xFF111111;
        int labelTintColor = isLightTheme ? 0xFFFFFFFF : 0xFF111111;
        // One states array is shared by all click listeners and query callbacks, so each index
        // reflects the latest known state of its control.
        boolean[] states = new boolean[12];

        for (int i = 0; i < controls.length; i++) {
            final String[] c = controls[i];

            LinearLayout cell = new LinearLayout(ctx);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setBackgroundResource(btnBg);
            int pad = (int) (4 * density);
            cell.setPadding(pad, pad, pad, pad);

            GridLayout.LayoutParams gp = new GridLayout.LayoutParams();
            gp.width = 0;
            gp.height = 0;
            gp.columnSpec = GridLayout.spec(i % 4, 1, 1f);
            gp.rowSpec = GridLayout.spec(i / 4, 1, 1f);
            int mg = (int) (2 * density);
            gp.setMargins(mg, mg, mg, mg);
            cell.setLayoutParams(gp);

            // ImageView (第 0 个子视图) — 默认使用关闭 icon
            ImageView icon = new ImageView(ctx);
            int iv = (int) (28 * density);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iv, iv);
            icon.setLayoutParams(lp);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Icon ids come from the cached lookup; a name that resolves to 0 leaves the icon
            // empty but still tinted.
            int iconId = getDrawableResId(c[2]);  // 默认关闭 icon
            if (iconId != 0) {
                icon.setImageResource(iconId);
            }
            icon.setImageTintList(ColorStateList.valueOf(iconTintColor));
            cell.addView(icon);

            // Label TextView (第 1 个子视图)
            TextView label = new TextView(ctx);
            label.setText(c[1]);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            label.setTextColor(iconTintColor);
            label.setGravity(Gravity.CENTER);
            label.setMaxLines(1);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            llp.topMargin = (int) (1 * density);
            label.setLayoutParams(llp);
            cell.addView(label);

            // State TextView (第 2 个子视图) — 初始显示 "--" 或空字符串
            TextView stateTv = new TextView(ctx);
            // Shows "--" until a query answers; screen_off has no query, so its state text starts
            // empty.
            stateTv.setText("screen_off".equals(c[0]) ? "" : "--");
            stateTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            stateTv.setTextColor(isLightTheme ? 0x88FFFFFF : 0x99000000);
            stateTv.setGravity(Gravity.CENTER);
            stateTv.setMaxLines(1);
            LinearLayout.LayoutParams stlp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            stateTv.setLayoutParams(stlp);
            cell.addView(stateTv);

            // Every cell starts tinted as off until its state is known.
            applyControlButtonTint(cell, false, isLightTheme, true);

            cell.setOnClickListener(new CarControlClickListener(i, icon, cell, stateTv, this, isLightTheme, c, states));

            grid.addView(cell);
        }

        // Batch query car control states via IPC
        queryControlStates(controls, states, grid, iconTintColor, labelTintColor);
    }

    public final void queryControlStates(String[][] controls, boolean[] states, GridLayout grid, int iconColor, int labelColor) {
        CoreServiceClient client = CoreServiceClient.getInstance();
        if (client == null || !client.isConnected()) {
            // IPC 未连接，2秒后重试（最多5次）
            if (showing && ipcRetryCount < 5) {
                ipcRetryCount++;
                mainHandler.postDelayed(new GridFillTask(this, controls, states, grid, iconColor, labelColor), 2000);
            }
            return;
        }
        ipcRetryCount = 0;
        for (int i = 0; i < controls.length; i++) {
            String getAction = controls[i][5];
            // Controls with no query action, such as screen_off, are skipped.
            if (getAction == null || getAction.isEmpty()) continue;  // no query action (e.g. screen off)
            JSONObject params = null;
            if ("getWindowState".equals(getAction)) {
                params = new JSONObject();
                // Uses the same window mapping as sendCarCommand: lf 1, rf 2, lr 3, anything else
                // 4.
                int wId = "window_lf".equals(controls[i][0]) ? 1
                        : "window_rf".equals(controls[i][0]) ? 2
                        : "window_lr".equals(controls[i][0]) ? 3
                        : 4;
                try { params.put("window", wId); } catch (Exception ignored) {}
            }
            client.sendCommand(getAction, params, new GridCallback(this, controls, i, states, grid));
        }
    }

    // ============ names the callers use ============

    /** The same handler as mainHandler, under the names some callers use. */
    public final Handler handler = mainHandler;
    public final Handler uiHandler = mainHandler;

    /** Held while a touch event is injected from the touch listener's own thread. */
    public final Object injectLock = new Object();

    /**
     * True while an executor task is draining pendingEvent; set and cleared under eventLock, so
     * moves arriving meanwhile only replace the pending event.
     */
    public boolean pointerTracking = false;

    /** Surface view size the current scaleX/scaleY were computed for; 0 until measured. */
    public int settleCountX, settleCountY;

    /**
     * Animation of the divider controls, stopped when a second divider tap hides them; set by the
     * code that builds the PiP window together with the divider callback.
     */
    public android.graphics.drawable.Animatable scrollController;

    /**
     * Reads the output of "am start-activity -W". No output, an error or exception, an activity
     * that was not started (for example when its existing task was only brought to the front), or
     * a not-supported message count as a failed launch.
     */
    public static boolean isLaunchFailed(String result) {
        // A null result counts as a failure.
        if (result == null) return true;
        return result.contains("Error")
                || result.contains("Exception")
                || result.contains("Activity not started")
                || isUnsupportedLaunchMessage(result);
    }

    /** Whether the PiP is showing the given package. */
    public final boolean isPackageInPip(String pkg) {
        return isShowingPackage(pkg);
    }

    /** Starts component on the display; with force the old and the new package are stopped first. */
    public final void launchOnDisplay(int targetDisplayId, String component, String previousPackage, boolean force) {
        // The arguments are passed to sendKeyAsync in order, so the display id becomes the key and
        // the component the type. force becomes isRepeat, which skips the 1800 ms debounce.
        sendKeyAsync(targetDisplayId, component, previousPackage, force);
    }

    public final void setTemporarilyHidden2(boolean hidden) {
        // Same checks and effects as setTemporarilyHidden.
        setTemporarilyHidden(hidden);
    }
}
