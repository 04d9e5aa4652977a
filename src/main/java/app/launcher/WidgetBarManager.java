/*
 * Runs a horizontal bar of cards (map, music, vehicle controls, tyres, trip, environment, settings
 * and pinned apps), hosted in an embedded container and backed by a RecyclerView, together with
 * the card picker and the settings panel drawn as separate overlay windows. showWidgetBar inflates
 * the bar, restores the saved card order from "widget_bar_prefs", attaches observers and
 * listeners, and removeWidgetBar undoes all of it and nulls the view fields so the bar can be
 * shown again. bindHolder wires each card's clicks by holder type, giving most cards no listener
 * while the adapter is in edit mode. Setters for music, control, trip and visibility state store
 * values in fields first, then push the view update onto the main thread through mainHandler;
 * while paused they only record pending values, which applyPausedState replays. Card backgrounds
 * are crops of one blurred wallpaper bitmap, which applyBlur maps from each card's screen position
 * into bitmap space.
 */
package app.launcher;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.xy.launcher.MainActivity;
import com.xy.launcher.NavBarService;
import com.xy.launcher.ipc.CoreServiceClient;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WidgetBarManager {

    /**
     * Slot prefs and refreshControl look controls up by key through findControl, which compares
     * each entry's title, and getSlotControl's defaults are "daylight" and "trunk", so those keys
     * must stay in this array; if a stored key matches no entry, bindVehicleSlot resets that slot
     * to its default. updateControlView shows spanY when a control is on and spanX when it is off.
     */
    public static final TileInfo[] CONTROLS = new TileInfo[]{
            new TileInfo(DrawableIds.control_trunck0, DrawableIds.control_trunck1, "trunk", "后备箱", "已关闭", "已打开"),
            new TileInfo(DrawableIds.control_energy_recycle, DrawableIds.control_energy_recycle, "energy_feedback", "动能回收", "标准", "较大"),
            new TileInfo(DrawableIds.control_daylight2, DrawableIds.control_daylight1, "daylight", "日行灯", "已关闭", "已开启"),
            new TileInfo(DrawableIds.control_inside_light1, DrawableIds.control_inside_light2, "inside_light", "室内灯", "已关闭", "已开启"),
            new TileInfo(DrawableIds.control_engine_voice_off, DrawableIds.control_engine_voice_on, "engine_voice", "模拟音", "已关闭", "已开启"),
    };

    /**
     * SHOW_INTERPOLATOR drives the picker sliding in, and HIDE_INTERPOLATOR drives hideView and
     * the dot in animateFlyToBar; both are shared static instances, which works because a
     * PathInterpolator keeps no per-animation state.
     */
    public static final PathInterpolator SHOW_INTERPOLATOR = new PathInterpolator(0f, 0f, 0.1f, 1f);
    public static final PathInterpolator HIDE_INTERPOLATOR = new PathInterpolator(0.3f, 0f, 0.8f, 0.15f);

    /**
     * Reads the same "launcher_prefs" key that showSettings uses to set the animation switch, and
     * returns false when the key was never written.
     */
    public static boolean isAnimDisabled(android.content.Context context) {
        return context.getSharedPreferences("launcher_prefs", android.content.Context.MODE_PRIVATE).getBoolean("disable_animations", false);
    }

    public static final String[] EXCLUDED_PACKAGES = {"com.byd.negativescreen", "com.android.browser"};
    /**
     * Each row is a package name followed by its display label, so index 0 is always the package
     * and index 1 the label.
     */
    public static final String[][] NAVIGATION_APPS = {
            {"com.byd.automap", "高德地图定制版"},
            {"com.autonavi.amapauto", "高德地图车机版"},
            {"com.baidu.naviauto", "百度地图车机版"},
            {"com.baidu.BaiduMap", "百度地图"},
            {"com.tencent.map.navicar", "腾讯地图车机版"},
            {"com.tencent.map", "腾讯地图"}
    };
    /**
     * Rows follow the NAVIGATION_APPS layout, package then label; bindHolder compares the
     * configured music package with the last row's package to decide whether the favourite button
     * is shown.
     */
    public static final String[][] MUSIC_APPS = {
            {"com.netease.cloudmusic.iot", "网易云音乐 IoT版"},
            {"com.netease.cloudmusic.auto", "网易云音乐 车机版"},
            {"com.netease.cloudmusic", "网易云音乐"},
            {"com.kugou.android.auto", "酷狗音乐 车机版"},
            {"com.kugou.android", "酷狗音乐"},
            {"com.tencent.qqmusiccar", "QQ音乐 车机版"},
            {"com.tencent.qqmusic", "QQ音乐"},
            {"cn.kuwo.kwmusiccar", "酷我音乐 车机版"},
            {"cn.kuwo.player", "酷我音乐"},
            {"com.luna.music.car", "汽水音乐"},
            {"com.byd.mediacenter", "媒体中心"}
    };

    /**
     * Choices offered for an auto-start delay, all in minutes.
     */
    public static final int[] AUTOSTART_DELAY_MINUTES = {3, 5, 6, 8, 10, 15, 20, 30};
    /**
     * Index-aligned with MUSIC_ACTION_LABELS: both arrays hold six entries, so entry i of one
     * describes entry i of the other, and adding a key code needs a label at the same index.
     */
    public static final int[] MEDIA_KEY_CODES = {
            KeyEvent.KEYCODE_MEDIA_NEXT,
            KeyEvent.KEYCODE_MEDIA_PREVIOUS,
            289,
            291,
            292,
            293
    };
    public static final String[] MUSIC_ACTION_LABELS = {"下一曲", "上一曲", "模式", "音量滚轮向上", "音量滚轮向下", "音量滚轮按下"};
    /**
     * CONTROL_ACTION_KEYS and CONTROL_ACTION_LABELS are index-aligned, with twelve entries each;
     * index 0 has an empty key, the last is the custom announcement (its text asked for by a dialog).
     */
    public static final String[] CONTROL_ACTION_KEYS = {
            "",
            "music_toggle",
            "music_next",
            "music_prev",
            "vol_up",
            "vol_down",
            "ac_wind_up",
            "ac_wind_down",
            "ac_temp_up",
            "ac_temp_down",
            "ac_toggle",
            "tts_custom"
    };
    public static final String[] CONTROL_ACTION_LABELS = {
            "保持原功能", "播放/暂停", "下一曲", "上一曲", "音量+", "音量-", "空调风量+", "空调风量-", "空调温度+", "空调温度-", "空调开关", "自定义播报"
    };

    public final Context context;
    public final WindowManager windowManager;
    /**
     * Root of the inflated bar. It is null before showWidgetBar and after removeWidgetBar, and
     * most methods return early on null, so "bar exists" checks rest on this field alone.
     */
    public View widgetBarView;
    public RecyclerView widgetList;
    /**
     * Holds the cards as NamedValue items, always ending with the code-99 "add" entry that
     * saveWidgetOrder leaves out; its editMode flag decides whether bindHolder attaches click
     * listeners.
     */
    public WidgetCardAdapter widgetAdapter;
    public ItemTouchHelper dragHelper;
    /**
     * Replaced on every registerAdapterDataObserver call; the previous instance is unregistered
     * first, so only one DelayedScrollObserver is attached at a time.
     */
    public DelayedScrollObserver adapterObserver;
    /**
     * Registered once in showWidgetBar and unregistered in removeWidgetBar.
     */
    public RefreshDataObserver orderObserver;
    /**
     * Control on/off state keyed by control title. isControlOn reads it for every control except
     * "inside_light", which comes from "vehicle_ctrl_prefs"; a key that was never set counts as
     * off.
     */
    public final HashMap<String, Boolean> controlStates = new HashMap<>();
    /**
     * Non-null exactly while a picker view is attached; isPickerShowing tests this field, not
     * pickerShowing.
     */
    public View pickerView;
    public WidgetCardAdapter2 appPickerAdapter;
    /**
     * When set, the bar lives inside this container, getTopView returns it, and visibility,
     * translation and layout work are applied to it rather than to widgetBarView.
     */
    public ViewGroup embeddedContainer;
    public View settingsView;
    public View settingsStatusMask;
    /**
     * Bound to the main looper, so every task posted here runs on the UI thread; removeWidgetBar
     * clears all of its queued tasks at once.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean mediaActive = false;
    public boolean musicPlaying = false;
    /**
     * These flags are volatile because setPaused, setMusicActive and the other setters may be
     * called from other threads and read them before hopping to the main thread.
     */
    public volatile boolean widgetVisible = true;
    public volatile boolean barLocked = false;
    /**
     * Used by dismissPicker as a one-shot guard: it is set when the hide animation starts so a
     * second dismissal does not start another, and removeWidgetBar resets it.
     */
    public volatile boolean pickerShowing = false;
    /**
     * dismissSettings returns at once while this is true; showSettings resets it to false each
     * time the panel opens.
     */
    public boolean settingsDismissed = false;

    /**
     * Set from showWidgetBar's second argument; layoutEmbedded and the picker height use it, and
     * layoutEmbedded raises it to the service override or the system dimension when those are
     * larger.
     */
    public int navBarHeight;
    /**
     * Always cast to NavBarClickHandler where it is used, so any callback assigned here must be
     * one.
     */
    public NavigationClickListener serviceCallback;

    public CarModelReceiver itemCallback;
    public LayoutListener layoutListener;

    /**
     * Blur source shared by all cards. showWidgetBar falls back to WallpaperAdapter.blackBitmap
     * when it is missing or recycled, and applyBlur skips its work while it is unusable.
     */
    public Bitmap wallpaperBlur;

    /**
     * Double.MIN_VALUE is the smallest positive double, not a negative number, so this starting
     * value sits just above zero.
     */
    public double lastSpeed = Double.MIN_VALUE;
    public int savedIndex = -1;
    public int savedHeight = -1;
    /**
     * -1 marks unknown totals; applyTripInfo writes parsed values or sets all three back to -1
     * when it gets no data.
     */
    public double totalMileage = -1, totalElecConsumption = -1, totalFuelConsumption = -1;
    public long tripUpdateTime = -1;
    public boolean tripValid = false;
    public double tripAverageSpeed = 0;
    public int tripIndex = -1;
    public double tripRate = -1;
    /**
     * Both start null so the first applyTheme call always runs; later calls skip unless forced or
     * the theme flag changed.
     */
    public Boolean themeDark = null;
    public Boolean themeDarkBackup = null;
    public String nowPlayingTitle, nowPlayingArtist;
    public Bitmap nowPlayingArt;
    public String pendingLabel;
    public Bitmap pendingArt;
    public long lastBlurSeq = 0;
    /**
     * While paused is true, setNowPlaying, setMusicActive and setMusicPlaying only record into the
     * three pending fields below; applyPausedState clears and replays them when the pause ends.
     */
    public volatile boolean paused = false;
    public volatile boolean pendingRefresh = false;
    public volatile Boolean pendingDark = null;
    public volatile Boolean pendingPlaying = null;
    /**
     * Time of the last applyBlur pass, used to throttle passes to one per 32 ms;
     * scheduleBlurRefresh sets it to 0 so the next pass is not skipped.
     */
    public long lastBlurRun = 0L;

    /**
     * Weak so a recycled or detached holder is not kept alive; findMusicHolder checks that the
     * cached holder is still a child of the current list before using it.
     */
    public WeakReference<MusicViewHolder> cachedMusicHolder;
    /**
     * The music card's title scrolls (is selected) while media is active.
     */
    public boolean titleSelected = false;

    public WidgetBarManager(android.content.Context context, WindowManager windowManager) {
        this.context = context;
        this.windowManager = windowManager;
        // TTS preferences are loaded once per manager, before any card or settings page can
        // trigger an announcement.
        TtsHelper.getInstance().loadPreferences(context);
    }

    // Flies a small dot from the source view towards the widget bar, then runs the end action.
    public static void animateFlyToBar(WidgetBarManager manager, View source, Runnable endAction) {
        // With no bar or no source view there is nothing to animate, so endAction runs right away
        // at the end; every path runs endAction once, directly or through the animation's end
        // action.
        if (manager.widgetBarView != null && source != null) {
            int[] sourcePos = new int[2];
            source.getLocationOnScreen(sourcePos);
            int[] barPos = new int[2];
            manager.widgetBarView.getLocationOnScreen(barPos);
            // Target is the bar's centre in screen coordinates, which matches the overlay window's
            // coordinate space because the dot uses TOP|START gravity.
            float targetX = manager.widgetBarView.getWidth() / 2.0f + barPos[0];
            float targetY = manager.widgetBarView.getHeight() / 2.0f + barPos[1];
            View dot = new View(manager.context);
            // The dot is 16 dp square; at density 1.5 that is 24 px, so half is 12 px.
            int size = manager.dpRounded(16);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(0x881976D2);
            dot.setBackground(drawable);
            // The window type constant depends on the API level, and the dot gets a separate
            // translucent window of its own size.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                    Build.VERSION.SDK_INT >= 26 ? 2038 : 2003, 280, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.START;
            int half = size / 2;
            // Places the dot's top-left so its centre sits on the source's centre: a 100 px wide
            // source at x=400 with a 24 px dot gives 50 + 400 - 12 = 438.
            params.x = source.getWidth() / 2 + sourcePos[0] - half;
            params.y = source.getHeight() / 2 + sourcePos[1] - half;
            try {
                // If the overlay cannot be added, the caller's action still runs and the method
                // returns without animating.
                manager.windowManager.addView(dot, params);
            } catch (Exception e) {
                endAction.run();
                return;
            }
            float halfSize = size / 2.0f;
            // Translation runs from the dot's centre to the bar's centre: with params.y=438 and a
            // 24 px dot the centre is 450, so a bar centre of 1000 gives deltaY 550.
            float deltaY = targetY - (params.y + halfSize);
            dot.animate()
                    .translationX(targetX - (params.x + halfSize))
                    .translationY(deltaY)
                    .scaleX(0.3f)
                    .scaleY(0.3f)
                    .alpha(0.3f)
                    .setDuration(650L)
                    .setInterpolator(HIDE_INTERPOLATOR)
                    .withLayer()
                    .withEndAction(new OverlayEndAction(manager, dot, 13, endAction))
                    .start();
            return;
        }
        endAction.run();
    }

    /**
     * Rebinds only the children attached to the list; holders in the view cache are left as they
     * are.
     */
    public static void rebindAllHolders(WidgetBarManager manager) {
        if (manager.widgetList != null) {
            for (int i = 0; i < manager.widgetList.getChildCount(); i++) {
                RecyclerView list = manager.widgetList;
                manager.bindHolder(list.getChildViewHolder(list.getChildAt(i)));
            }
        }
    }

    /**
     * Corner radius is 18 dp in pixels; with a blur drawable the panel gets two layers, the blur
     * under a transparent rounded shape that carries only the border.
     */
    public static void applyPanelBackground(LinearLayout layout, boolean dark, float density) {
        float radius = 18.0f * density;
        RoundedBitmapDrawable blur = DrawableFactory.createBlurBackground(ThemeColors.panelStroke(dark), radius, layout);
        if (blur != null) {
            GradientDrawable border = new GradientDrawable();
            border.setColor(0);
            border.setCornerRadius(radius);
            // The stroke is at least 1 px: density 0.75 rounds to 1, density 2.0 gives 2.
            border.setStroke(Math.max(1, Math.round(density)), ThemeColors.borderColor(dark));
            layout.setBackground(new LayerDrawable(new Drawable[]{blur, border}));
            return;
        }
        // With no blur drawable the activity is asked for a new blur, and a solid fill with the
        // same radius and stroke stands in until the panel background is applied again.
        MainActivity activity = MainActivity.getInstance();
        if (activity != null) {
            activity.requestBlurUpdate();
        }
        GradientDrawable fill = new GradientDrawable();
        fill.setColor(ThemeColors.panelStroke(dark));
        fill.setCornerRadius(radius);
        fill.setStroke(Math.max(1, Math.round(density)), ThemeColors.borderColor(dark));
        layout.setBackground(fill);
    }

    /**
     * Maps a saved numeric card code to a fresh entry. Codes 5, 7, 8, 9 and 99 give null, so such
     * tokens are dropped when showWidgetBar restores the order; app cards are stored as "app:"
     * tokens and never come through here.
     */
    public static NamedValue getEntryForId(int id) {
        switch (id) {
            case 0:
                return new NamedValue(0, "地图导航");
            case 1:
                return new NamedValue(1, "音乐播放");
            case 2:
                return new NamedValue(2, "车辆控制");
            case 3:
                return new NamedValue(3, "胎压监测");
            case 4:
                return new NamedValue(4, "设置");
            case 6:
                return new NamedValue(6, "本次行程");
            case 10:
                return new NamedValue(10, "原桌面");
            case 11:
                return new NamedValue(11, "环境信息");
            default:
                return null;
        }
    }

    /**
     * A custom package wins only if it is non-blank and installed: getPackageInfo throws for an
     * unknown package, which is logged and falls through to "music_app_package", whose default is
     * "".
     */
    public static String getMusicPackage(android.content.Context c) {
        String custom = c.getSharedPreferences("launcher_prefs", android.content.Context.MODE_PRIVATE).getString("custom_music_package_name", "");
        if (custom != null && !custom.trim().isEmpty()) {
            try {
                // The lookup and the returned value both use the trimmed name, so surrounding
                // spaces typed into the setting do not matter.
                c.getPackageManager().getPackageInfo(custom.trim(), 0);
                FileLogger.info("WidgetBarMgr", "Using custom music package: " + custom);
                return custom.trim();
            } catch (Exception e) {
                FileLogger.warn("WidgetBarMgr", "Custom music package not found: " + custom);
            }
        }
        return c.getSharedPreferences("launcher_prefs", android.content.Context.MODE_PRIVATE).getString("music_app_package", "");
    }

    /**
     * Slot 0 defaults to "daylight"; any other index reads "vehicle_slot_1" with default "trunk",
     * so only 0 and 1 are distinct slots.
     */
    public static String getSlotControl(Context c, int i) {
        SharedPreferences prefs = c.getSharedPreferences("widget_bar_prefs", Context.MODE_PRIVATE);
        String key = i == 0 ? "vehicle_slot_0" : "vehicle_slot_1";
        String fallback = i == 0 ? "daylight" : "trunk";
        String value = prefs.getString(key, fallback);
        // The lock control is no longer offered in a slot; migrate it to the daylight control.
        if ("lock".equals(value)) {
            value = "daylight";
            // The migrated value is written back, so later reads take the plain path.
            prefs.edit().putString(key, value).apply();
        }
        return value;
    }

    /**
     * Reads the theme flag once and returns early when not forced and both cached copies already
     * equal it. Otherwise it restyles every attached card, re-registers the data observer, retints
     * the music card and notifies the adapter with a "theme" payload.
     */
    public final void applyTheme(boolean force) {
        boolean dark = ThemeColors.isLightMode(this.context);
        if (!force && themeDark != null && themeDark == dark && themeDarkBackup != null && themeDarkBackup == dark) {
            return;
        }
        themeDark = dark;
        themeDarkBackup = dark;
        if (widgetAdapter != null) {
            widgetAdapter.nightMode = dark;
        }

        if (widgetList != null) {
            int fillColor = ThemeColors.dividerColor(dark);
            for (int i = 0; i < widgetList.getChildCount(); i++) {
                View childAt = widgetList.getChildAt(i);
                // Density is read per child, so the corner radius is 8 dp in that card's own
                // context.
                float density = childAt.getContext().getResources().getDisplayMetrics().density;
                float cornerRadius = density * 8f;
                // A card keeps its RoundedBitmapDrawable under this tag, and applyBlur finds it there
                // to set the crop. A new drawable must therefore also be tagged.
                Object tag = childAt.getTag(ViewIds.tag_blur_crop_drawable);
                if (tag instanceof RoundedBitmapDrawable) {
                    RoundedBitmapDrawable rbd = (RoundedBitmapDrawable) tag;
                    // A reused drawable only gets the new fill colour on both its field and its
                    // paint, keeping the bitmap and crop that applyBlur already set.
                    rbd.fillColor = fillColor;
                    rbd.fillPaint.setColor(fillColor);
                    rbd.invalidateSelf();
                    // Full bitmap opacity is enforced in both branches, so a card left faded by
                    // other code shows its blur fully after a theme change.
                    if (rbd.bitmapAlpha != 255) {
                        rbd.bitmapAlpha = 255;
                        rbd.invalidateSelf();
                    }
                } else {
                    // A new drawable starts from the current wallpaperBlur with no crop; applyBlur
                    // sets the crop later by finding it through the tag.
                    RoundedBitmapDrawable rbd = new RoundedBitmapDrawable(wallpaperBlur, fillColor, cornerRadius);
                    if (rbd.bitmapAlpha != 255) {
                        rbd.bitmapAlpha = 255;
                        rbd.invalidateSelf();
                    }
                    childAt.setBackground(rbd);
                    childAt.setTag(ViewIds.tag_blur_crop_drawable, rbd);
                }
                ThemeColors.applyTextTheme(childAt, dark);

                // With the flag set, the media and vehicle icons are tinted with the subtitle
                // colour and lose their backgrounds; with it clear only the tint is removed, so a
                // background dropped earlier is not restored here.
                int[] mediaIds = {ViewIds.btn_music_prev, ViewIds.btn_music_play, ViewIds.btn_music_next, ViewIds.iv_vehicle_lock, ViewIds.iv_vehicle_trunk};
                for (int id : mediaIds) {
                    View v = childAt.findViewById(id);
                    if (v instanceof ImageView) {
                        if (dark) {
                            ((ImageView) v).setColorFilter(ThemeColors.subtitleColor(true), PorterDuff.Mode.SRC_IN);
                            v.setBackground(null);
                        } else {
                            ((ImageView) v).clearColorFilter();
                        }
                    }
                }

                // The home and company buttons are containers, so the tint goes to each ImageView
                // child rather than to the button.
                int[] navPairIds = {ViewIds.btn_nav_home, ViewIds.btn_nav_company};
                for (int id : navPairIds) {
                    View v = childAt.findViewById(id);
                    if (v != null && dark) {
                        v.setBackground(null);
                    }
                    if (v instanceof ViewGroup) {
                        ViewGroup vg = (ViewGroup) v;
                        for (int j = 0; j < vg.getChildCount(); j++) {
                            View child = vg.getChildAt(j);
                            if (child instanceof ImageView) {
                                ImageView iv = (ImageView) child;
                                if (dark) {
                                    iv.setColorFilter(ThemeColors.subtitleColor(true), PorterDuff.Mode.SRC_IN);
                                } else {
                                    iv.clearColorFilter();
                                }
                            }
                        }
                    }
                }

                // The vehicle slot buttons lose their backgrounds only when the flag is set, as
                // with the media icons.
                if (dark) {
                    int[] vehicleIds = {ViewIds.btn_vehicle_lock, ViewIds.btn_vehicle_trunk};
                    for (int id : vehicleIds) {
                        View v = childAt.findViewById(id);
                        if (v != null) {
                            v.setBackground(null);
                        }
                    }
                }
            }
            // Re-registering replaces the data observer and posts the UiBindTask again, so the
            // theme pass ends in the same state as a fresh bind.
            registerAdapterDataObserver();
            MusicViewHolder mvh = findMusicHolder();
            if (mvh != null) {
                updateMusicIcons(mvh);
            }

            if (widgetAdapter != null) {
                // A payload lets the adapter do a partial bind on every item instead of a full
                // rebind.
                widgetAdapter.notifyItemRangeChanged(0, widgetAdapter.getItemCount(), "theme");
            }
        }
        // The bar's own tint and blur views are hidden for either theme, because each card draws
        // its own blurred background.
        if (widgetBarView != null) {
            widgetBarView.setBackgroundColor(Color.TRANSPARENT);
            View v = widgetBarView.findViewById(ViewIds.v_blur_tint);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
            ImageView iv = widgetBarView.findViewById(ViewIds.iv_blur_bg);
            if (iv != null) {
                iv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gives a Switch the accent-based thumb and track, no text, and a fixed 50 by 28 dp size; it
     * returns at once for null, so styleSwitches can pass any view it finds.
     */
    public final void styleSwitch(Switch sw) {
        if (sw == null) return;
        boolean l = ThemeColors.isLightMode(context);
        int p = ThemeColors.accentColor(l);
        sw.setThumbResource(DrawableIds.switch_thumb);
        sw.setTrackResource(DrawableIds.switch_track);
        // A ColorStateList takes the first state set that matches, so the empty set at the end is
        // the fallback when neither earlier set applies.
        int[][] s = new int[][]{new int[]{-16842910}, new int[]{16842912}, new int[0]};
        int[] c = new int[]{l ? -2038550 : -11184811, -1, l ? -1 : -4671304};
        int[] k = new int[]{l ? 858073651 : 587202559, p, l ? 858073651 : 872415231};
        sw.setThumbTintList(new ColorStateList(s, c));
        sw.setTrackTintList(new ColorStateList(s, k));
        sw.setThumbTintMode(PorterDuff.Mode.SRC_IN);
        sw.setTrackTintMode(PorterDuff.Mode.SRC_IN);
        sw.setShowText(false);
        sw.setText(null);
        sw.setTextOn("");
        sw.setTextOff("");
        sw.setSplitTrack(false);
        // dp adds 0.5 and truncates, which rounds for positive values: 50 dp at density 1.5 is 75
        // px and 28 dp is 42 px.
        int i = dp(50);
        int h = dp(28);
        sw.setSwitchMinWidth(i);
        sw.setThumbTextPadding(0);
        sw.setMinWidth(i);
        sw.setMinimumWidth(i);
        sw.setMinHeight(h);
        sw.setMinimumHeight(h);
        ViewGroup.LayoutParams lp = sw.getLayoutParams();
        if (lp != null) {
            boolean changed = false;
            // Layout params are written back only when width or height differs, avoiding a layout
            // request when the size already fits.
            if (lp.width != i) {
                lp.width = i;
                changed = true;
            }
            if (lp.height != h) {
                lp.height = h;
                changed = true;
            }
            if (changed) {
                sw.setLayoutParams(lp);
            }
        }
        sw.setPadding(0, 0, 0, 0);
        sw.setIncludeFontPadding(false);
    }

    /**
     * Walks the tree depth-first, styling each Switch it finds; a Switch is not a ViewGroup, so it
     * is styled and not descended into.
     */
    public final void styleSwitches(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof Switch) {
            styleSwitch((Switch) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                styleSwitches(group.getChildAt(i));
            }
        }
    }

    /**
     * Posts the UiBindTask first, then swaps the data observer. Unregistering an observer that is
     * not registered throws IllegalStateException, which is ignored here, so repeated calls never
     * leave two observers attached.
     */
    public final void registerAdapterDataObserver() {
        if (widgetList != null && widgetAdapter != null) {
            mainHandler.post(new UiBindTask(this, 0));
            if (adapterObserver != null) {
                try {
                    widgetAdapter.unregisterAdapterDataObserver(adapterObserver);
                } catch (Exception ignored) {
                }
            }
            adapterObserver = new DelayedScrollObserver(this);
            widgetAdapter.registerAdapterDataObserver(adapterObserver);
        }
    }

    /**
     * Chooses listeners by holder type and reads edit mode once at the start, so a holder bound
     * during edit mode has no click actions until it is bound again.
     */
    public final void bindHolder(RecyclerView.ViewHolder holder) {
        boolean editMode = widgetAdapter != null && widgetAdapter.editMode;
        if (holder instanceof NavButtonsHolder) {
            NavButtonsHolder navHolder = (NavButtonsHolder) holder;
            // Each listener gets a new instance per bind, so rebinding replaces the previous
            // listener.
            navHolder.homeButton.setOnTouchListener(new PressFeedbackListener(4));
            navHolder.companyButton.setOnTouchListener(new PressFeedbackListener(4));
            navHolder.homeButton.setOnClickListener(editMode ? null : new WidgetClickListener(this, 1));
            navHolder.companyButton.setOnClickListener(editMode ? null : new WidgetClickListener(this, 3));
        } else if (holder instanceof MusicViewHolder) {
            MusicViewHolder mvh = (MusicViewHolder) holder;
            String musicPackage = getMusicPackage(this.context);
            if (mvh.favButton != null) {
                // The favourite button is hidden only for the media-center package named last in
                // MUSIC_APPS; any other package, including "", shows it.
                mvh.favButton.setVisibility("com.byd.mediacenter".equals(musicPackage) ? View.GONE : View.VISIBLE);
            }
            // The whole card, art and title always get listeners; edit mode chooses which
            // listener, unlike the buttons below, which lose theirs.
            setupTouchTarget(mvh.itemView, editMode);
            setupTouchTarget(mvh.albumArtView, editMode);
            setupTouchTarget(mvh.titleView, editMode);

            if (editMode) {
                mvh.favButton.setOnClickListener(null);
                mvh.prevButton.setOnClickListener(null);
                mvh.playButton.setOnClickListener(null);
                mvh.nextButton.setOnClickListener(null);
            } else {
                setupButtonTap(mvh.favButton, new UiBindTask(this, 4));
                setupButtonTap(mvh.prevButton, new UiBindTask(this, 5));
                setupButtonTap(mvh.playButton, new UiBindTask(this, 6));
                setupButtonTap(mvh.nextButton, new UiBindTask(this, 7));
            }

            if (mvh.favButton != null) {
                // The filled icon follows musicPlaying. The tint is applied only when nothing is
                // playing here while the service reports active playback.
                mvh.favButton.setImageResource(musicPlaying ? DrawableIds.ic_music_favorite_filled : DrawableIds.ic_music_favorite);
                NavBarService service = NavBarService.instance;
                boolean tinted = !musicPlaying && service != null && service.playbackActive;
                if (tinted) {
                    mvh.favButton.setColorFilter(ThemeColors.subtitleColor(true), PorterDuff.Mode.SRC_IN);
                } else {
                    mvh.favButton.clearColorFilter();
                }
            }
        } else if (holder instanceof VehicleViewHolder) {
            VehicleViewHolder vvh = (VehicleViewHolder) holder;
            if (vvh.carView != null) {
                vvh.carView.setOnTouchListener(new PressFeedbackListener(4));
                vvh.carView.setOnClickListener(!editMode ? new WidgetClickListener(this, 4) : null);
            }
            bindVehicleSlot(vvh, 0, editMode);
            bindVehicleSlot(vvh, 1, editMode);
        } else if (holder instanceof TyreViewHolder) {
            TyreViewHolder tvh = (TyreViewHolder) holder;
            tvh.itemView.setOnClickListener(!editMode ? new WidgetClickListener(this, 5) : null);
        } else if (holder instanceof TripViewHolder) {
            TripViewHolder trvh = (TripViewHolder) holder;
            if (trvh.switchView != null) {
                trvh.switchView.setVisibility(View.GONE);
            }
            // Each bind of the trip card asks the core service for fresh trip info; with no
            // service or no client nothing is requested and the card shows whatever it last had.
            if (NavBarService.instance != null) {
                com.xy.launcher.NavBarService s = NavBarService.instance;
                CoreServiceClient client = CoreServiceClient.getInstance();
                if (client != null) {
                    client.sendCommand("getTripInfo", null, new NavBarServiceCallback(s, 9));
                }
            }
            trvh.itemView.setOnClickListener(!editMode ? new WidgetClickListener(this, 6) : null);
        } else if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).itemView.setOnClickListener(!editMode ? new WidgetClickListener(this, 7) : null);
        } else if (holder instanceof MapViewHolder) {
            MapViewHolder mvh = (MapViewHolder) holder;
            mvh.itemView.setOnClickListener(!editMode ? new WidgetClickListener(this, 2) : null);
        } else if (holder instanceof AppItemViewHolder) {
            if (editMode) {
                holder.itemView.setOnClickListener(null);
            } else {
                // getAdapterPosition returns -1 while an update is pending, and the range check
                // skips binding a listener in that case.
                int pos = holder.getAdapterPosition();
                if (pos >= 0 && pos < widgetAdapter.getItemCount()) {
                    // Reads from a copy of the items list, and the listener holds the NamedValue
                    // itself, so a later reorder does not change which app the card opens.
                    NamedValue entry = (NamedValue) new ArrayList<>(widgetAdapter.items).get(pos);
                    holder.itemView.setOnClickListener(new MultiClickListener(10, this, entry));
                }
            }
        }
    }

    /**
     * The current scale is captured so the press listener can return the button to it; system
     * click sounds are off because MultiClickListener handles the tap.
     */
    public final void setupButtonTap(ImageView btn, UiBindTask callback) {
        if (btn == null) return;
        float scaleX = btn.getScaleX();
        float scaleY = btn.getScaleY();
        btn.setSoundEffectsEnabled(false);
        btn.setOnTouchListener(new PressScaleTouchListener(scaleX, scaleY));
        btn.setOnClickListener(new MultiClickListener(13, this, callback));
    }

    /**
     * Unlike the music buttons, these views keep a click listener in edit mode, switching between
     * two actions of WidgetClickListener.
     */
    public final void setupTouchTarget(View v, boolean editMode) {
        if (v == null) return;
        v.setSoundEffectsEnabled(false);
        v.setOnTouchListener(new PressFeedbackListener(4));
        v.setOnClickListener(editMode ? new WidgetClickListener(this, 15) : new WidgetClickListener(this, 16));
    }

    /**
     * Slot 0 fills the views named "lock" and slot 1 the views named "trunk"; the control actually
     * shown comes from getSlotControl, not from those names.
     */
    public final void bindVehicleSlot(VehicleViewHolder holder, int slot, boolean editMode) {
        View btn = slot == 0 ? holder.lockButton : holder.trunkButton;
        ImageView imageView = slot == 0 ? holder.lockIcon : holder.trunkIcon;
        TextView labelView = slot == 0 ? holder.lockLabel : holder.trunkLabel;
        // Without the slot's button view nothing is bound at all, including the icon and label.
        if (btn == null) return;

        android.content.Context ctx = this.context;
        String controlTitle = getSlotControl(ctx, slot);
        TileInfo spec = findControl(controlTitle);
        if (spec == null) {
            // An unknown stored key falls back to the slot's default and writes it back, so the
            // same fallback is not repeated on the next bind.
            spec = findControl(slot == 0 ? "daylight" : "trunk");
            controlTitle = spec.title;
            ctx.getSharedPreferences("widget_bar_prefs", Context.MODE_PRIVATE).edit()
                    .putString(slot == 0 ? "vehicle_slot_0" : "vehicle_slot_1", controlTitle).apply();
        }

        // The icon and label are refreshed on every bind, so calling this again is how the vehicle
        // card picks up new state.
        updateControlView(imageView, labelView, spec, isControlOn(spec));

        btn.setOnTouchListener(new PressFeedbackListener(4));
        btn.setOnClickListener(editMode ? null : new MultiClickListener(11, this, controlTitle));
        // The click listener carries the control key, while the long-click listener carries the
        // slot index so that slot can be reassigned.
        btn.setOnLongClickListener(!editMode ? new SlotLongClickAction(this, slot, 18) : null);
    }

    /**
     * The bar counts as shown only when it exists, is wanted, is not locked, is VISIBLE, has alpha
     * of at least 0.99 and its top view sits within half a pixel of its resting place, so
     * mid-animation frames count as hidden.
     */
    public final boolean isBarShown() {
        if (widgetBarView == null || widgetList == null || !widgetVisible || barLocked || widgetBarView.getVisibility() != View.VISIBLE || widgetBarView.getAlpha() < 0.99f) {
            return false;
        }
        View tv = getTopView();
        return tv != null && tv.getVisibility() == View.VISIBLE && Math.abs(tv.getTranslationY()) < 0.5f;
    }

    /**
     * Skips work unless the bar is fully shown, at most once per 32 ms, and only while
     * wallpaperBlur is usable. Each card's tagged drawable then gets a crop rectangle matching its
     * position on screen.
     */
    public final void applyBlur() {
        android.content.Context ctx = this.context;
        if (!isBarShown()) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastBlurRun < 32L) {
            return;
        }
        lastBlurRun = now;
        if (widgetList == null) {
            return;
        }
        Bitmap bmp = wallpaperBlur;
        if (bmp == null || bmp.isRecycled()) {
            return;
        }
        int bw = bmp.getWidth();
        int bh = bmp.getHeight();
        int sw = 0;
        int sh = 0;
        try {
            android.graphics.Point p2 = new android.graphics.Point();
            android.view.WindowManager wm = (android.view.WindowManager) ctx.getSystemService("window");
            // getRealSize includes system bars; if it fails or gives zeros, DisplayMetrics is
            // used, which may leave out system bars.
            if (wm != null) wm.getDefaultDisplay().getRealSize(p2);
            android.util.DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
            sw = (p2.x > 0) ? p2.x : dm.widthPixels;
            sh = (p2.y > 0) ? p2.y : dm.heightPixels;
        } catch (Throwable t) {
            android.util.DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
            sw = dm.widthPixels;
            sh = dm.heightPixels;
        }
        // The wallpaper is center-cropped to the screen; map each card's screen position into bitmap space.
        float ratio = Math.max(sw / (float) bw, sh / (float) bh);
        float vw = bw * ratio;
        float vh = bh * ratio;
        float costToAdd = (vw - sw) / 2f;
        float costToHit = (vh - sh) / 2f;
        int[] pos = new int[2];
        for (int i = 0; i < widgetList.getChildCount(); i++) {
            View v = widgetList.getChildAt(i);
            if (v == null) continue;
            Object tag = v.getTag(ViewIds.tag_blur_crop_drawable);
            if (tag instanceof RoundedBitmapDrawable) {
                RoundedBitmapDrawable rbd = (RoundedBitmapDrawable) tag;
                v.getLocationOnScreen(pos);
                // Example: screen 1920x720, bitmap 960x540 gives ratio max(2.0, 1.33) = 2.0,
                // scaled size 1920x1080 and offsets 0 and 180; a 300x190 card at (100, 600) crops
                // (50, 390) sized 150x95.
                int cropX = Math.max(0, Math.round((pos[0] + costToAdd) / ratio));
                int cropY = Math.max(0, Math.round((pos[1] + costToHit) / ratio));
                // Width and height are at least 1 so a card with zero size never asks for an empty
                // crop.
                int cropW = Math.max(1, Math.round(v.getWidth() / ratio));
                int cropH = Math.max(1, Math.round(v.getHeight() / ratio));
                rbd.setCrop(cropX, cropY, cropW, cropH);
                rbd.setBitmap(bmp);
            }
        }
    }

    /**
     * Clearing lastBlurRun makes the next applyBlur bypass the 32 ms throttle; posting through the
     * list queues the refresh on the UI thread.
     */
    public final void scheduleBlurRefresh() {
        View topView = widgetList;
        if (topView == null) return;
        lastBlurRun = 0L;
        topView.post(new UiBindTask(this, 1));
    }

    public final void setBlurOffset(int x, int y) {
        if (widgetList == null) {
            return;
        }
        // The task receives y before x, matching QuickSettingsTask2's constructor order.
        mainHandler.post(new QuickSettingsTask2(this, y, x, 3));
    }

    /**
     * The "blur" payload asks the adapter for a partial rebind of all cards; crop positions are
     * recomputed only if the bar is currently shown.
     */
    public final void refreshBlurredItems() {
        if (widgetList != null && widgetAdapter != null) {
            widgetAdapter.notifyItemRangeChanged(0, widgetAdapter.getItemCount(), "blur");
            if (isBarShown()) {
                scheduleBlurRefresh();
            }
        }
    }

    public final boolean isPickerShowing() {
        return pickerView != null;
    }

    public final boolean isSettingsShowing() {
        return settingsView != null;
    }

    /**
     * Looser than isBarShown: any alpha above half counts and translation is ignored.
     */
    public final boolean isBarMostlyVisible() {
        return widgetBarView != null && widgetBarView.getVisibility() == View.VISIBLE && widgetBarView.getAlpha() > 0.5f;
    }

    public final void enableHardwareLayer() {
        if (widgetBarView == null) return;
        View tv = getTopView();
        // The layer type is set only when it differs, since each change rebuilds the view's
        // rendering layer.
        if (tv.getLayerType() != View.LAYER_TYPE_HARDWARE) {
            tv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    /**
     * Slides the view down by its own height while fading it. Before the first layout getHeight is
     * 0, so the measured height is tried, then 400 dp, so the view still leaves the screen.
     */
    public final void hideView(View tv) {
        if (tv == null) return;
        tv.animate().cancel();
        int h = tv.getHeight();
        if (h <= 0) h = tv.getMeasuredHeight();
        if (h <= 0) {
            h = dpRounded(400);
        }
        float offScreen = h;
        tv.animate()
                .translationY(offScreen)
                .alpha(0f)
                .setDuration(650)
                .setInterpolator(HIDE_INTERPOLATOR)
                .withLayer()
                .withEndAction(new SettingsPageSetup(1, tv, this))
                .start();
    }

    /**
     * Returns when the bar is locked open, or when it is already fully shown at rest. Otherwise
     * widgetVisible is cleared first so that setBarVisible(true) sees a change and dispatches the
     * show task even when the flag was already true.
     */
    public final void updateVisibility() {
        if (widgetBarView == null) return;
        if (barLocked && widgetVisible) return;
        View topView = getTopView();
        if (widgetVisible && widgetBarView.getVisibility() == View.VISIBLE && widgetBarView.getAlpha() >= 0.99f && topView.getTranslationY() == 0) {
            return;
        }
        widgetVisible = false;
        setBarVisible(true);
    }

    /**
     * Sizes the container to the bar height and keeps it above the navigation bar: the bottom
     * margin is the largest of navBarHeight, the service override and the system dimension, plus 8
     * dp.
     */
    public final void layoutEmbedded(int barH) {
        if (embeddedContainer == null) return;
        if (!(embeddedContainer.getLayoutParams() instanceof android.widget.FrameLayout.LayoutParams)) return;
        android.widget.FrameLayout.LayoutParams lp = (android.widget.FrameLayout.LayoutParams) embeddedContainer.getLayoutParams();
        lp.height = barH;
        int safeNavH = Math.max(0, navBarHeight);
        try {
            if (NavBarService.instance != null && NavBarService.instance.navBarHeightOverride > 0) {
                safeNavH = Math.max(safeNavH, NavBarService.instance.navBarHeightOverride);
            }
        } catch (Throwable ignored) {
        }
        int realNavH = 0;
        int resId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resId > 0) {
            realNavH = context.getResources().getDimensionPixelSize(resId);
        }
        // Example at density 1.5: navBarHeight 60, no override and a 48 px system dimension give
        // 60, plus 12 px for 8 dp, a bottom margin of 72.
        int finalNavH = Math.max(safeNavH, realNavH);
        lp.bottomMargin = finalNavH + dpRounded(8);
        lp.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL;
        embeddedContainer.setLayoutParams(lp);
    }

    /**
     * Moves the existing bar into a new container; passing the current container does nothing.
     * Before showWidgetBar only the field changes and nothing is added.
     */
    public final void setContainer(ViewGroup container) {
        if (container == embeddedContainer) return;
        embeddedContainer = container;
        if (widgetBarView != null) {
            try {
                if (widgetBarView.getParent() != null) {
                    ((ViewGroup) widgetBarView.getParent()).removeView(widgetBarView);
                }
            } catch (Exception ignored) {
            }
            int h = getWidgetBarHeight();
            android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, h);
            // removeAllViews clears whatever the new container held, so it must be dedicated to
            // the bar.
            container.removeAllViews();
            container.addView(widgetBarView, lp);
            layoutEmbedded(h);
            // The new container's visibility follows widgetVisible, so a hidden bar stays hidden
            // after the move.
            container.setVisibility(widgetVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Tints prev, play and next whenever the service reports active playback. The favourite button
     * is tinted only when nothing plays here while the service is active, the same rule bindHolder
     * applies.
     */
    public final void updateMusicIcons(MusicViewHolder vh) {
        boolean hasController = NavBarService.instance != null && NavBarService.instance.playbackActive;
        ImageView[] iconViews = {vh.prevButton, vh.playButton, vh.nextButton};
        for (ImageView iv : iconViews) {
            if (iv != null) {
                if (hasController) {
                    iv.setColorFilter(ThemeColors.subtitleColor(true), PorterDuff.Mode.SRC_IN);
                } else {
                    iv.clearColorFilter();
                }
            }
        }
        if (vh.favButton != null) {
            if (musicPlaying || !hasController) {
                vh.favButton.clearColorFilter();
            } else {
                vh.favButton.setColorFilter(ThemeColors.subtitleColor(true), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Runs at once on the main thread; from other threads it posts, so the pause takes effect
     * later and setters that run before then still see the old flag.
     */
    public final void setPaused(boolean p) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            applyPausedState(p);
        } else {
            mainHandler.post(new WidgetActionRunnable(this, p, 3));
        }
    }

    public final void applyPausedState(boolean p) {
        // A repeated value is ignored, so pausing twice and resuming once still replays.
        if (this.paused == p) return;
        this.paused = p;
        if (p) return;
        // Replay the updates that arrived while paused.
        boolean hasData = pendingRefresh;
        Boolean active = pendingDark;
        Boolean playing = pendingPlaying;
        pendingRefresh = false;
        pendingDark = null;
        pendingPlaying = null;
        if (hasData) {
            String title = nowPlayingTitle;
            String artist = nowPlayingArtist;
            // The replay passes the stored nowPlayingArt, which holds the last non-null art.
            setNowPlaying(nowPlayingArt, title, artist);
        }
        if (active != null) {
            setMusicActive(active);
        }
        if (playing != null) {
            setMusicPlaying(playing);
        }
    }

    /**
     * Title and artist are always replaced, even with null, but null art keeps the previous art.
     * When paused it only flags a refresh; applyPausedState later replays it.
     */
    public final void setNowPlaying(Bitmap art, String title, String artist) {
        nowPlayingTitle = title;
        nowPlayingArtist = artist;
        if (art != null) nowPlayingArt = art;
        if (paused) {
            pendingRefresh = true;
            if (paused) return;
        }
        if (widgetList == null) return;
        // The task gets the art argument as passed, possibly null, not the stored nowPlayingArt.
        DispatchRunnable2 task = new DispatchRunnable2(this, title, artist, art, 9);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /**
     * Icon and label for one control. The icon scale depends on the control title, and titles not
     * listed keep scale 1. Each label side uses its own field when non-null and falls back to
     * subtitle.
     */
    public static void updateControlView(ImageView vh, TextView vh2, TileInfo data, boolean checked) {
        if (vh != null) {
            vh.setImageResource(checked ? data.spanY : data.spanX);
            float cur = 1f;
            switch (data.title) {
                case "trunk":
                    cur = 1.18f;
                    break;
                case "daylight":
                    cur = 1.3f;
                    break;
                case "inside_light":
                    cur = 1.2f;
                    break;
                case "energy_feedback":
                    cur = 1.2f;
                    break;
                case "engine_voice":
                    cur = 1.15f;
                    break;
            }
            vh.setScaleX(cur);
            vh.setScaleY(cur);
        }
        if (vh2 != null) {
            vh2.setText(checked ? (data.resourceName != null ? data.resourceName : data.subtitle) : (data.packageName != null ? data.packageName : data.subtitle));
        }
    }

    /**
     * "inside_light" state comes from "vehicle_ctrl_prefs" key "inside_light_active"; every other
     * control comes from controlStates, where a missing or null entry counts as off.
     */
    public final boolean isControlOn(TileInfo data) {
        if ("inside_light".equals(data.title)) {
            return context.getSharedPreferences("vehicle_ctrl_prefs", Context.MODE_PRIVATE).getBoolean("inside_light_active", false);
        } else {
            Boolean state = controlStates.get(data.title);
            return state != null && state;
        }
    }

    /**
     * Linear search over CONTROLS by exact, case-sensitive title; null and unknown keys both give
     * null.
     */
    public static TileInfo findControl(String str) {
        if (str == null) {
            return null;
        }
        TileInfo[] arr = CONTROLS;
        for (TileInfo tI : arr) {
            if (tI.title.equals(str)) {
                return tI;
            }
        }
        return null;
    }

    /**
     * The state is stored before the null check, so a bar created later picks it up on its first
     * bind.
     */
    public final void setTrunkState(boolean opened) {
        controlStates.put("trunk", opened);
        if (widgetList == null) {
            return;
        }
        mainHandler.post(new UiBindTask(this, 10));
    }

    public final void setLockState(boolean locked) {
        controlStates.put("lock", locked);
        if (widgetList == null) {
            return;
        }
        mainHandler.post(new UiBindTask(this, 8));
    }

    /**
     * A null key is ignored; any other key is stored even if no control has that title, and the
     * posted task receives the key.
     */
    public final void setControlState(String key, boolean enabled) {
        if (key == null) {
            return;
        }
        controlStates.put(key, enabled);
        if (widgetList == null) {
            return;
        }
        mainHandler.post(new UiTask2(5, this, key));
    }

    /**
     * Needs a known control key. The same control may sit in both slots, so both slots of each
     * attached vehicle card are checked against the stored slot prefs.
     */
    public final void refreshControl(String key) {
        if (widgetList == null) {
            return;
        }

        TileInfo controlSpec = findControl(key);
        if (controlSpec == null) return;

        boolean state = isControlOn(controlSpec);

        for (int i = 0; i < widgetList.getChildCount(); i++) {
            View child = widgetList.getChildAt(i);
            RecyclerView.ViewHolder holder = widgetList.getChildViewHolder(child);
            if (holder instanceof VehicleViewHolder) {
                VehicleViewHolder vvh = (VehicleViewHolder) holder;

                for (int s = 0; s < 2; s++) {
                    String expected = getSlotControl(context, s);
                    if (key.equals(expected)) {
                        ImageView iv = s == 0 ? vvh.lockIcon : vvh.trunkIcon;
                        TextView tv = s == 0 ? vvh.lockLabel : vvh.trunkLabel;
                        updateControlView(iv, tv, controlSpec, state);
                    }
                }
            }
        }
    }

    /**
     * Every call stamps the update time and resets the trip fields to "no trip" values. With data,
     * missing totals read as 0; with null, all totals go back to -1.
     */
    public final void applyTripInfo(JSONObject info) {
        tripUpdateTime = System.currentTimeMillis();
        tripValid = false;
        tripAverageSpeed = 0.0d;
        tripIndex = -1;
        tripRate = -1.0d;
        if (info != null) {
            totalMileage = info.optDouble("totalMileage", 0.0d);
            totalElecConsumption = info.optDouble("totalElecCon", 0.0d);
            totalFuelConsumption = info.optDouble("totalFuelCon", 0.0d);
            return;
        }
        totalMileage = -1.0d;
        totalElecConsumption = -1.0d;
        totalFuelConsumption = -1.0d;
    }

    /**
     * Zero and negative values give the zero text. Above 1440 the value is taken as seconds and
     * divided by 60, so 5400 becomes 90 minutes, then 1 hour plus 30 minutes, and a whole number
     * of hours drops the minute part.
     */
    public static String formatDuration(double duration) {
        if (duration <= 0) {
            return "0\u5206\u949f";
        }
        // Values above a day are treated as seconds.
        int m = (int) Math.round(duration > 1440.0d ? duration / 60.0d : duration);
        // Small positive inputs that round to 0, such as 0.3, land here, as does NaN, since
        // Math.round(NaN) is 0 and NaN fails the earlier <= 0 test.
        if (m < 1) {
            return "<1\u5206\u949f";
        }
        if (m < 60) {
            return m + "\u5206\u949f";
        }
        int h = m / 60;
        int r = m % 60;
        if (r == 0) {
            return h + "\u5c0f\u65f6";
        }
        return h + "\u5c0f\u65f6" + r + "\u5206\u949f";
    }

    /**
     * The field is updated even while paused, so bindHolder and updateMusicIcons already use the
     * new value; only the view task is deferred.
     */
    public final void setMusicPlaying(boolean playing) {
        musicPlaying = playing;
        if (paused) {
            pendingPlaying = playing;
            if (paused) return;
        }
        if (widgetList == null) return;
        WidgetActionRunnable task = new WidgetActionRunnable(this, playing, 0);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public final void requestRefresh() {
        View dv = widgetList;
        if (dv == null) return;
        // Posts through the list, so it is queued on the UI thread even when called there.
        dv.post(new UiBindTask(this, 9));
    }

    /**
     * Also drives the title scrolling flag. While paused the value is recorded in pendingDark,
     * which applyPausedState hands back here.
     */
    public final void setMusicActive(boolean active) {
        mediaActive = active;
        titleSelected = active;
        if (paused) {
            pendingDark = active;
            if (paused) return;
        }
        if (widgetList == null) return;
        WidgetActionRunnable task = new WidgetActionRunnable(this, active, 1);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /**
     * A request equal to the current widgetVisible is ignored, which is why updateVisibility
     * clears the flag before asking to show.
     */
    public final void setBarVisible(boolean ok) {
        if (widgetBarView == null) {
            return;
        }
        if (ok == widgetVisible) {
            return;
        }
        widgetVisible = ok;
        WidgetActionRunnable task = new WidgetActionRunnable(this, ok, 2);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /**
     * Hides without animation: cancels any running animation, moves the top view below by
     * computeBarOffset and makes the bar and container INVISIBLE, keeping their layout size. It
     * also clears barLocked so a later show is not blocked.
     */
    public final void hideBarImmediately() {
        if (widgetBarView == null) {
            return;
        }
        widgetVisible = false;
        barLocked = false;
        View topView = getTopView();
        widgetBarView.animate().cancel();
        if (topView != widgetBarView) {
            topView.animate().cancel();
        }
        try {
            float offset = computeBarOffset();
            topView.setTranslationY(offset);
            widgetBarView.setVisibility(View.INVISIBLE);
            if (embeddedContainer != null) {
                embeddedContainer.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The offset is the larger of the container and bar heights, or the default bar height when
     * neither is laid out, plus 8 dp: at density 1.5, 95 dp rounds to 143 px and the offset is
     * 155.
     */
    public final int computeBarOffset() {
        int h = 0;
        if (embeddedContainer != null) h = Math.max(0, embeddedContainer.getHeight());
        if (widgetBarView != null) h = Math.max(h, widgetBarView.getHeight());
        if (h <= 0) h = getWidgetBarHeight();
        return dpRounded(8) + h;
    }

    /**
     * Animations and translation target this view, the container when embedded, so the bar slides
     * along with its container.
     */
    public final View getTopView() {
        return embeddedContainer != null ? embeddedContainer : widgetBarView;
    }

    /**
     * Fixed at 95 dp; the adapter's item height and the container height both use this value.
     */
    public final int getWidgetBarHeight() {
        return dpRounded(95);
    }

    /**
     * dp adds 0.5 and truncates while dpRounded uses Math.round; for positive input both give the
     * same result, for example 8 dp at density 1.5 is 12.
     */
    public final int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public final int dpRounded(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /**
     * The cached holder is used only while its itemView is still a direct child of the current
     * list; otherwise the attached children are scanned, the first music holder is cached and
     * returned, and null means no music card is attached.
     */
    public final MusicViewHolder findMusicHolder() {
        Reference<MusicViewHolder> ref = cachedMusicHolder;
        MusicViewHolder holder = ref != null ? ref.get() : null;
        if (holder != null && holder.itemView.getParent() == widgetList) {
            return holder;
        }
        if (widgetList == null) {
            return null;
        }
        for (int i = 0; i < widgetList.getChildCount(); i++) {
            RecyclerView list = widgetList;
            RecyclerView.ViewHolder childHolder = list.getChildViewHolder(list.getChildAt(i));
            if (childHolder instanceof MusicViewHolder) {
                MusicViewHolder found = (MusicViewHolder) childHolder;
                cachedMusicHolder = new WeakReference<>(found);
                return found;
            }
        }
        return null;
    }

    public final Bundle makeLaunchOptions(View view) {
        ActivityOptions options;
        // A scale-up from the view needs it attached to a window for its on-screen position;
        // otherwise a fixed custom enter animation is used.
        if (view != null && view.isAttachedToWindow()) {
            options = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
        } else {
            options = ActivityOptions.makeCustomAnimation(context, AnimRes.zoom_enter, AnimRes.no_anim);
        }
        try {
            // Any failure while adjusting the options is ignored, so the launch proceeds with the
            // options as built.
            ActivityOptionsHelper.applyOptions(options);
        } catch (Throwable ignored) {
        }
        return options.toBundle();
    }

    /**
     * An interceptor that accepts the package stops the launch here. Otherwise auto-hide is held
     * off for 2000 ms, the bar is hidden at once, and the service is told before the activity
     * starts.
     */
    public final void launchApp(View view, String packageName) {
        NavBarService service = NavBarService.instance;
        if (service != null) {
            AppLaunchInterceptor interceptor = service.launchInterceptor;
            if (interceptor != null && interceptor.intercept(packageName)) {
                return;
            }
        }
        try {
            NavBarService.suppressAutoHide(2000);
            hideBarImmediately();
            if (service != null) {
                service.onAppLaunch();
            }
            PackageManager packageManager = context.getPackageManager();
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
            if (launchIntent == null) {
                // No launcher entry: fall back to the first MAIN activity of the package.
                Intent query = new Intent(Intent.ACTION_MAIN);
                query.setPackage(packageName);
                List<ResolveInfo> matches = packageManager.queryIntentActivities(query, 0);
                // Only the first MAIN activity found is used, and a package with none is not
                // launched at all.
                if (!matches.isEmpty()) {
                    ActivityInfo activityInfo = matches.get(0).activityInfo;
                    launchIntent = new Intent(Intent.ACTION_MAIN);
                    launchIntent.setComponent(new ComponentName(activityInfo.packageName, activityInfo.name));
                }
            }
            if (launchIntent != null) {
                // NEW_TASK is required when the context starting the activity is not an Activity.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = makeLaunchOptions(view);
                context.startActivity(launchIntent, bundle);
            }
        } catch (Exception e) {
            // Every failure, including a missing package or a refused start, is only logged,
            // leaving the bar hidden.
            FileLogger.warn("WidgetBarMgr", "Launch app failed: " + packageName, e);
        }
    }

    /**
     * Writes the card order as a JSON array of strings, leaving out the trailing code-99 entry:
     * app cards become "app:<text>:<label>" and others their numeric code, for example
     * ["0","1","app:pkg:Name"].
     */
    public final void saveWidgetOrder() {
        if (widgetAdapter == null) {
            return;
        }
        JSONArray orderArray = new JSONArray();
        ArrayList<NamedValue> entries = new ArrayList<>();
        for (Object item : widgetAdapter.items) {
            NamedValue entry = (NamedValue) item;
            if (entry.code != 99) {
                entries.add(entry);
            }
        }
        for (NamedValue entry : entries) {
            if (entry.code == 5) {
                // On restore the token is split on ":" with limit 3, so the label may contain
                // colons but text may not.
                orderArray.put("app:" + entry.text + ":" + entry.label);
            } else {
                orderArray.put(String.valueOf(entry.code));
            }
        }
        // apply() writes asynchronously, so a read right after this call returns the new order
        // from memory.
        context.getSharedPreferences("widget_bar_prefs", Context.MODE_PRIVATE).edit()
                .putString("widget_order", orderArray.toString()).apply();
    }

    /**
     * Removes the status mask, then clears settingsView before the fade starts, so
     * isSettingsShowing turns false at once and a second call finds nothing to remove.
     */
    public final void dismissSettings() {
        if (settingsDismissed) {
            return;
        }
        removeSettingsMask();
        View settings = settingsView;
        if (settings != null) {
            settingsView = null;
            View content = ((ViewGroup) settings).getChildAt(0);
            if (content != null) {
                // The panel's first child fades for 150 ms and the end action receives the root
                // view; without a child the root is removed from the window at once.
                content.animate().alpha(0f).setDuration(150L).setInterpolator(new AccelerateInterpolator())
                        .withEndAction(new SettingsPageSetup(0, settings, this)).start();
            } else {
                try {
                    windowManager.removeView(settings);
                } catch (Exception ignored) {
                }
            }
            NavBarService service = NavBarService.instance;
            if (service != null) {
                // The service is notified after the panel is taken away, whichever removal path
                // ran.
                service.handler.post(new NavBarTask5(service, 9));
            }
        }
    }

    /**
     * Tears everything down in order: settings, picker, edit mode (saving the order), the
     * service's pending task, queued handler tasks, listeners and observers, then the bar view.
     * The finally block nulls the view fields so showWidgetBar can build a new bar.
     */
    public final void removeWidgetBar() {
        dismissSettings();
        if (pickerView != null) {
            pickerView.animate().cancel();
            try {
                removePicker(pickerView);
            } catch (Exception ignored) {
            }
            pickerView = null;
            appPickerAdapter = null;
        }
        pickerShowing = false;
        if (widgetAdapter != null && widgetAdapter.editMode) {
            widgetAdapter.setEditMode(false);
            saveWidgetOrder();
        }
        // Any task the service had pending is cancelled and replaced by a ServiceTask run 300 ms
        // later.
        if (serviceCallback != null) {
            NavBarClickHandler listener = (NavBarClickHandler) serviceCallback;
            NavBarService service = listener.service;
            Runnable pending = service.pendingRunnable;
            if (pending != null) {
                service.handler.removeCallbacks(pending);
            }
            ServiceTask task = new ServiceTask(12, listener);
            service.pendingRunnable = task;
            service.handler.postDelayed(task, 300L);
        }
        if (mainHandler != null) {
            // Drops every queued UiBindTask and other bar task, since they would otherwise run
            // against views about to be detached.
            mainHandler.removeCallbacksAndMessages(null);
        }
        View dv = widgetList;
        if (dv != null && layoutListener != null) {
            dv.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
        if (widgetBarView != null) {
            try {
                widgetBarView.animate().cancel();
                // The order is saved again here, whether or not edit mode was active.
                saveWidgetOrder();
                if (adapterObserver != null && widgetAdapter != null) {
                    try {
                        widgetAdapter.unregisterAdapterDataObserver(adapterObserver);
                    } catch (Exception ignored) {
                    }
                    adapterObserver = null;
                }
                if (orderObserver != null && widgetAdapter != null) {
                    try {
                        widgetAdapter.unregisterAdapterDataObserver(orderObserver);
                    } catch (Exception ignored) {
                    }
                    orderObserver = null;
                }
                if (widgetAdapter != null) {
                    widgetAdapter.editModeListener = null;
                }
                if (dragHelper != null && widgetList != null) {
                    // Passing null detaches the drag helper's touch handling from the list before
                    // the adapter is removed.
                    dragHelper.attachToRecyclerView(null);
                }
                if (widgetList != null) {
                    widgetList.setAdapter(null);
                }
                if (embeddedContainer != null) {
                    embeddedContainer.removeAllViews();
                    embeddedContainer.setVisibility(View.GONE);
                } else {
                    windowManager.removeView(widgetBarView);
                }
            } catch (Exception e) {
                FileLogger.warn("WidgetBarMgr", "Failed to remove widget bar", e);
                try {
                    if (embeddedContainer != null) {
                        embeddedContainer.removeAllViews();
                    } else {
                        windowManager.removeView(widgetBarView);
                    }
                } catch (Exception ignored) {
                }
            } finally {
                dragHelper = null;
                widgetBarView = null;
                widgetList = null;
                widgetAdapter = null;
            }
        }
    }

    /**
     * Does nothing if a bar already exists or no embedded container is set. Otherwise it inflates
     * the bar with the app theme, builds the adapter and drag helper, restores the card order and
     * attaches all observers and layout listeners.
     */
    public final void showWidgetBar(int baseY, int widgetBarOffsetWidth) {
        if (widgetBarView != null) {
            return;
        }
        if (embeddedContainer == null) {
            FileLogger.warn("WidgetBarMgr", "Widget bar show skipped: no embedded container (no overlay mode)");
            return;
        }
        android.content.Context ctx = this.context;
        // navBarHeight is taken from the second argument before anything reads it.
        navBarHeight = widgetBarOffsetWidth;

        android.content.Context themeCtx = new ContextThemeWrapper(ctx, AppResources.Theme_NavDemo);
        widgetBarView = LayoutInflater.from(themeCtx).inflate(LayoutResources.widget_bar, null, false);
        widgetList = widgetBarView.findViewById(ViewIds.rv_widgets);
        widgetList.setLayoutManager(new LinearLayoutManager(
                ctx, RecyclerView.HORIZONTAL, false));
        // No item animator, so adding, moving and removing cards changes the views without
        // animation.
        widgetList.setItemAnimator(null);
        widgetList.setItemViewCacheSize(10);

        TextView doneBtn = widgetBarView.findViewById(ViewIds.btn_edit_done);
        doneBtn.setOnClickListener(new WidgetClickListener(this, 0));

        int widgetHeight = getWidgetBarHeight();
        widgetAdapter = new WidgetCardAdapter();
        widgetAdapter.itemHeight = widgetHeight;
        // With no usable blur yet, the black fallback bitmap stands in; if that is missing too,
        // cards start with whatever wallpaperBlur holds.
        if (wallpaperBlur == null || wallpaperBlur.isRecycled()) {
            Bitmap template = WallpaperAdapter.blackBitmap;
            if (template != null && !template.isRecycled()) {
                wallpaperBlur = template;
            }
        }
        widgetAdapter.coverBitmap = wallpaperBlur;
        widgetAdapter.nightMode = false;
        widgetAdapter.attachListener = new MultiCallbackAdapter(8, this);
        widgetAdapter.editModeListener = new Payload(this);
        widgetList.setAdapter(widgetAdapter);

        WidgetTouchHelperCallback callback = new WidgetTouchHelperCallback(widgetAdapter);
        dragHelper = new ItemTouchHelper(callback);
        dragHelper.attachToRecyclerView(widgetList);

        WidgetCardAdapter adapter = widgetAdapter;
        SharedPreferences prefs = context.getSharedPreferences("widget_bar_prefs", Context.MODE_PRIVATE);
        String saved = prefs.getString("widget_order", null);
        ArrayList<NamedValue> list = new ArrayList<>();
        if (saved != null) {
            try {
                JSONArray arr = new JSONArray(saved);
                for (int i = 0; i < arr.length(); i++) {
                    String token = arr.getString(i);
                    NamedValue widgetEntry;
                    if (token.startsWith("app:")) {
                        String[] parts;
                        // "app:pkg:Label" gives an app entry from parts 1 and 2; a token with
                        // fewer than three parts gives null and is skipped.
                        if (token.startsWith("app:") && (parts = token.split(":", 3)).length >= 3) {
                            widgetEntry = new NamedValue(parts[1], parts[2]);
                        } else {
                            try {
                                Integer.parseInt(token);
                            } catch (NumberFormatException ignored) {
                            }
                            widgetEntry = null;
                        }
                    } else {
                        // Other tokens are numeric codes, resolved by getEntryForId, which drops
                        // codes it does not know.
                        widgetEntry = getEntryForId(Integer.parseInt(token));
                    }
                    if (widgetEntry != null) {
                        list.add(widgetEntry);
                    }
                }
            } catch (JSONException e) {
                FileLogger.warn("WidgetBarMgr", "Failed to load widget order", e);
            }
        }

        // The default five cards are used when nothing was saved, the JSON failed to parse or
        // every token was dropped.
        if (list.isEmpty()) {
            list.add(new NamedValue(0, "地图导航"));
            list.add(new NamedValue(1, "音乐播放"));
            list.add(new NamedValue(2, "车辆控制"));
            list.add(new NamedValue(3, "胎压监测"));
            list.add(new NamedValue(4, "设置"));
        }
        // The "add" entry (code 99) always comes last; saveWidgetOrder leaves it out, so it is
        // never stored.
        list.add(new NamedValue(99, "添加控件"));
        adapter.items.clear();
        adapter.items.addAll(list);
        adapter.notifyDataSetChanged();
        // Notifying first means the observer registered next sees only later changes.
        registerAdapterDataObserver();

        orderObserver = new RefreshDataObserver(this);
        widgetAdapter.registerAdapterDataObserver(orderObserver);
        // The first layout listener is kept in a field so removeWidgetBar can remove it; the
        // second is not kept.
        layoutListener = new LayoutListener(this, 0);
        widgetList.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        widgetList.addOnScrollListener(new RecyclerScrollListener(this));
        widgetList.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, 1));

        // y is the overlay position above the navigation bar, used only when the bar goes into its
        // own window.
        int y = baseY - navBarHeight - widgetHeight;
        if (embeddedContainer != null) {
            android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, widgetHeight);
            embeddedContainer.removeAllViews();
            embeddedContainer.addView(widgetBarView, lp);
            layoutEmbedded(widgetHeight);
            // The container is made visible at once; isBarShown still needs widgetVisible, full
            // alpha and zero translation.
            embeddedContainer.setVisibility(View.VISIBLE);
            FileLogger.info("WidgetBarMgr", "Widget bar shown embedded, navBarH=" + navBarHeight + " widgetBarH=" + widgetHeight);
        } else {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, widgetHeight, 2032,
                    776, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.y = y;
            try {
                windowManager.addView(widgetBarView, params);
                FileLogger.info("WidgetBarMgr", "Widget bar shown at y=" + y);
            } catch (Exception e) {
                FileLogger.error("WidgetBarMgr", "Failed to show widget bar", e);
                // If the window cannot be added, widgetBarView goes back to null so a later call
                // can try again.
                widgetBarView = null;
            }
        }
    }

    /**
     * Scans a copy of the items for code 11 so the list can change while it is read.
     */
    public final boolean hasEnvironmentEntry() {
        if (widgetAdapter == null) {
            return false;
        }
        for (Iterator iterator = new ArrayList<>(widgetAdapter.items).iterator(); iterator.hasNext(); ) {
            NamedValue entry = (NamedValue) iterator.next();
            if (entry.code == 11) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the card picker and puts the bar into edit mode. The services tab lists fixed card
     * types in a three-row horizontal grid, and apps for the other tab load on a background thread
     * named "LoadApps".
     */
    public static void showPickerDialog(WidgetBarManager manager) {
        if (manager.widgetBarView == null) {
            return;
        }
        if (manager.widgetAdapter != null) {
            manager.widgetAdapter.setEditMode(true);
        }
        android.content.Context ctx = manager.context;
        boolean isDark = ThemeColors.isLightMode(ctx);

        android.content.Context themeCtx = new ContextThemeWrapper(ctx, AppResources.Theme_NavDemo);
        View pickerView = LayoutInflater.from(themeCtx).inflate(LayoutResources.dialog_widget_picker, null, false);

        pickerView.findViewById(ViewIds.btn_picker_close).setOnClickListener(new MultiClickListener(12, manager, pickerView));

        TextView tabService = pickerView.findViewById(ViewIds.tab_service);
        TextView tabApps = pickerView.findViewById(ViewIds.tab_apps);
        View contentService = pickerView.findViewById(ViewIds.content_service);
        View contentApps = pickerView.findViewById(ViewIds.content_apps);
        ViewPager2 vp = pickerView.findViewById(ViewIds.picker_apps_pager);
        LinearLayout indicator = pickerView.findViewById(ViewIds.picker_apps_indicator);

        // The active and inactive tab colours differ only in alpha; each tab's listener receives
        // both colours and swaps them along with the content views.
        int activeTab = isDark ? 0xFF212121 : 0xFFFFFFFF;
        int inactiveTab = isDark ? 0x66212121 : 0x66FFFFFF;
        tabService.setTextColor(activeTab);
        tabApps.setTextColor(inactiveTab);

        tabService.setOnClickListener(new TabSwitchClickListener2(tabService, activeTab, tabApps, inactiveTab, contentService, contentApps, 2));
        tabApps.setOnClickListener(new TabClickListener(tabApps, activeTab, tabService, inactiveTab, contentApps, contentService, vp));

        RecyclerView rv = pickerView.findViewById(ViewIds.rv_picker);
        rv.setLayoutManager(new GridLayoutManager(themeCtx, 3, RecyclerView.HORIZONTAL, false));
        ArrayList<NamedValue> list = new ArrayList<>();
        list.add(new NamedValue(0, "地图导航"));
        list.add(new NamedValue(1, "音乐播放"));
        list.add(new NamedValue(2, "车辆控制"));
        list.add(new NamedValue(3, "胎压监测"));
        list.add(new NamedValue(6, "本次行程"));
        list.add(new NamedValue(11, "环境信息"));
        list.add(new NamedValue(10, "原桌面"));
        list.add(new NamedValue(4, "设置"));
        // The adapter gets the codes of the cards already in the bar, so it can tell which are
        // present.
        WidgetCardAdapter2 adapter = new WidgetCardAdapter2(list, manager.currentEntryIds(), isDark);
        adapter.bindingHelper = new WidgetAddCallback(manager, pickerView, adapter);
        rv.setItemAnimator(null);
        rv.setAdapter(adapter);
        manager.appPickerAdapter = adapter;

        new Thread(new CastOrAppsTask(manager, vp, indicator, isDark, pickerView), "LoadApps").start();

        // Here navH is the bar height, not the navigation bar, and the panel's extra bottom
        // padding equals topMargin, 12 dp.
        int navH = manager.getWidgetBarHeight();
        int topMargin = manager.dpRounded(12);
        View pickerPanel = pickerView.findViewById(ViewIds.picker_panel);
        if (pickerPanel != null) {
            int panelBottomPad = topMargin;
            pickerPanel.setPadding(pickerPanel.getPaddingLeft(), pickerPanel.getPaddingTop(), pickerPanel.getPaddingRight(), pickerPanel.getPaddingBottom() + panelBottomPad);
            Bitmap bmp = WallpaperAdapter.blackBitmap;
            if (bmp != null && !bmp.isRecycled()) {
                // A blur layer over the fallback bitmap is tried first, then a plain panel colour.
                LayerDrawable layer = DrawableFactory.createBlurLayer(bmp, ThemeColors.panelStroke(isDark));
                if (layer != null) {
                    pickerPanel.setBackground(layer);
                } else {
                    pickerPanel.setBackgroundColor(ThemeColors.panelStroke(isDark));
                }
            } else {
                pickerPanel.setBackgroundColor(ThemeColors.panelStroke(isDark));
            }
            // Only the panel's second child gets a tint, and only when it is a plain view, not a
            // group.
            if (pickerPanel instanceof ViewGroup && ((ViewGroup) pickerPanel).getChildCount() > 1) {
                View header = ((ViewGroup) pickerPanel).getChildAt(1);
                if (header != null && !(header instanceof ViewGroup)) {
                    header.setBackgroundColor(isDark ? 0x22000000 : 0x22FFFFFF);
                }
            }
        }
        if (isDark) {
            ImageView closeBtn = pickerView.findViewById(ViewIds.btn_picker_close);
            if (closeBtn != null) {
                closeBtn.setColorFilter(0xFF424242, PorterDuff.Mode.SRC_IN);
            }
        }

        int type = Build.VERSION.SDK_INT >= 26 ? 2038 : 2003;

        Point p = new Point();
        manager.windowManager.getDefaultDisplay().getRealSize(p);
        boolean landscape = OrientationUtil.isLandscape(ctx, false);
        // In landscape the long side is used, in portrait the short side.
        int screenW = landscape ? Math.max(p.x, p.y) : Math.min(p.x, p.y);

        int extraTopPad = manager.dpRounded(6);
        int statusBarH = 0;
        int statusResId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusResId > 0) {
            statusBarH = ctx.getResources().getDimensionPixelSize(statusResId);
        }
        int effectiveTopEdge = statusBarH;
        // Height is at least 320 dp. Example at density 1.5 with long side 1920, navBarHeight 90,
        // bar 143, 6 dp = 9 and a 36 px status bar: 1920 - 90 - 143 - 9 - 36 = 1642, above the 480
        // minimum.
        int h = Math.max(manager.dpRounded(320), screenW - manager.navBarHeight - navH - extraTopPad - effectiveTopEdge);

        if (topMargin > 0) {
            // Bottom padding is at least 12 dp; with topMargin 12 dp half is 6 dp, so the 12 dp
            // floor applies.
            int bodyPadding = Math.max(manager.dpRounded(12), topMargin / 2);
            View bodyCont = pickerView.findViewById(ViewIds.content_service);
            if (bodyCont != null) {
                bodyCont.setPadding(bodyCont.getPaddingLeft(), bodyCont.getPaddingTop(), bodyCont.getPaddingRight(), bodyCont.getPaddingBottom() + bodyPadding);
                // Clip-to-padding is off, so content scrolls into the padding rather than being
                // cut at its edge.
                if (bodyCont instanceof ViewGroup) ((ViewGroup) bodyCont).setClipToPadding(false);
            }
            View bodyApps = pickerView.findViewById(ViewIds.content_apps);
            if (bodyApps != null) {
                bodyApps.setPadding(bodyApps.getPaddingLeft(), bodyApps.getPaddingTop(), bodyApps.getPaddingRight(), bodyApps.getPaddingBottom() + topMargin);
                if (bodyApps instanceof ViewGroup) ((ViewGroup) bodyApps).setClipToPadding(false);
            }
            RecyclerView rvActive = pickerView.findViewById(ViewIds.rv_picker);
            if (rvActive != null) {
                rvActive.setClipToPadding(false);
                rvActive.setPadding(rvActive.getPaddingLeft(), rvActive.getPaddingTop(), rvActive.getPaddingRight(), rvActive.getPaddingBottom() + bodyPadding);
            }
            ViewPager2 activePager = pickerView.findViewById(ViewIds.picker_apps_pager);
            if (activePager != null) {
                activePager.setClipToPadding(false);
            }
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, h, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.y = statusBarH;
        try {
            // The picker starts one full height below its place and transparent, then slides in
            // over 650 ms.
            pickerView.setTranslationY(h);
            pickerView.setAlpha(0f);
            android.app.Activity activity = MainActivity.getInstance();
            ViewGroup pickerContainer = activity != null ? activity.findViewById(ViewIds.widget_picker_container) : null;
            // The activity's picker container is used when present, padded by the status bar
            // height; otherwise the picker gets its own window.
            if (pickerContainer != null) {
                pickerContainer.removeAllViews();
                pickerContainer.setPadding(0, statusBarH, 0, 0);
                pickerContainer.setClipToPadding(false);
                pickerContainer.addView(pickerView, new android.widget.FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, h));
                pickerContainer.setVisibility(View.VISIBLE);
            } else {
                manager.windowManager.addView(pickerView, params);
            }
            // pickerView is set only after the view is attached, so isPickerShowing stays false if
            // attaching throws.
            manager.pickerView = pickerView;
            if (manager.serviceCallback != null) {
                NavBarClickHandler listener = (NavBarClickHandler) manager.serviceCallback;
                listener.service.onPickerShown();
            }
            pickerView.animate()
                    .translationY(0f)
                    .alpha(1f)
                    .setDuration(650)
                    .setInterpolator(SHOW_INTERPOLATOR)
                    .withLayer()
                    .start();
        } catch (Exception e) {
            FileLogger.error("WidgetBarMgr", "Failed to show picker", e);
        }
    }

    /**
     * Collects every item's code from a copy of the list, including 99 and the shared app code 5.
     */
    public final HashSet<Integer> currentEntryIds() {
        HashSet<Integer> ids = new HashSet<>();
        if (widgetAdapter != null) {
            for (Iterator iterator = new ArrayList<>(widgetAdapter.items).iterator(); iterator.hasNext(); ) {
                NamedValue entry = (NamedValue) iterator.next();
                ids.add(entry.code);
            }
        }
        return ids;
    }

    public final void removePicker(View pickerView) {
        android.app.Activity activity = MainActivity.getInstance();
        ViewGroup pickerContainer = activity != null ? activity.findViewById(ViewIds.widget_picker_container) : null;
        // The container is cleared only when the picker is its child; any other picker is removed
        // from the window manager, which throws if it is not attached.
        if (pickerContainer != null && pickerView.getParent() == pickerContainer) {
            pickerContainer.removeAllViews();
            pickerContainer.setVisibility(View.GONE);
        } else {
            windowManager.removeView(pickerView);
        }
    }

    /**
     * Falls back to the stored picker when none is given. The hide runs once per pickerShowing
     * reset, while edit mode is left and the order saved whether or not a view was hidden.
     */
    public final void dismissPicker(View pv) {
        View v = pv != null ? pv : pickerView;
        if (v != null && !pickerShowing) {
            pickerShowing = true;
            hideView(v);
        }
        if (widgetAdapter != null && widgetAdapter.editMode) {
            widgetAdapter.setEditMode(false);
            saveWidgetOrder();
        }
    }

    public final void showAppSelectDialog(String prefKey, String title) {
        Context ctx = context;
        PackageManager packageManager = ctx.getPackageManager();
        // Only packages with a launch intent are listed, sorted by LabelComparator.
        List<ApplicationInfo> installedApplications = packageManager.getInstalledApplications(0);
        ArrayList<ApplicationInfo> apps = new ArrayList<>();
        for (ApplicationInfo info : installedApplications) {
            if (packageManager.getLaunchIntentForPackage(info.packageName) != null) {
                apps.add(info);
            }
        }
        Collections.sort(apps, new LabelComparator(1, packageManager));
        SharedPreferences prefs = ctx.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE);
        // The stored set is copied, since the set SharedPreferences returns must not be modified.
        HashSet<String> selected = new HashSet<>(prefs.getStringSet(prefKey, new HashSet<>()));
        String[] labels = new String[apps.size()];
        boolean[] checked = new boolean[apps.size()];
        for (int i = 0; i < apps.size(); i++) {
            // Each row shows the app label and, on a second line, its package name; the checks
            // come from the saved set.
            labels[i] = packageManager.getApplicationLabel(apps.get(i)).toString() + "\n" + apps.get(i).packageName;
            checked[i] = selected.contains(apps.get(i).packageName);
        }
        int theme = ThemeColors.isLightMode(ctx) ? android.R.style.Theme_DeviceDefault_Light_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Dialog_Alert;
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, theme);
        builder.setTitle(title);
        // The checked array is shared by the choice listener and the positive-button listener, so
        // ticks made in the dialog reach what is saved under prefKey.
        builder.setMultiChoiceItems(labels, checked, new CheckedChoiceListener(checked));
        builder.setPositiveButton("确定", new WidgetPackageSelectListener(apps, checked, prefs, prefKey));
        builder.setNegativeButton("取消", null);
        Dialog dialog = builder.create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setType(2032);
        }
        dialog.show();
    }

    /**
     * Builds and shows the settings panel in an overlay window. It resets the dismiss guard,
     * clears the service's pending task, colours every page from the theme flag, sizes the panel
     * for the orientation, adds the window and then wires the tabs, buttons and switches.
     */
    public final void showSettings() {
        if (widgetBarView == null) return;
        settingsDismissed = false;
        FileLogger.info("WidgetBarMgr", "Settings dialog opened");
        NavBarService service = NavBarService.instance;
        if (service != null) {
            // Clearing suppressUntil and the service's pending runnable stops a queued service
            // action from firing while settings are open.
            service.suppressUntil = 0L;
            Runnable pending = service.pendingRunnable;
            if (pending != null) {
                service.handler.removeCallbacks(pending);
                service.pendingRunnable = null;
            }
        }
        android.content.Context themeCtx = new ContextThemeWrapper(context, AppResources.Theme_NavDemo);
        settingsView = LayoutInflater.from(themeCtx).inflate(LayoutResources.dialog_settings, null, false);
        ThemeColors.isLightMode(context);
        View sv = settingsView;
        android.content.Context ctx = this.context;
        boolean dark = ThemeColors.isLightMode(ctx);
        int mainBg, navBg, contentBg, titleColor, itemTitleColor, descColor, inactiveTabText, rewardText;
        // The two branches give every colour slot a value, so the code below can use them all
        // without checks.
        if (dark) {
            sv.setBackgroundColor(0x99FFFFFF);
            itemTitleColor = 0xFF333333;
            descColor = 0xFF888888;
            navBg = 0xFFF5F5F5;
            rewardText = 0xFF999999;
            titleColor = 0xFF1A1A1A;
            inactiveTabText = 0xFF666666;
            contentBg = 0xFFFAFAFA;
            mainBg = 0xFFFFFFFF;
        } else {
            sv.setBackgroundColor(0x99000000);
            mainBg = 0xFF2D3142;
            navBg = 0xFF1A1D29;
            contentBg = 0xFF252836;
            itemTitleColor = 0xFFE0E0E0;
            descColor = 0xFFB0B0B0;
            rewardText = 0xFFAAAAAA;
            titleColor = 0xFFFFFFFF;
            inactiveTabText = 0xFFCCCCCC;
        }
        View mainContainer = sv.findViewById(ViewIds.settings_main_container);
        if (mainContainer != null) {
            GradientDrawable mainBgDrawable = new GradientDrawable();
            mainBgDrawable.setColor(mainBg);
            mainBgDrawable.setCornerRadius(16f);
            mainContainer.setBackground(mainBgDrawable);
        }
        View nav = sv.findViewById(ViewIds.nav_menu_container);
        if (nav != null) {
            nav.setBackgroundColor(navBg);
        }
        View contentCont = sv.findViewById(ViewIds.settings_content_container);
        if (contentCont != null) {
            contentCont.setBackgroundColor(contentBg);
        }

        TextView stTitle = sv.findViewById(ViewIds.tv_settings_title);
        if (stTitle != null) {
            stTitle.setTextColor(titleColor);
        }

        int[] pageTitleIds = {
                ViewIds.tv_page_basic_title, ViewIds.tv_page_theme_title, ViewIds.tv_page_system_title,
                ViewIds.tv_page_about_title, ViewIds.tv_wallpaper_title,
                ViewIds.tv_car_model_title, ViewIds.tv_page_widget_title, ViewIds.tv_pip_title,
                ViewIds.tv_page_swc_title, ViewIds.tv_page_tts_title, ViewIds.tv_page_turn_signal_title
        };

        for (int id : pageTitleIds) {
            TextView v = sv.findViewById(id);
            if (v != null) {
                v.setTextColor(titleColor);
            }
        }

        int[] itemTitleIds = {
                ViewIds.tv_clock_label, ViewIds.tv_landscape_label, ViewIds.tv_instrument_label, ViewIds.tv_anim_label, ViewIds.tv_instrument_music_label,
                ViewIds.tv_wallpaper_label, ViewIds.tv_dynamic_wallpaper_label,
                ViewIds.tv_oem_statusbar_label, ViewIds.tv_oem_navbar_label, ViewIds.tv_oem_control_label,
                ViewIds.tv_launcher_label, ViewIds.tv_car_model_label, ViewIds.tv_map_select_label,
                ViewIds.tv_music_select_label, ViewIds.tv_custom_music_pkg_label,
                ViewIds.tv_pip_label, ViewIds.tv_fullscreen_apps_label, ViewIds.tv_statusbar_hidden_apps_label,
                ViewIds.tv_autostart_app_label, ViewIds.tv_autostart_return_home_label, ViewIds.tv_autostart_delay_label,
                ViewIds.tv_swc_enable_label, ViewIds.tv_swc_desc, ViewIds.tv_swc_360_label,
                ViewIds.tv_gear_prompt_enabled_label, ViewIds.tv_door_prompt_enabled_label,
                ViewIds.tv_tts_volume_label, ViewIds.tv_click_sound_label, ViewIds.tv_click_sound_volume_label,
                ViewIds.tv_turn_signal_camera_label, ViewIds.tv_turn_signal_speed_limit_label, ViewIds.tv_turn_signal_speed_threshold_label,
                ViewIds.tv_turn_signal_window_adjust_label
        };

        for (int id : itemTitleIds) {
            TextView v = sv.findViewById(id);
            if (v != null) {
                v.setTextColor(itemTitleColor);
            }
        }

        int[] navTabIds = {
                ViewIds.tv_nav_basic, ViewIds.tv_nav_theme, ViewIds.tv_nav_system, ViewIds.tv_nav_about,
                ViewIds.tv_nav_widget, ViewIds.tv_nav_swc, ViewIds.tv_nav_tts, ViewIds.tv_nav_turn_signal
        };
        for (int id : navTabIds) {
            TextView v = sv.findViewById(id);
            if (v != null) {
                v.setTextColor(inactiveTabText);
            }
        }
        TextView tvAutoAppVal = sv.findViewById(ViewIds.tv_autostart_app_value);
        if (tvAutoAppVal != null) {
            tvAutoAppVal.setTextColor(inactiveTabText);
        }
        TextView tvAutoDelayVal = sv.findViewById(ViewIds.tv_autostart_delay_value);
        if (tvAutoDelayVal != null) {
            tvAutoDelayVal.setTextColor(inactiveTabText);
        }
        TextView soundVolumeValue = sv.findViewById(ViewIds.tv_click_sound_volume_value);
        if (soundVolumeValue != null) {
            soundVolumeValue.setTextColor(inactiveTabText);
        }
        TextView ttsVolumeValue = sv.findViewById(ViewIds.tv_tts_volume_value);
        if (ttsVolumeValue != null) {
            ttsVolumeValue.setTextColor(inactiveTabText);
        }
        TextView turnSignalSpeedValue = sv.findViewById(ViewIds.tv_turn_signal_speed_threshold_value);
        if (turnSignalSpeedValue != null) {
            turnSignalSpeedValue.setTextColor(inactiveTabText);
        }
        TextView ttsDesc = sv.findViewById(ViewIds.tv_tts_desc);
        if (ttsDesc != null) {
            ttsDesc.setTextColor(inactiveTabText);
        }
        TextView turnSignalDesc = sv.findViewById(ViewIds.tv_turn_signal_desc);
        if (turnSignalDesc != null) {
            turnSignalDesc.setTextColor(inactiveTabText);
        }
        TextView tvAboutDesc = sv.findViewById(ViewIds.tv_about_desc);
        if (tvAboutDesc != null) {
            tvAboutDesc.setTextColor(descColor);
        }
        TextView tvRewardText = sv.findViewById(ViewIds.tv_reward_text);
        if (tvRewardText != null) {
            tvRewardText.setTextColor(rewardText);
        }
        TextView tvAboutVer = sv.findViewById(ViewIds.tv_about_version);
        if (tvAboutVer != null) {
            tvAboutVer.setTextColor(itemTitleColor);
        }
        int indicatorColor = dark ? 0xFF1A1A1A : 0xFFFFFFFF;
        int[] indicatorIds = {
                ViewIds.nav_indicator_basic, ViewIds.nav_indicator_theme, ViewIds.nav_indicator_system, ViewIds.nav_indicator_about,
                ViewIds.nav_indicator_widget, ViewIds.nav_indicator_swc,
                ViewIds.nav_indicator_tts, ViewIds.nav_indicator_turn_signal
        };
        for (int id : indicatorIds) {
            View v = sv.findViewById(id);
            if (v != null) v.setBackgroundColor(indicatorColor);
        }
        android.widget.Button resetBtn = sv.findViewById(ViewIds.btn_instrument_nav_trigger);
        if (resetBtn != null) {
            GradientDrawable resetBg = new GradientDrawable();
            // Corner radii are 8 dp in pixels, while the main container above uses a raw 16 px
            // radius.
            resetBg.setCornerRadius(ctx.getResources().getDisplayMetrics().density * 8);
            resetBg.setColor(dark ? 0xFF1976D2 : 0xFF2196F3);
            resetBtn.setBackground(resetBg);
            resetBtn.setTextColor(0xFFFFFFFF);
        }
        android.widget.EditText etCustomPkg = sv.findViewById(ViewIds.et_custom_music_pkg);
        if (etCustomPkg != null) {
            etCustomPkg.setTextColor(dark ? 0xFF1A1A1A : 0xFFFFFFFF);
            etCustomPkg.setHintTextColor(dark ? 0xFF999999 : 0xFF666666);
            GradientDrawable etBg = new GradientDrawable();
            etBg.setColor(dark ? 0xFFF5F5F5 : 0xFF2A2A2A);
            etBg.setCornerRadius(ctx.getResources().getDisplayMetrics().density * 8);
            etBg.setStroke(1, dark ? 0xFFCCCCCC : 0xFF555555);
            etCustomPkg.setBackground(etBg);
        }
        android.widget.Button btnSaveCustomPkg = sv.findViewById(ViewIds.btn_save_custom_music_pkg);
        if (btnSaveCustomPkg != null) {
            GradientDrawable saveBg = new GradientDrawable();
            saveBg.setCornerRadius(ctx.getResources().getDisplayMetrics().density * 8);
            saveBg.setColor(dark ? 0xFF4CAF50 : 0xFF66BB6A);
            btnSaveCustomPkg.setBackground(saveBg);
            btnSaveCustomPkg.setTextColor(0xFFFFFFFF);
        }
        android.widget.ImageView ivWallpaperInfo = sv.findViewById(ViewIds.btn_wallpaper_info);
        if (ivWallpaperInfo != null) {
            ivWallpaperInfo.setColorFilter(dark ? 0xFF666666 : 0xFFCCCCCC, PorterDuff.Mode.SRC_IN);
        }
        android.widget.ImageView ivInstTripInfo = sv.findViewById(ViewIds.btn_instrument_nav_info);
        if (ivInstTripInfo != null) {
            ivInstTripInfo.setColorFilter(dark ? 0xFF666666 : 0xFFCCCCCC, PorterDuff.Mode.SRC_IN);
        }
        // Styled after inflation so every Switch in the panel gets the same size and tint before
        // it is shown.
        styleSwitches(settingsView);
        if (settingsView != null && windowManager != null) {
            final View dialogRoot = settingsView;
            View main = dialogRoot.findViewById(ViewIds.settings_main_container);
            View leftNav = dialogRoot.findViewById(ViewIds.nav_menu_container);
            View contentContainer = dialogRoot.findViewById(ViewIds.settings_content_container);
            if (main instanceof LinearLayout && leftNav != null && contentContainer != null) {
                android.graphics.Point realSize = new android.graphics.Point();
                windowManager.getDefaultDisplay().getRealSize(realSize);
                int screenShortLength = Math.min(realSize.x, realSize.y);
                int screenLongLength = Math.max(realSize.x, realSize.y);
                boolean landscape = OrientationUtil.isLandscape(ctx, false);
                // In portrait the short and long sides swap, so the width limit comes from the
                // longer side and the height from the shorter.
                if (!landscape) {
                    screenShortLength = Math.max(realSize.x, realSize.y);
                    screenLongLength = Math.min(realSize.x, realSize.y);
                }
                int margin = dp(landscape ? 12 : 24);
                int maxWidth = dp(landscape ? 520 : 720);
                int maxHeight = dp(landscape ? 760 : 520);
                android.widget.FrameLayout.LayoutParams mainParams = (android.widget.FrameLayout.LayoutParams) main.getLayoutParams();
                int horizontalRestore = margin * 2;
                // Example, landscape 1920x720 at density 1.5: 12 dp margin is 18, width = max(480,
                // min(780, 720 - 36)) = 684, height = max(630, min(1140, 1920 - 36)) = 1140.
                int dialogWidth = Math.max(dp(320), Math.min(maxWidth, screenShortLength - horizontalRestore));
                int dialogHeight = Math.max(dp(420), Math.min(maxHeight, screenLongLength - horizontalRestore));
                mainParams.width = dialogWidth;
                mainParams.height = dialogHeight;
                mainParams.gravity = Gravity.CENTER;
                main.setLayoutParams(mainParams);
                LinearLayout mainContainer2 = (LinearLayout) main;
                mainContainer2.setOrientation(landscape ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams navParamsTemp = (LinearLayout.LayoutParams) leftNav.getLayoutParams();
                LinearLayout.LayoutParams contentParamsTemp = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
                if (landscape) {
                    // Navigation moves to a horizontal strip on top of the content.
                    navParamsTemp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    // Landscape stacks the panel vertically: a 64 dp tab strip on top and the
                    // content taking the remaining height through weight 1.
                    navParamsTemp.height = dp(64);
                    navParamsTemp.weight = 0f;
                    contentParamsTemp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    contentParamsTemp.height = 0;
                    contentParamsTemp.weight = 1f;

                    if (leftNav instanceof LinearLayout) {
                        LinearLayout navContainer = (LinearLayout) leftNav;
                        navContainer.setPadding(0, dp(6), 0, dp(6));
                        TextView oldTitle = navContainer.findViewById(ViewIds.tv_settings_title);
                        if (oldTitle != null) oldTitle.setVisibility(android.view.View.GONE);

                        android.view.View scrollView = null;
                        android.view.ViewGroup linearLayout = null;
                        // Only the first ScrollView or HorizontalScrollView child is used as the
                        // tab list's parent.
                        for (int i = 0; i < navContainer.getChildCount(); i++) {
                            android.view.View child = navContainer.getChildAt(i);
                            if (child instanceof android.widget.ScrollView) {
                                scrollView = child;
                                android.widget.ScrollView sl = (android.widget.ScrollView) child;
                                if (sl.getChildCount() > 0 && sl.getChildAt(0) instanceof android.view.ViewGroup) {
                                    linearLayout = (android.view.ViewGroup) sl.getChildAt(0);
                                }
                                break;
                            } else if (child instanceof android.widget.HorizontalScrollView) {
                                scrollView = child;
                                android.widget.HorizontalScrollView hsl = (android.widget.HorizontalScrollView) child;
                                if (hsl.getChildCount() > 0 && hsl.getChildAt(0) instanceof android.view.ViewGroup) {
                                    linearLayout = (android.view.ViewGroup) hsl.getChildAt(0);
                                }
                                break;
                            }
                        }
                        if (linearLayout instanceof LinearLayout) {
                            LinearLayout navList = (LinearLayout) linearLayout;
                            // A vertical ScrollView is swapped for a HorizontalScrollView holding
                            // the same tab list, filling the strip's remaining space.
                            if (scrollView instanceof android.widget.ScrollView) {
                                android.widget.ScrollView sl = (android.widget.ScrollView) scrollView;
                                sl.removeView(navList);
                                navContainer.removeView(scrollView);
                                android.widget.HorizontalScrollView newHsl = new android.widget.HorizontalScrollView(ctx);
                                newHsl.setHorizontalScrollBarEnabled(false);
                                newHsl.setOverScrollMode(android.view.View.OVER_SCROLL_NEVER);
                                newHsl.setFillViewport(false);
                                newHsl.addView(navList, new android.widget.FrameLayout.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                navContainer.addView(newHsl, new LinearLayout.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
                            }

                            navList.setOrientation(LinearLayout.HORIZONTAL);
                            navList.setGravity(Gravity.CENTER_VERTICAL);
                            navList.setPadding(dp(8), 0, dp(8), 0);
                            for (int i = 0; i < navList.getChildCount(); i++) {
                                android.view.View tab = navList.getChildAt(i);
                                // Each tab is 112 dp wide and as tall as the strip.
                                tab.setLayoutParams(new LinearLayout.LayoutParams(
                                        dp(112), ViewGroup.LayoutParams.MATCH_PARENT));
                            }

                            int[] textIds = {
                                    ViewIds.tv_nav_basic, ViewIds.tv_nav_widget, ViewIds.tv_nav_theme, ViewIds.tv_nav_system,
                                    ViewIds.tv_nav_about, ViewIds.tv_nav_swc, ViewIds.tv_nav_tts, ViewIds.tv_nav_turn_signal
                            };
                            int[] indicatorIdsArray = {
                                    ViewIds.nav_indicator_basic, ViewIds.nav_indicator_widget, ViewIds.nav_indicator_theme,
                                    ViewIds.nav_indicator_system, ViewIds.nav_indicator_about, ViewIds.nav_indicator_swc,
                                    ViewIds.nav_indicator_tts, ViewIds.nav_indicator_turn_signal
                            };
                            for (int tid : textIds) {
                                TextView tv = navContainer.findViewById(tid);
                                if (tv != null && tv.getLayoutParams() instanceof android.widget.FrameLayout.LayoutParams) {
                                    android.widget.FrameLayout.LayoutParams flp = (android.widget.FrameLayout.LayoutParams) tv.getLayoutParams();
                                    flp.gravity = Gravity.CENTER;
                                    flp.setMarginStart(0);
                                    tv.setLayoutParams(flp);
                                }
                            }
                            for (int iid : indicatorIdsArray) {
                                android.view.View iv = navContainer.findViewById(iid);
                                if (iv != null && iv.getLayoutParams() instanceof android.widget.FrameLayout.LayoutParams) {
                                    android.widget.FrameLayout.LayoutParams flp = (android.widget.FrameLayout.LayoutParams) iv.getLayoutParams();
                                    // Indicators become 28 by 3 dp bars centred at the bottom of
                                    // each tab, 3 dp above the edge.
                                    flp.width = dp(28);
                                    flp.height = dp(3);
                                    flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                                    flp.setMargins(0, 0, 0, dp(3));
                                    iv.setLayoutParams(flp);
                                }
                            }
                        }
                    }
                } else {
                    // Other orientations put a 160 dp navigation column beside the content, which
                    // takes the remaining width.
                    navParamsTemp.width = dp(160);
                    navParamsTemp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    navParamsTemp.weight = 0f;
                    contentParamsTemp.width = 0;
                    contentParamsTemp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                    contentParamsTemp.weight = 1f;
                }
                leftNav.setLayoutParams(navParamsTemp);
                contentContainer.setLayoutParams(contentParamsTemp);
            }
        }

        // Taps on the root outside the content reach this listener; the content child has its own
        // listener, which consumes its taps.
        settingsView.setOnClickListener(new WidgetClickListener(this, 8));
        android.view.View dialogContent = ((android.view.ViewGroup) settingsView).getChildAt(0);
        if (dialogContent != null) dialogContent.setOnClickListener(new DispatchClickListener(0));

        int type = Build.VERSION.SDK_INT >= 26 ? 2038 : 2003;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        try {
            // The status mask is shown before the panel so it sits under the panel's window.
            showStatusMask();
            windowManager.addView(settingsView, params);
            if (dialogContent != null) {
                dialogContent.setAlpha(0f);
                dialogContent.animate().alpha(1f).setDuration(200)
                        .setInterpolator(new android.view.animation.DecelerateInterpolator()).start();
            }
        } catch (Exception e) {
            FileLogger.warn("WidgetBarMgr", "Failed to show settings dialog with normal overlay, retry accessibility", e);
            // On failure the same params are retried with another window type; if that fails too,
            // the mask is removed and settingsView is cleared so nothing counts as open.
            params.type = 2032;
            try {
                showStatusMask();
                windowManager.addView(settingsView, params);
                if (dialogContent != null) {
                    dialogContent.setAlpha(0f);
                    dialogContent.animate().alpha(1f).setDuration(200)
                            .setInterpolator(new android.view.animation.DecelerateInterpolator()).start();
                }
            } catch (Exception e2) {
                removeSettingsMask();
                settingsView = null;
                FileLogger.error("WidgetBarMgr", "Failed to show settings dialog", e2);
                return;
            }
        }

        View settingsRoot = settingsView;
        // The four arrays are index-aligned with eight entries each in the same tab order, so tab
        // i shows pageIds[i] and highlights navTextIds2[i] and navIndicatorIds2[i].
        final int[] navIds = {ViewIds.nav_basic, ViewIds.nav_widget, ViewIds.nav_theme, ViewIds.nav_system, ViewIds.nav_about, ViewIds.nav_swc, ViewIds.nav_tts, ViewIds.nav_turn_signal};
        final int[] pageIds = {ViewIds.page_basic, ViewIds.page_widget, ViewIds.page_theme, ViewIds.page_system, ViewIds.page_about, ViewIds.page_swc, ViewIds.page_tts, ViewIds.page_turn_signal};
        final int[] navTextIds2 = {ViewIds.tv_nav_basic, ViewIds.tv_nav_widget, ViewIds.tv_nav_theme, ViewIds.tv_nav_system, ViewIds.tv_nav_about, ViewIds.tv_nav_swc, ViewIds.tv_nav_tts, ViewIds.tv_nav_turn_signal};
        final int[] navIndicatorIds2 = {ViewIds.nav_indicator_basic, ViewIds.nav_indicator_widget, ViewIds.nav_indicator_theme, ViewIds.nav_indicator_system, ViewIds.nav_indicator_about, ViewIds.nav_indicator_swc, ViewIds.nav_indicator_tts, ViewIds.nav_indicator_turn_signal};
        boolean dark2 = ThemeColors.isLightMode(context);
        final int activeColor = dark2 ? 0xFF1A1A1A : 0xFFFFFFFF;
        final int inactiveColor = dark2 ? 0xFF666666 : 0xFFCCCCCC;
        for (int i = 0; i < navIds.length; i++) {
            final int index = i;
            View navView = settingsRoot.findViewById(navIds[i]);
            if (navView == null) continue;
            navView.setOnClickListener(new TabSwitchClickListener(navIds, settingsRoot, pageIds, index, navTextIds2, activeColor, inactiveColor, navIndicatorIds2));
        }

        TextView fnt = settingsRoot.findViewById(ViewIds.tv_nav_basic);
        // The basic tab starts bold as the selected one; the tab listeners handle later changes.
        if (fnt != null) fnt.getPaint().setFakeBoldText(true);

        if (service != null) {
            service.handler.post(new NavBarTask5(service, 9));
        }

        View btnRequestLauncher = settingsView.findViewById(ViewIds.btn_request_launcher);
        if (btnRequestLauncher != null) {
            btnRequestLauncher.setOnClickListener(new WidgetClickListener(this, 11));
        }
        View btnRefreshWallpaper = settingsView.findViewById(ViewIds.btn_refresh_wallpaper);
        btnRefreshWallpaper.setOnClickListener(new WidgetClickListener(this, 12));

        View btnWallpaperInfo = settingsView.findViewById(ViewIds.btn_wallpaper_info);
        if (btnWallpaperInfo != null) {
            btnWallpaperInfo.setOnClickListener(new WidgetClickListener(this, 13));
        }

        Switch dynamicWallpaperSwitch = settingsView.findViewById(ViewIds.switch_dynamic_wallpaper);
        if (dynamicWallpaperSwitch != null) {
            // Each switch is set from prefs before its listener is attached, so setting the
            // initial state fires no listener.
            dynamicWallpaperSwitch.setChecked(ctx.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).getBoolean("dynamic_wallpaper_enabled", false));
            dynamicWallpaperSwitch.setOnCheckedChangeListener(new ToggleListener(this, 6));
        }

        Switch landscapeSwitch = settingsView.findViewById(ViewIds.switch_force_landscape);
        landscapeSwitch.setChecked(ctx.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).getBoolean("force_landscape", false));
        landscapeSwitch.setOnCheckedChangeListener(new ToggleListener(this, 7));

        Switch clockSwitch = settingsView.findViewById(ViewIds.switch_clock);
        clockSwitch.setChecked(ctx.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).getBoolean("clock_visible", true));
        clockSwitch.setOnCheckedChangeListener(new ToggleListener(this, 8));

        Switch instNavSwitch = settingsView.findViewById(ViewIds.switch_instrument_nav);
        instNavSwitch.setChecked(ctx.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).getBoolean("instrument_nav_auto_start", true));
        instNavSwitch.setOnCheckedChangeListener(new ToggleListener(this, 9));

        View instNavTrigger = settingsView.findViewById(ViewIds.btn_instrument_nav_trigger);
        if (instNavTrigger != null) {
            instNavTrigger.setOnClickListener(new WidgetClickListener(this, 14));
        }
        View instNavInfo = settingsView.findViewById(ViewIds.btn_instrument_nav_info);
        if (instNavInfo != null) {
            instNavInfo.setOnClickListener(new WidgetClickListener(this, 9));
        }

        Switch statusbarSwitch = settingsView.findViewById(ViewIds.switch_oem_statusbar);
        statusbarSwitch.setChecked(ctx.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).getBoolean("oem_statusbar_enabled", false));
        statusbarSwitch.setOnCheckedChangeListener(new ToggleListener(this, 0));

        Switch navbarSwitch = settingsView.findViewById(ViewIds.switch_oem_navbar);
        navbarSwitch.setChecked(ctx.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).getBoolean("oem_navbar_enabled", false));
        navbarSwitch.setOnCheckedChangeListener(new ToggleListener(this, 1));

        Switch controlSwitch = settingsView.findViewById(ViewIds.switch_oem_real_statusbar);
        controlSwitch.setChecked(ctx.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).getBoolean("oem_real_statusbar_enabled", false));
        controlSwitch.setOnCheckedChangeListener(new ToggleListener(this, 2));

        Switch disableAnimSwitch = settingsView.findViewById(ViewIds.switch_disable_anim);
        disableAnimSwitch.setChecked(ctx.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).getBoolean("disable_animations", false));
        disableAnimSwitch.setOnCheckedChangeListener(new ToggleListener(this, 3));

        Switch instMusicSwitch = settingsView.findViewById(ViewIds.switch_instrument_music);
        if (instMusicSwitch != null) {
            instMusicSwitch.setChecked(ctx.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).getBoolean("instrument_music_enabled", false));
            instMusicSwitch.setOnCheckedChangeListener(new ToggleListener(this, 4));
        }

        View btnCarModelImage = settingsView.findViewById(ViewIds.btn_car_model_image);
        android.widget.ImageView ivCarModelPreview = settingsView.findViewById(ViewIds.iv_car_model_preview);
        if (ivCarModelPreview != null) {
            VehicleControlManager.loadCarModelImage(ivCarModelPreview);
        }
        if (btnCarModelImage != null) {
            btnCarModelImage.setOnClickListener(new WidgetClickListener(this, 10));
        }

        // Glass blur is switched on every time the panel opens, and its option row is hidden.
        ctx.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).edit().putBoolean("glass_blur_enabled", true).apply();
        View glassBlurLayout = settingsView.findViewById(ViewIds.layout_glass_blur_option);
        if (glassBlurLayout != null) {
            glassBlurLayout.setVisibility(View.GONE);
        }

        Switch pipSwitch = settingsView.findViewById(ViewIds.switch_pip_enabled);
        if (pipSwitch != null) {
            pipSwitch.setChecked(ctx.getSharedPreferences("launcher_prefs", Context.MODE_PRIVATE).getBoolean("pip_enabled", false));
            pipSwitch.setOnCheckedChangeListener(new ToggleListener(this, 5));
        }

        final View settingsFinal = settingsView;
        // Posting runs the final page setup after the current work on the main thread.
        mainHandler.post(new SettingsPageSetup(2, settingsFinal, this));
    }

    public final void showInfoDialog(String title, String message, boolean highlight) {
        Context ctx = context;
        boolean dark = ThemeColors.isLightMode(ctx);
        int theme = dark ? android.R.style.Theme_DeviceDefault_Light_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Dialog_Alert;
        // The dialog has only an OK button with no action, and DialogThemer restyles it when
        // shown.
        AlertDialog dialog = new AlertDialog.Builder(ctx, theme).setTitle(title).setMessage(message)
                .setPositiveButton("确定", null).create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setType(2032);
        }
        dialog.setOnShowListener(new DialogThemer(this, dark, highlight, dialog));
        dialog.show();
    }

    /**
     * Adds a status-bar-high strip at the top for the settings panel. It returns if a mask exists;
     * while a video wallpaper runs it removes any mask; and without a status bar height it adds
     * nothing.
     */
    public final void showStatusMask() {
        if (settingsStatusMask != null || windowManager == null) {
            return;
        }
        if (WallpaperAdapter.videoActive) {
            removeSettingsMask();
            return;
        }
        int statusH = 0;
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusH = context.getResources().getDimensionPixelSize(resId);
        }
        if (statusH <= 0) return;
        View mask = new View(context);
        boolean dark = ThemeColors.isLightMode(context);
        mask.setBackgroundColor(ThemeColors.panelFill(dark));
        mask.setOnClickListener(new WidgetClickListener(this, 17));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                statusH,
                2032,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.y = 0;
        try {
            windowManager.addView(mask, lp);
            // The field is set only after addView succeeds, so a failed add leaves no mask
            // recorded and a later call tries again.
            settingsStatusMask = mask;
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("showSettingsStatusMask failed: "), "WidgetBarMgr");
        }
    }

    public final void removeSettingsMask() {
        if (settingsStatusMask != null && windowManager != null) {
            View mask = settingsStatusMask;
            // The field is cleared before removal, so a failing removeView still leaves no stale
            // reference.
            settingsStatusMask = null;
            try {
                windowManager.removeView(mask);
            } catch (Exception ignored) {
            }
        } else {
            settingsStatusMask = null;
        }
    }

    /**
     * If the core service client is missing or not connected, it asks to connect and retries after
     * 300 ms times (attempt + 1), which is 300, 600 and 900 ms for attempts 0 to 2, giving up with
     * a log from attempt 3.
     */
    public final void syncGearPrompt(final int attempt, final boolean enabled) {
        try {
            CoreServiceClient client = CoreServiceClient.getInstance();
            if (client == null || !client.isConnected()) {
                if (client != null) client.connect();
                if (attempt < 3) {
                    mainHandler.postDelayed(new ActionRunnable(this, enabled, attempt, 3), 300L * (attempt + 1));
                } else {
                    FileLogger.warn("WidgetBarMgr", "Gear prompt sync skipped: CoreService not connected");
                }
                return;
            }
            JSONObject payload = new JSONObject();
            payload.put("enabled", enabled);
            // When connected it sends the flag as {"enabled": true|false}, and the reply goes to
            // SyncCallback with the same flag and attempt.
            client.sendCommand("setGearPromptEnabled", payload, new SyncCallback(this, enabled, attempt, 2));
        } catch (Exception e) {
            ErrorLogger.logError(e, new StringBuilder("Gear prompt sync error: "), "WidgetBarMgr");
        }
    }

    public final void toggleForceLandscape(boolean enabled) {
        FileLogger.info("WidgetBarMgr", "toggleForceLandscape: " + enabled);
        android.app.Activity activity = MainActivity.getInstance();
        if (activity != null && !activity.isFinishing()) {
            // The activity gets the forced orientation from OrientationUtil, and then the service
            // is told through its handler.
            activity.setRequestedOrientation(OrientationUtil.getForcedOrientation(context));
        }
        com.xy.launcher.NavBarService navService = NavBarService.instance;
        if (navService != null && navService.handler != null) {
            navService.handler.post(new NavBarTaskRunner(navService, 19));
        }
    }

    /**
     * While the quick settings panel covers the screen the bar's updates are held back, and they
     * are replayed when it closes.
     */
    public final void setQsOpen(boolean open) {
        // Quick settings reuse the pause path, so updates that arrive while it is open are
        // replayed when it closes.
        setPaused(open);
    }

    /**
     * Cards can be picked up and dragged only in edit mode.
     */
    public final boolean isDragging() {
        // True only while a bar exists and its adapter is in edit mode.
        return widgetAdapter != null && widgetAdapter.editMode;
    }

    public final boolean isMenuOpen() {
        return isSettingsShowing();
    }

    /**
     * Re-reads the vehicle card's two slots after the service's vehicle state changed.
     */
    public final void refreshVehicleState(int vehicleState) {
        // Rebinding both slots re-reads the slot prefs and control states and updates listeners to
        // the current edit mode for every attached vehicle card.
        if (widgetList == null) {
            return;
        }
        boolean editMode = widgetAdapter != null && widgetAdapter.editMode;
        for (int i = 0; i < widgetList.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = widgetList.getChildViewHolder(widgetList.getChildAt(i));
            if (holder instanceof VehicleViewHolder) {
                bindVehicleSlot((VehicleViewHolder) holder, 0, editMode);
                bindVehicleSlot((VehicleViewHolder) holder, 1, editMode);
            }
        }
    }
}
